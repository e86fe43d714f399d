/*
 * Builds offer rows for a list adapter through OfferHolder instances cached in view tags. Each row
 * gets a frame image chosen by whether the offer's store is a restaurant, a remote picture with a
 * load callback, the name, an optional formatted price and a two-line description.
 */
package app.shopping.lists;

import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Picasso;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;


import app.model.Oferta;

import app.adapter.OfertasAdapter;

import app.util.FormatadorMoeda;

import app.work.model.ImageLoadCallback;

public final class OfferAdapter extends OfertasAdapter {
    public static final int DEFAULT_POSITION = 0;

    public OfferAdapter(androidx.fragment.app.FragmentActivity activity, java.util.List items) {
        super(activity, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        OfferHolder holder;

        if (view != null && view.getTag() != null) {
            holder = (OfferHolder) view.getTag();

        } else {
            view = inflater.inflate(R.layout.lista_ofertas_celula, null);
            holder = new OfferHolder(view);
            view.setTag(holder);
        }

        // Offers are read from the superclass's ofertas list by position.
        Oferta oferta = (Oferta) ofertas.get(position);
        // The background is reset so a reused row does not keep styling from its previous offer.
        holder.imageView.setBackgroundResource(android.R.color.transparent);

        // Restaurant stores and other stores use two fixed frame drawable resource IDs.
        if (oferta.loja.restaurante) {
            holder.frameView.setImageResource(2131231547);
        } else {
            holder.frameView.setImageResource(2131231554);
        }

        Picasso imageLoader = Picasso.get();
        // The thumbnail path is preferred; the full image path is used only when the thumbnail is
        // null.
        Uri imageUri = Uri.parse(RalratroPlazaApplication.getBaseUrl() + (oferta.imagemMiniatura != null ? oferta.imagemMiniatura : oferta.imagem));
        RequestCreator request = imageLoader.load(imageUri);
        request.into(holder.imageView, new ImageLoadCallback(this, holder, 12));

        holder.nameView.setText(oferta.nome);

        // A null price hides the price view. Otherwise the value goes through FormatadorMoeda
        // after conversion to float.
        if (oferta.preco != null) {
            holder.priceView.setText(FormatadorMoeda.formatar(oferta.preco.floatValue()));
            holder.priceView.setVisibility(View.VISIBLE);
        } else {
            holder.priceView.setVisibility(View.GONE);
        }

        holder.descriptionView.setText(oferta.descricao);
        holder.descriptionView.setMaxLines(2);

        return view;
    }
}
