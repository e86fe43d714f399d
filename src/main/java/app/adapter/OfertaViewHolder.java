/*
 * Holds the image, name, price and description views of one offer row. They are found once by id,
 * so OfertasAdapter can reuse the cell through its tag.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class OfertaViewHolder {
    public final ImageView image;
    public final TextView name;
    public final TextView price;
    public final TextView description;

    public OfertaViewHolder(View view) {
        this.image = (ImageView) view.findViewById(R.id.oferta_lista_imagem);
        this.name = (TextView) view.findViewById(R.id.oferta_lista_nome);
        this.price = (TextView) view.findViewById(R.id.oferta_lista_preco);
        this.description = (TextView) view.findViewById(R.id.oferta_lista_descricao);
    }
}
