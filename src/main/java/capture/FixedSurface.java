/*
 * A PendingSurface whose getSurface always returns the final surface given at construction, so the
 * surface is known immediately.
 */
package capture;

import android.view.Surface;

import session.PendingSurface;

/** An output surface known from the start. */
public class FixedSurface extends PendingSurface {

    public final Surface surface;

    public FixedSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public Surface getSurface() {
        return surface;
    }
}
