/*
 * A RecyclerView smooth scroller that moves its target view to the centre of the list instead of
 * to an edge, at a fixed speed per pixel.
 */
package ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public final class CenterSmoothScroller extends LinearSmoothScroller {
    /**
     * Returns box centre minus view centre and ignores snapPreference. For example, box 0..1000
     * and view 100..300 give 500 - 200 = 300, a shift that brings the view's centre from 200 to
     * 500.
     */
    @Override
    public final int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Distance between the center of the box and the center of the view
        return (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart);
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel, regardless of screen density, so 1000 px take about 180 ms.
        return 0.18F;
    }

    @Override
    public final void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        super.onTargetFound(targetView, state, action);
    }

    protected CenterSmoothScroller(Context context) {
        super(context);
    }
}
