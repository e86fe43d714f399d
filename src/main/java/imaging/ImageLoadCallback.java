/*
 * Chains the renames: Picasso's onPrepareLoad reaches onLoadStarted, and onBitmapLoaded reaches
 * onLoadSucceeded. onLoadFailed is still left for the implementor.
 */
package imaging;

import android.graphics.Bitmap;

/** imageloader.ImageLoadCallback under the other method names the app implements. */
public interface ImageLoadCallback extends imageloader.ImageLoadCallback {

    void onLoadStarted();

    void onLoadSucceeded(Bitmap bitmap);

    @Override
    default void onLoadStart() {
        onLoadStarted();
    }

    @Override
    default void onLoadSuccess(Bitmap bitmap) {
        onLoadSucceeded(bitmap);
    }
}
