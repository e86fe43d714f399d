package imaging;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/** A Picasso Target under the names the app implements. */
public interface ImageLoadCallback extends Target {

    void onLoadStarted();

    void onLoadFailed();

    void onLoadSucceeded(Bitmap bitmap);

    @Override
    default void onPrepareLoad(Drawable placeholder) {
        onLoadStarted();
    }

    @Override
    default void onBitmapFailed(Exception e, Drawable errorDrawable) {
        onLoadFailed();
    }

    @Override
    default void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        onLoadSucceeded(bitmap);
    }
}
