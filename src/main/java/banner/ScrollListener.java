/*
 * Works through the direct parent only: while the list is being dragged the parent is told not to
 * intercept touches, and any other state, settling or idle, lets it intercept again.
 */
package banner;

import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a horizontal banner swipe from being taken over by the vertically scrolling parent while
 * the user drags the banners.
 */
public final class ScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        ViewParent parent = recyclerView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(newState == RecyclerView.SCROLL_STATE_DRAGGING);
        }
    }
}
