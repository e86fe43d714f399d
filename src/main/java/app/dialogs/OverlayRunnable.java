/*
 * Runnable for BarcodeActivity that shows or hides its four corner views. Kind 0 moves each view
 * to a rectangle corner using offsets stored on the activity, makes it visible and brings it above
 * its siblings; any other kind sets all four to GONE.
 */
package app.dialogs;

import android.view.View;
import android.widget.ImageView;

import br.com.ralratro.easypromo.BarcodeActivity;

public final class OverlayRunnable implements Runnable {
    public final int kind;
    public final BarcodeActivity activity;

    public OverlayRunnable(BarcodeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BarcodeActivity activity = this.activity;
        switch (kind) {
            case 0:
                View view = activity.cornerView1;
                // The positions form a rectangle: views 1 and 3 share x pixelOffset, views 2 and 4
                // share x sizeRatio, views 1 and 2 share y pixelRatio, and views 3 and 4 share y
                // sizeOffset. Each view is null-checked on its own, so a missing one does not stop
                // the others.
                if (view != null) {
                    view.setX(activity.pixelOffset);
                    activity.cornerView1.setY(activity.pixelRatio);
                    activity.cornerView1.setVisibility(View.VISIBLE);
                    activity.cornerView1.bringToFront();
                }
                View view2 = activity.cornerView2;
                if (view2 != null) {
                    view2.setX(activity.sizeRatio);
                    activity.cornerView2.setY(activity.pixelRatio);
                    activity.cornerView2.setVisibility(View.VISIBLE);
                    activity.cornerView2.bringToFront();
                }
                View view3 = activity.cornerView3;
                if (view3 != null) {
                    view3.setX(activity.pixelOffset);
                    activity.cornerView3.setY(activity.sizeOffset);
                    activity.cornerView3.setVisibility(View.VISIBLE);
                    activity.cornerView3.bringToFront();
                }
                View view4 = activity.cornerView4;
                if (view4 != null) {
                    view4.setX(activity.sizeRatio);
                    activity.cornerView4.setY(activity.sizeOffset);
                    activity.cornerView4.setVisibility(View.VISIBLE);
                    activity.cornerView4.bringToFront();
                    return;
                }
                return;
            default:
                // GONE, unlike INVISIBLE, also removes the views from layout; the null checks let
                // this run while some views are null.
                ImageView imageView = activity.cornerView1;
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
                ImageView imageView2 = activity.cornerView2;
                if (imageView2 != null) {
                    imageView2.setVisibility(View.GONE);
                }
                ImageView imageView3 = activity.cornerView3;
                if (imageView3 != null) {
                    imageView3.setVisibility(View.GONE);
                }
                ImageView imageView4 = activity.cornerView4;
                if (imageView4 != null) {
                    imageView4.setVisibility(View.GONE);
                    return;
                }
                return;
        }
    }
}
