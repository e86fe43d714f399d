/*
 * Shows or hides the four marker ImageViews of BarcodeActivity, reading the views and their
 * coordinates straight from the activity's fields at the moment it runs. Mode 0 hides them. Any
 * other mode positions them from escalaY, escalaX, deslocamentoX and deslocamentoY, makes them
 * visible and raises them above their siblings. A marker whose field is still null is skipped, so
 * running before the views are bound does nothing to that marker.
 */
package br.com.ralratro.mobitsplaza;

import android.view.View;
import android.widget.ImageView;

public final class BarcodeViewLayoutRunnable implements Runnable {
    /**
     * Picks the branch in run(): 0 hides the markers, and every other value places and shows them.
     */
    public final int mode;
    public final BarcodeActivity activity;

    public BarcodeViewLayoutRunnable(BarcodeActivity barcodeActivity, int mode) {
        this.mode = mode;
        this.activity = barcodeActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ImageView imageView;
        ImageView imageView2;
        ImageView imageView3;
        ImageView imageView4;
        // Fields are read when run() executes, not when the runnable is built, so coordinates set
        // on the activity in between are the ones used.
        BarcodeActivity barcodeActivity = this.activity;
        switch (this.mode) {
            case 0:
                // hides the four barcode markers
                imageView = barcodeActivity.pontoBarcode1;
                // A null marker is skipped without error; the same null check guards each of the
                // four markers in both branches.
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
                imageView2 = barcodeActivity.pontoBarcode2;
                if (imageView2 != null) {
                    imageView2.setVisibility(View.GONE);
                }
                imageView3 = barcodeActivity.pontoBarcode3;
                if (imageView3 != null) {
                    imageView3.setVisibility(View.GONE);
                }
                imageView4 = barcodeActivity.pontoBarcode4;
                if (imageView4 != null) {
                    imageView4.setVisibility(View.GONE);
                }
                break;
            default:
                // places the four barcode markers at the corners and shows them
                imageView = barcodeActivity.pontoBarcode1;
                if (imageView != null) {
                    // Markers 1 and 3 share x escalaY and markers 2 and 4 share x deslocamentoX;
                    // markers 1 and 2 share y escalaX and markers 3 and 4 share y deslocamentoY.
                    imageView.setX(barcodeActivity.escalaY);
                    // After the null check on the local copy, the field itself is read again for
                    // each call, so it must not change while run() executes.
                    barcodeActivity.pontoBarcode1.setY(barcodeActivity.escalaX);
                    barcodeActivity.pontoBarcode1.setVisibility(View.VISIBLE);
                    // bringToFront draws the marker above the other children of its parent.
                    barcodeActivity.pontoBarcode1.bringToFront();
                }
                imageView2 = barcodeActivity.pontoBarcode2;
                if (imageView2 != null) {
                    imageView2.setX(barcodeActivity.deslocamentoX);
                    barcodeActivity.pontoBarcode2.setY(barcodeActivity.escalaX);
                    barcodeActivity.pontoBarcode2.setVisibility(View.VISIBLE);
                    barcodeActivity.pontoBarcode2.bringToFront();
                }
                imageView3 = barcodeActivity.pontoBarcode3;
                if (imageView3 != null) {
                    imageView3.setX(barcodeActivity.escalaY);
                    barcodeActivity.pontoBarcode3.setY(barcodeActivity.deslocamentoY);
                    barcodeActivity.pontoBarcode3.setVisibility(View.VISIBLE);
                    barcodeActivity.pontoBarcode3.bringToFront();
                }
                imageView4 = barcodeActivity.pontoBarcode4;
                if (imageView4 != null) {
                    imageView4.setX(barcodeActivity.deslocamentoX);
                    barcodeActivity.pontoBarcode4.setY(barcodeActivity.deslocamentoY);
                    barcodeActivity.pontoBarcode4.setVisibility(View.VISIBLE);
                    barcodeActivity.pontoBarcode4.bringToFront();
                }
                break;
        }
    }
}
