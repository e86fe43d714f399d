/*
 * Compares camera output sizes by pixel count, smallest first.
 */
package app.camera;

import android.util.Size;

import java.util.Comparator;

/** Orders sizes by area (width x height). */
public final class AreaComparator implements Comparator<Size> {

    public final int kind;

    public AreaComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Size a, Size b) {
        // Areas are computed as long, so large sizes cannot overflow int; for example, 1920x1080
        // against 1280x720 gives 1.
        return Long.signum((long) a.getWidth() * a.getHeight() - (long) b.getWidth() * b.getHeight());
    }
}
