/*
 * Works builder-style: execute and placeholder change the RequestCreator at once and return this.
 * The three public option fields are read only by aplicarOpcoes, when into or fetch starts the
 * load, so they must be set before that call.
 */
package imaging;

import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.RequestCreator;

/**
 * One image load (a Picasso RequestCreator). circle, memoryPolicy and networkPolicy are applied
 * when the load starts (into/fetch).
 */
public class ImageRequest {
    public final RequestCreator creator;
    /** Resize the image to the target view's size (Picasso fit()). */
    public boolean circle;
    /** Bit set of MemoryPolicy (bit 0 NO_CACHE, bit 1 NO_STORE). */
    public int memoryPolicy;
    /** Bit set of NetworkPolicy (bit 0 NO_CACHE, bit 1 NO_STORE, bit 2 OFFLINE). */
    public int networkPolicy;

    public ImageRequest(ImageLoader loader, Uri uri) {
        this(loader.picasso.load(uri));
    }

    public ImageRequest(RequestCreator creator) {
        this.creator = creator;
    }

    /** Crops the image to fill the target, centred. */
    public ImageRequest execute() {
        // Picasso needs a target size for centerCrop, which circle supplies through fit(). Without
        // fit or a resize, the load fails.
        creator.centerCrop();
        return this;
    }

    public ImageRequest placeholder(int resId) {
        creator.placeholder(resId);
        return this;
    }

    public ImageRequest setPlaceholder(int resId) {
        return placeholder(resId);
    }

    public void into(ImageView view, Callback callback) {
        aplicarOpcoes();
        creator.into(view, callback);
    }

    /** Loads the bitmap for the callback only, without an ImageView. */
    public void fetch(ImageLoadCallback callback) {
        aplicarOpcoes();
        creator.into(callback);
    }

    private void aplicarOpcoes() {
        if (circle) {
            creator.fit();
        }
        for (MemoryPolicy policy : MemoryPolicy.values()) {
            // Bit n selects the policy whose ordinal is n. For example, memoryPolicy 3 applies
            // both NO_CACHE and NO_STORE, and networkPolicy 5 applies NO_CACHE and OFFLINE.
            if ((memoryPolicy & (1 << policy.ordinal())) != 0) {
                creator.memoryPolicy(policy);
            }
        }
        for (NetworkPolicy policy : NetworkPolicy.values()) {
            if ((networkPolicy & (1 << policy.ordinal())) != 0) {
                creator.networkPolicy(policy);
            }
        }
    }
}
