/*
 * Binds a list of Oferta items, given at construction, to inflated destaques_vitrine_celula cells.
 * cardapio decides once for the whole adapter whether the subtitle shows the store or the price.
 * The list is kept as given, not copied, so changes to it need the adapter to be notified.
 */
package lista;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.model.Oferta;
import app.util.FormatadorMoeda;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.services.GeofenceWorker;

/**
 * Home cells of showcase offers (vitrine) and menu items (cardapio), both Oferta. A menu item
 * shows which store serves it; a showcase offer shows its price when it has one.
 */
public class ShoppingListAdapter extends RecyclerView.Adapter<ShoppingListAdapter.ViewHolder> {
    public final Context context;
    public final ArrayList items;
    /**
     * It is unboxed in onBindViewHolder, so it must not be null.
     */
    public final Boolean cardapio;

    public ShoppingListAdapter(Context context, ArrayList items, Boolean cardapio) {
        this.context = context;
        this.items = items;
        this.cardapio = cardapio;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imagem;
        public final TextView titulo;
        public final TextView subtitulo;

        public ViewHolder(View view) {
            super(view);
            imagem = view.findViewById(R.id.destaques_celula_imagem);
            titulo = view.findViewById(R.id.destaques_celula_titulo);
            subtitulo = view.findViewById(R.id.destaques_celula_subtitulo);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.destaques_vitrine_celula, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every item must be an Oferta; the raw list gives no compile-time check.
        Oferta oferta = (Oferta) items.get(position);
        holder.titulo.setText(oferta.nome);
        if (cardapio) {
            // Both branches set the text, even to an empty string, so a recycled cell never keeps
            // the previous item's subtitle.
            holder.subtitulo.setText(oferta.loja != null ? oferta.loja.nome : "");
        } else {
            holder.subtitulo.setText(oferta.preco != null ? FormatadorMoeda.formatar(oferta.preco.floatValue()) : "");
        }
        // The miniature image is preferred. A null or empty one falls back to the full image
        // before the URL is made absolute.
        String url = GeofenceWorker.buildAbsoluteUrl(oferta.imagemMiniatura != null && !oferta.imagemMiniatura.isEmpty() ? oferta.imagemMiniatura : oferta.imagem);
        if (url != null) {
            Picasso.get().load(url).into(holder.imagem);
        } else {
            // Clearing the image keeps a recycled cell from showing the previous item's picture.
            holder.imagem.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
