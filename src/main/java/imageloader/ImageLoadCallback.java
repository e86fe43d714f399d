/*
 * Each Picasso Target callback forwards to one app method, dropping the placeholder, the exception
 * and the load source. Picasso keeps Targets only weakly, so the implementor must stay strongly
 * referenced until the load ends.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/** A Picasso Target under the names the app implements (imaging.ImageLoadCallback gives it other method names). */
public interface ImageLoadCallback extends Target {

    void onLoadStart();

    void onLoadFailed();

    void onLoadSuccess(Bitmap bitmap);

    @Override
    default void onPrepareLoad(Drawable placeholder) {
        onLoadStart();
    }

    @Override
    default void onBitmapFailed(Exception e, Drawable errorDrawable) {
        onLoadFailed();
    }

    @Override
    default void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        onLoadSuccess(bitmap);
    }
}
