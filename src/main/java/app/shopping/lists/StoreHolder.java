/*
 * Looks up the views of one store row for StoreAdapter. The title, tags area, thumbnail and
 * background are found by fixed IDs. Further IDs are resolved by name through the adapter's
 * context, so layouts without those views still inflate.
 */
package app.shopping.lists;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class StoreHolder {
    public final TextView titleView;
    public final View tagsView;
    public final ImageView thumbView;
    public final ImageView backgroundView;

    public StoreHolder(StoreAdapter adapter, View view) {
        titleView = view.findViewById(android.R.id.text1);
        tagsView = view.findViewById(R.id.lista_lojas_tags);
        TextView vitrineView = view.findViewById(R.id.lista_lojas_img_vitrine);
        TextView promocaoView = view.findViewById(R.id.lista_lojas_img_promocao);
        thumbView = view.findViewById(R.id.lista_lojas_img_thumb);
        backgroundView = view.findViewById(R.id.lista_lojas_bkg_thumb);
        TextView onyoView;
        // getIdentifier returns 0 when no resource has that name, so the lookup only runs for
        // positive IDs.
        int id = adapter.context.getResources().getIdentifier("lista_lojas_img_onyo", "id", adapter.context.getPackageName());
        if (id > 0) {
            onyoView = view.findViewById(id);
        }
        int couponId = adapter.context.getResources().getIdentifier("lista_lojas_img_cupom", "id", adapter.context.getPackageName());
        TextView couponView = view.findViewById(couponId);
    }
}
