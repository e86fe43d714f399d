/*
 * An ImageLoadCallback whose three methods do nothing, used where a load needs a callback but no
 * reaction.
 */
package app.listeners;

import android.graphics.Bitmap;

import imaging.ImageLoadCallback;

public final class NoOpImageCallback implements ImageLoadCallback {

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onLoadSucceeded(Bitmap bitmap) {

    }
}
