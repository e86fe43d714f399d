/*
 * Binds store rows in a grouped, sectioned list. Each child is found by section index and then by
 * store index within that section's lojas list. A row shows the store name, a background chosen by
 * restaurant status, and a remote thumbnail with a StoreHandler callback. The tags area is hidden,
 * and the row is highlighted when it matches lojaInicial.
 */
package app.shopping.lists;

import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Picasso;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;


import app.model.Loja;

import java.util.List;

import app.store.StoreHandler;

import app.shopping.menu.StoreSection;

import app.adapter.BaseStoreAdapter;

public final class StoreAdapter extends BaseStoreAdapter {

    /**
     * The no-argument constructor passes null context and sections, so getChildView cannot be used
     * on such an instance.
     */
    protected StoreAdapter() {
        super(null, null);
    }

    public StoreAdapter(Context context, List sections) {
        super(context, sections);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, View view) {

        StoreHolder holder;

        if (view != null && view.getTag() != null) {
            holder = (StoreHolder) view.getTag();

        } else {
            view = inflater.inflate(R.layout.lista_lojas_celula, null);
            holder = new StoreHolder(this, view);
            view.setTag(holder);
        }

        // Two-level lookup: the section is found by groupPosition, then the store by
        // childPosition.
        Loja loja = (Loja) ((StoreSection) secoes.get(groupPosition)).lojas.get(childPosition);
        holder.titleView.setText(loja.nome);
        holder.thumbView.setBackgroundResource(android.R.color.transparent);

        // Restaurants and other stores get two fixed background drawable resource IDs.
        if (loja.restaurante) {
            holder.backgroundView.setImageResource(2131231535);
        } else {
            holder.backgroundView.setImageResource(2131231551);
        }

        Picasso imageLoader = Picasso.get();
        Uri imageUri = Uri.parse(RalratroPlazaApplication.getBaseUrl() + loja.imagem);
        RequestCreator request = imageLoader.load(imageUri);
        request.into(holder.thumbView, new StoreHandler(this, holder, 11));

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(2131231804);
        // Tags are hidden for every row in this adapter, whatever flags the store has.
        holder.tagsView.setVisibility(View.GONE);

        // The comparison goes through Loja.equals, and a null lojaInicial leaves every row
        // unselected.
        if (lojaInicial != null && lojaInicial.equals(loja)) {
            selecionar(view);
        } else {
            desselecionar(view);
        }

        return view;
    }
}
