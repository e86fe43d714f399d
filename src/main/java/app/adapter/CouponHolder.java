/*
 * Holds the views of a coupon row, looked up once when the row is inflated. The image container is
 * set to clip its children to its outline, so the coupon image takes the container's background
 * shape.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class CouponHolder {

    public CouponHolder(View view) {
        image = view.findViewById(R.id.imagem);
        ImageView background = view.findViewById(R.id.imagem_fundo);
        statusDate = view.findViewById(R.id.data_status);
        title = view.findViewById(R.id.titulo);
        storeName = view.findViewById(R.id.loja);
        redeemDate = view.findViewById(R.id.data_resgate);
        RelativeLayout mImageLayout = view.findViewById(R.id.imagem_layout);
        // The overlay is a plain View; CouponsAdapter toggles it to dim coupons that can no longer
        // be used.
        fadedOverlay = view.findViewById(R.id.fundo_esmaecido);
        mImageLayout.setClipToOutline(true);
    }

    public final ImageView image;

    public final TextView title;
    public final TextView storeName;
    public final TextView statusDate;
    public final TextView redeemDate;
    public final View fadedOverlay;
}
