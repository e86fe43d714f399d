/*
 * Finds the views of a store row once per inflated row: the name, a tags container with showcase
 * and promotion icons, the thumbnail and its frame, and an optional coupon icon. The adapter is
 * passed in only for the context needed by that last lookup.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class StoreListHolder {

    public StoreListHolder(StoreListAdapter storeListAdapter, View row) {
        // The name view uses the platform id android.R.id.text1, so the row layout must declare
        // that id.
        title = row.findViewById(android.R.id.text1);
        tags = row.findViewById(R.id.lista_lojas_tags);
        showcaseImage = row.findViewById(R.id.lista_lojas_img_vitrine);
        promoImage = row.findViewById(R.id.lista_lojas_img_promocao);
        thumbImage = row.findViewById(R.id.lista_lojas_img_thumb);
        backgroundThumb = row.findViewById(R.id.lista_lojas_bkg_thumb);
        // Looked up by name; null when the layout has no such view
        couponImage = row.findViewById(storeListAdapter.context.getResources().getIdentifier("lista_lojas_img_cupom", "id", storeListAdapter.context.getPackageName()));
    }

    public final TextView title;
    public final View tags;
    public final ImageView showcaseImage;
    public final ImageView promoImage;
    public final ImageView thumbImage;
    public final ImageView backgroundThumb;
    public final ImageView couponImage;
}
