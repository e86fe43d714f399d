/*
 * Picasso's onSuccess and onError are answered by default methods, so implementors supply only the
 * two named ones. The exception from an error is not passed on.
 */
package images;

import com.squareup.picasso.Callback;

/**
 * A Picasso Callback under the names its implementor uses: setBackgroundColors on success (the
 * grey image background), updateVisibility on error (transparent background, hidden views).
 */
public interface LoadCallback extends Callback {

    void updateVisibility();

    void setBackgroundColors();

    @Override
    default void onSuccess() {
        setBackgroundColors();
    }

    @Override
    default void onError(Exception e) {
        updateVisibility();
    }
}
