/*
 * Builds the rows of the promotions module lists in code, each a vertical LinearLayout holding an
 * image, a title and a subtitle. Each row shows either a sent receipt or a promotion, depending on
 * the tipo fixed at construction. The Linha holder keeps direct references to the three views, so
 * binding needs no lookups. Binding always sets the image's visibility because holders are
 * recycled across positions.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.model.Promocao;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import models.NotaModel;

/**
 * Rows of the promotions module lists, built in code. Type 0: a receipt the user sent (NotaModel:
 * status and dates). Type 1: a promotion (image, title, subtitle). Taps are handled by the
 * screen's RecyclerItemDecoration.
 */
public final class PromocoesAdapter extends RecyclerView.Adapter<PromocoesAdapter.Linha> {

    public final Context context;
    /**
     * This is the caller's list. Every element must match tipo (NotaModel for 0, Promocao
     * otherwise), or the cast in onBindViewHolder throws.
     */
    public final ArrayList itens;
    public final int tipo;

    public PromocoesAdapter(Context context, ArrayList itens, int tipo) {
        this.context = context;
        this.itens = itens;
        this.tipo = tipo;
    }

    public static final class Linha extends RecyclerView.ViewHolder {
        public final ImageView imagem;
        public final TextView titulo;
        public final TextView subtitulo;

        public Linha(LinearLayout view, ImageView imagem, TextView titulo, TextView subtitulo) {
            super(view);
            this.imagem = imagem;
            this.titulo = titulo;
            this.subtitulo = subtitulo;
        }
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }

    @Override
    public Linha onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout linha = new LinearLayout(context);
        linha.setOrientation(LinearLayout.VERTICAL);
        // Padding is 8 dp on all sides; density 3.0 gives 24 px.
        int margem = (int) (8 * context.getResources().getDisplayMetrics().density);
        linha.setPadding(margem, margem, margem, margem);
        // Explicit RecyclerView params make each row span the list's full width and grow with its
        // content.
        linha.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView imagem = new ImageView(context);
        // Keeps the picture's aspect ratio while its width fills the row and its height wraps.
        imagem.setAdjustViewBounds(true);
        linha.addView(imagem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView titulo = new TextView(context);
        linha.addView(titulo);
        TextView subtitulo = new TextView(context);
        linha.addView(subtitulo);
        return new Linha(linha, imagem, titulo, subtitulo);
    }

    @Override
    public void onBindViewHolder(Linha linha, int position) {
        if (tipo == 0) {
            NotaModel nota = (NotaModel) itens.get(position);
            linha.imagem.setVisibility(android.view.View.GONE);
            // The order of checks matters. Approval wins; otherwise a non-empty resolutionDate
            // means rejected; with no resolution yet, the receipt is still under review.
            if (nota.approved) {
                linha.titulo.setText(R.string.ep_nota_aprovada);
            } else if (nota.resolutionDate != null && !nota.resolutionDate.isEmpty()) {
                linha.titulo.setText(R.string.ep_nota_reprovada);
            } else {
                linha.titulo.setText(R.string.ep_nota_em_analise);
            }
            linha.subtitulo.setText(nota.sentDate);
        } else {
            Promocao promocao = (Promocao) itens.get(position);
            linha.titulo.setText(promocao.titulo);
            linha.subtitulo.setText(promocao.subtitulo);
            // Visibility is reset on every bind, so a recycled row that showed an image hides it
            // when this promotion has none.
            if (promocao.urlImagem != null && !promocao.urlImagem.isEmpty()) {
                linha.imagem.setVisibility(android.view.View.VISIBLE);
                Picasso.get().load(promocao.urlImagem).into(linha.imagem);
            } else {
                linha.imagem.setVisibility(android.view.View.GONE);
            }
        }
    }
}
