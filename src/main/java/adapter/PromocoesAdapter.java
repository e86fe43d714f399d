/*
 * Binds the horizontal cells of the home sections. One adapter class serves every section, and the
 * tipo fixed at construction decides both the cell layout and how each raw list element is cast
 * and read. onCreateViewHolder picks the layout, and ViewHolder looks up the image and title views
 * once per cell. onBindViewHolder turns the element into an image path and a title, then loads the
 * image with Picasso.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.model.Cupom;
import app.model.Evento;
import app.model.Filme;
import app.model.Loja;
import app.model.Noticia;
import app.model.Promocao;
import banners.Banner;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.services.GeofenceWorker;

/**
 * Horizontal cells of the home sections. The type code says what the list holds: 2 banners,
 * 3 coupons, 4 events, 5 movies, 6 stores, 7 news, 8 promotions. Banners show only their image;
 * the others show an image and a title.
 */
public class PromocoesAdapter extends RecyclerView.Adapter<PromocoesAdapter.ViewHolder> {
    public final Context context;
    /**
     * The caller's list is kept, not copied. Every element must be of the class that tipo selects,
     * or the cast in onBindViewHolder throws ClassCastException.
     */
    public final ArrayList items;
    public final int tipo;

    public PromocoesAdapter(Context context, ArrayList items, int tipo) {
        this.context = context;
        this.items = items;
        this.tipo = tipo;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imagem;
        public final TextView titulo;

        public ViewHolder(View view) {
            super(view);
            imagem = view.findViewById(R.id.destaques_celula_imagem);
            // The banner layout may lack this view, in which case findViewById leaves titulo null;
            // onBindViewHolder checks for that before setting text.
            titulo = view.findViewById(R.id.destaques_celula_titulo);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // tipo is the same for every row, so viewType is ignored and all cells of one adapter
        // share one layout.
        int layout = tipo == 2 ? R.layout.destaques_banner_celula : R.layout.destaques_celula;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object item = items.get(position);
        String imagem;
        String titulo;
        switch (tipo) {
            case 2:
                imagem = ((Banner) item).imagem;
                titulo = null;
                break;
            case 3:
                imagem = ((Cupom) item).imagem;
                titulo = ((Cupom) item).titulo;
                break;
            case 4:
                imagem = ((Evento) item).imagem;
                titulo = ((Evento) item).titulo;
                break;
            case 5:
                imagem = ((Filme) item).imagem;
                titulo = ((Filme) item).nome;
                break;
            case 6:
                imagem = ((Loja) item).logo;
                titulo = ((Loja) item).nome;
                break;
            case 7:
                imagem = ((Noticia) item).imagem;
                titulo = ((Noticia) item).titulo;
                break;
            // Code 8 and any code outside 2 to 7 land here, and the element is read as Promocao.
            default:
                imagem = ((Promocao) item).imagem;
                titulo = ((Promocao) item).titulo;
                break;
        }
        if (holder.titulo != null) {
            holder.titulo.setText(titulo);
        }
        // The stored image path goes through GeofenceWorker.buildAbsoluteUrl. When that yields
        // null the view is cleared, so a recycled cell does not keep the previous item's picture.
        String url = GeofenceWorker.buildAbsoluteUrl(imagem);
        if (url != null) {
            Picasso.get().load(url).into(holder.imagem);
        } else {
            holder.imagem.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
