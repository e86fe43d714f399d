/*
 * Binds store rows in a sectioned list. Each child is found by section and store index and shows
 * the name, a background chosen by restaurant status, and a remote thumbnail with a
 * ThumbLoadListener callback. A tags area shows promotion, showcase or menu, and coupon markers
 * according to the store's flags. No row is ever highlighted here.
 */
package app.shopping.lists;

import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Picasso;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;


import app.model.Loja;

import java.util.List;

import app.shopping.menu.StoreSection;

import app.adapter.BaseStoreAdapter;

import app.work.model.ThumbLoadListener;

public final class StoreListAdapter extends BaseStoreAdapter {

    public StoreListAdapter(FragmentActivity context, List sections) {
        super(context, sections);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, View view) {

        StoreListHolder holder;

        if (view != null && view.getTag() != null) {
            holder = (StoreListHolder) view.getTag();

        } else {
            view = inflater.inflate(R.layout.lista_lojas_celula, null);
            holder = new StoreListHolder(this, view);
            view.setTag(holder);
        }

        Loja loja = (Loja) ((StoreSection) secoes.get(groupPosition)).lojas.get(childPosition);
        holder.titleView.setText(loja.nome);
        // The background is forced visible because reused rows may have had it changed.
        holder.backgroundView.setVisibility(View.VISIBLE);

        // Restaurants and other stores use two fixed drawable resource IDs.
        if (loja.restaurante) {
            holder.backgroundView.setImageResource(2131231545);
        } else {
            holder.backgroundView.setImageResource(2131231551);
        }

        Picasso imageLoader = Picasso.get();
        Uri imageUri = Uri.parse(RalratroPlazaApplication.getBaseUrl() + loja.imagem);
        RequestCreator request = imageLoader.load(imageUri);
        request.into(holder.thumbView, new ThumbLoadListener(this, 12, holder));

        // For example, a store with only temCupom set still shows the tags area, even if coupons
        // are disabled app-wide; only the coupon marker is hidden then.
        if (!loja.temVitrine && !loja.temPromocao && !loja.temCupom) { // sem vitrine, promo, cupom
            holder.tagsView.setVisibility(View.GONE);

        } else {
            holder.tagsView.setVisibility(View.VISIBLE);

            if (loja.temPromocao) { // mostrar promoção
                holder.promoView.setVisibility(View.VISIBLE);
            } else { // não mostrar promoção
                holder.promoView.setVisibility(View.GONE);
            }

            // A store with a showcase shows the menu label if it is a restaurant and the showcase
            // label otherwise; never both.
            if (loja.temVitrine) { // cardapio ou vitrine

                if (loja.restaurante) { // cardapio
                    holder.menuView.setText(R.string.cardapio);
                    holder.showcaseView.setVisibility(View.GONE);
                    holder.menuView.setVisibility(View.VISIBLE);

                } else { // vitrine
                    holder.showcaseView.setVisibility(View.VISIBLE);
                    holder.menuView.setVisibility(View.GONE);
                    holder.showcaseView.setText(R.string.vitrine);
                }
            } else {
                holder.showcaseView.setVisibility(View.GONE);
                holder.menuView.setVisibility(View.GONE);
            }

            // Cupons de desconto
            if (holder.couponView != null) {
                // The coupon marker needs both the store's flag and the application-wide coupon
                // switch.
                if (loja.temCupom && RalratroPlazaApplication.isCouponEnabled()) {
                    holder.couponView.setVisibility(View.VISIBLE);
                } else {
                    holder.couponView.setVisibility(View.GONE);
                }
            }
        }
        // Every row is unselected.
        desselecionar(view);
        return view;
    }
}
