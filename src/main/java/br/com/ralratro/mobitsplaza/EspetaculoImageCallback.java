/*
 * Receives the outcome of loading the show image for a fragment. On success it stores the bitmap
 * in the fragment and shows it in the given ImageView; on success or failure it hides the progress
 * bar, and the start callback leaves everything as it is.
 */
package br.com.ralratro.mobitsplaza;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import imageloader.ImageLoadCallback;

public final class EspetaculoImageCallback implements ImageLoadCallback {
    public final EspetaculoFragment fragment;
    public final ProgressBar progressBar;
    public final ImageView imageView;

    public EspetaculoImageCallback(EspetaculoFragment fragment, ProgressBar bar, ImageView view) {
        this.fragment = fragment;
        progressBar = bar;
        imageView = view;
    }

    @Override
    public void onLoadFailed() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadSuccess(Bitmap bitmap) {
        progressBar.setVisibility(View.GONE);
        // The bitmap is kept on the fragment before display, so the fragment still holds it after
        // the load.
        fragment.imagemEspetaculo = bitmap;
        imageView.setImageBitmap(fragment.imagemEspetaculo);
    }
}
