/*
 * Turns single taps on RecyclerView rows into listener calls without taking over the touch stream.
 */
package recycler;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.shopping.menu.ItemClickListener;

/**
 * Item tap listener for a RecyclerView: a single tap on a child reports the child view and its
 * adapter position to the listener.
 */
public final class RecyclerItemDecoration extends RecyclerView.SimpleOnItemTouchListener {
    public final ItemClickListener listener;
    public final GestureDetector gestureDetector;

    public RecyclerItemDecoration(Context context, ItemClickListener listener) {
        this.listener = listener;
        // Returning true from onSingleTapUp makes onTouchEvent report true only for the up event
        // that ends a tap, which is when the click fires.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The detector is only fed events that fall on a child while a listener is set; the
        // position may be RecyclerView.NO_POSITION and is passed on as is.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Never intercepts, so scrolling and the children's own touch handling carry on.
        return false;
    }
}
