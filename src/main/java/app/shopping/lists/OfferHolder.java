/*
 * Looks up the frame, picture, name, price and description views of one offer row once, so
 * OfferAdapter can bind them directly instead of searching the layout each time.
 */
package app.shopping.lists;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class OfferHolder {
    public final ImageView frameView;
    public final ImageView imageView;
    public final TextView nameView;
    public final TextView priceView;
    public final TextView descriptionView;

    public OfferHolder(View view) {
        frameView = view.findViewById(R.id.oferta_lista_imagem_moldura);
        imageView = view.findViewById(R.id.oferta_lista_imagem);
        nameView = view.findViewById(R.id.oferta_lista_nome);
        priceView = view.findViewById(R.id.oferta_lista_preco);
        descriptionView = view.findViewById(R.id.oferta_lista_descricao);
    }
}
