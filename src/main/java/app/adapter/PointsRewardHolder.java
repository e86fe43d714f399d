/*
 * Holds the views of a points-reward row: image, title, store name, points, a dimming overlay and
 * a sold-out image. The image container clips to its outline, so the image takes the container's
 * shape. The overlay is typed FrameLayout, so fundo_esmaecido in this layout must be one;
 * CouponHolder instead reads the same id as a plain View.
 */
package app.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class PointsRewardHolder
{
    public PointsRewardHolder(View view)
    {
        image = (ImageView)view.findViewById(R.id.imagem);
        title = view.findViewById(R.id.titulo);
        storeName = view.findViewById(R.id.loja);
        points = view.findViewById(R.id.pontos);
        RelativeLayout mImageLayout = view.findViewById(R.id.imagem_layout);
        fadedOverlay = view.findViewById(R.id.fundo_esmaecido);
        soldOutImage = view.findViewById(R.id.imagem_esgotado);
        mImageLayout.setClipToOutline(true);
    }


    public final ImageView image;
    public final TextView title;
    public final TextView storeName;
    public final TextView points;
    public final FrameLayout fadedOverlay;
    public final ImageView soldOutImage;
}
