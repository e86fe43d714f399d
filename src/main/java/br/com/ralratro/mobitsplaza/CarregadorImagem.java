/*
 * Receives the event image from Picasso. The placeholder is shown while loading, and the loaded
 * bitmap is stored on EventoFragment.imagemEvento before it is displayed. A failed load changes
 * nothing. Picasso holds targets by weak reference, so the caller must keep this object reachable
 * until the load ends.
 */
package br.com.ralratro.mobitsplaza;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target of the event image: the bitmap is kept on the fragment (for sharing) and shown.
 */
public final class CarregadorImagem implements Target {
    public final EventoFragment fragment;
    public final ImageView imageView;

    public CarregadorImagem(EventoFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        fragment.imagemEvento = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        imageView.setImageDrawable(placeHolderDrawable);
    }
}
