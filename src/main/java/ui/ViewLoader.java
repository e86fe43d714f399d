/*
 * Picasso callback for one image load; both outcomes hide the spinner, so it never stays once
 * loading ends.
 */
package ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

/**
 * Load of a screen's main photo (kind 23: the mall photo of ShoppingFragment). The spinner goes
 * away when the load ends; after a failure the photo's placeholder background is cleared.
 */
public final class ViewLoader implements Callback {
    public final Object target;
    public final ProgressBar progress;
    public final ImageView imagem;
    public final int kind;

    public ViewLoader(Object target, ProgressBar progress, ImageView imagem, int kind) {
        this.target = target;
        this.progress = progress;
        this.imagem = imagem;
        this.kind = kind;
    }

    @Override
    public void onSuccess() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        progress.setVisibility(View.GONE);
        // The image view's background resource becomes the system transparent colour; its drawable
        // is not touched here.
        imagem.setBackgroundResource(android.R.color.transparent);
    }
}
