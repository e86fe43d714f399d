package ui;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.a1_2;
import androidx.recyclerview.widget.c1_2;
import androidx.recyclerview.widget.z_2;

public final class CenterSmoothScroller extends z_2 {
    /**
     * Example with integer halves: box 0..100 and view 200..240 give 50 - 220 = -170, which moves
     * the view's center onto the box's center.
     */
    @Override
    public final int a(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Distance between the center of the box and the center of the view
        return (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart);
    }

    @Override
    public final float d(DisplayMetrics displayMetrics) {
        return 0.18F;
    }

    @Override
    public final void i(View targetView, c1_2 state, a1_2 action) {
        super.i(targetView, state, action);
    }

    protected CenterSmoothScroller() {
        super(null);
    }
}
