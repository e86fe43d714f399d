/*
 * Looks up the views of one store row for StoreListAdapter: title, tags area, thumbnail,
 * background, and the promotion, showcase, menu and coupon markers. The coupon view is resolved by
 * resource name through the adapter's context, so it can be absent from some layouts.
 */
package app.shopping.lists;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class StoreListHolder {
    public final TextView titleView;
    public final View tagsView;
    public final ImageView thumbView;
    public final ImageView backgroundView;
    public final TextView promoView;
    public final TextView showcaseView;
    public final TextView menuView;
    public final TextView couponView;

    public StoreListHolder(StoreListAdapter adapter, View view) {
        titleView = view.findViewById(android.R.id.text1);
        tagsView = view.findViewById(R.id.lista_lojas_tags);
        TextView vitrineView = view.findViewById(R.id.lista_lojas_img_vitrine);
        promoView = view.findViewById(R.id.lista_lojas_img_promocao);
        thumbView = view.findViewById(R.id.lista_lojas_img_thumb);
        backgroundView = view.findViewById(R.id.lista_lojas_bkg_thumb);
        // getIdentifier returns 0 for an unknown name, so only positive IDs are looked up.
        int id = adapter.context.getResources().getIdentifier("lista_lojas_img_onyo", "id", adapter.context.getPackageName());
        TextView onyoView;
        if (id > 0) {
            onyoView = view.findViewById(id);
        }
        int couponId = adapter.context.getResources().getIdentifier("lista_lojas_img_cupom", "id", adapter.context.getPackageName());
        // couponView may end up null, and StoreListAdapter checks for that before using it.
        couponView = view.findViewById(couponId);
        showcaseView = view.findViewById(R.id.lista_lojas_img_tem_vitrine);
        menuView = view.findViewById(R.id.lista_lojas_img_tem_cardapio);
    }
}
