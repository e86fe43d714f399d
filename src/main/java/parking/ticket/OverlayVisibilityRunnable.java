/*
 * Shows or hides the four corner markers of BarcodeActivity's scan overlay. It is wrapped as a
 * Runnable so the change can be queued instead of done at once. Mode 0 places the markers at the
 * corners of the rectangle spanned by the activity's touchStart and touchEnd coordinates and makes
 * them visible, and any other mode sets them to GONE. The coordinates are read when run executes,
 * not at construction, so it uses whatever values the activity holds at that moment.
 */
package parking.ticket;

import android.view.View;

import br.com.ralratro.mbframeworkestacionamento.BarcodeActivity;

/** Altera a visibilidade das quinas do overlay do scanner: 0 posiciona e mostra, os demais valores ocultam. */
public final class OverlayVisibilityRunnable implements Runnable {

    /**
     * Only zero selects place-and-show, and every other value hides, so callers need only tell
     * zero from nonzero.
     */
    public final int mode;
    public final BarcodeActivity activity;

    public OverlayVisibilityRunnable(BarcodeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Posiciona cada quina e a traz para a frente.
                if (activity.cornerView1 != null) {
                    activity.cornerView1.setX(activity.touchStartX);
                    activity.cornerView1.setY(activity.touchStartY);
                    activity.cornerView1.setVisibility(View.VISIBLE);
                    // bringToFront keeps the marker drawn above its sibling views.
                    activity.cornerView1.bringToFront();
                }
                // Each corner pairs an x from one touch point with a y from the other. For
                // example, start (10, 20) and end (110, 220) put the markers at (10,20), (110,20),
                // (10,220) and (110,220).
                if (activity.cornerView2 != null) {
                    activity.cornerView2.setX(activity.touchEndX);
                    activity.cornerView2.setY(activity.touchStartY);
                    activity.cornerView2.setVisibility(View.VISIBLE);
                    activity.cornerView2.bringToFront();
                }
                if (activity.cornerView3 != null) {
                    activity.cornerView3.setX(activity.touchStartX);
                    activity.cornerView3.setY(activity.touchEndY);
                    activity.cornerView3.setVisibility(View.VISIBLE);
                    activity.cornerView3.bringToFront();
                }
                if (activity.cornerView4 != null) {
                    activity.cornerView4.setX(activity.touchEndX);
                    activity.cornerView4.setY(activity.touchEndY);
                    activity.cornerView4.setVisibility(View.VISIBLE);
                    activity.cornerView4.bringToFront();
                }
                break;
            default:
                // Each marker is checked for null on its own, so a missing one is skipped without
                // affecting the others.
                if (activity.cornerView1 != null) activity.cornerView1.setVisibility(View.GONE);
                if (activity.cornerView2 != null) activity.cornerView2.setVisibility(View.GONE);
                if (activity.cornerView3 != null) activity.cornerView3.setVisibility(View.GONE);
                if (activity.cornerView4 != null) activity.cornerView4.setVisibility(View.GONE);
                break;
        }
    }

}
