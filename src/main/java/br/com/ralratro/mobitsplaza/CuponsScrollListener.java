/*
 * Endless paging for the coupon list: onScroll stores the first visible position, the visible
 * count and the total in the activity, and onScrollStateChanged uses those values to detect the
 * end of the list. There it advances the plain or the filtered page counter, adds the footer once,
 * and posts a DelayedRunnable of kind 3 after 500 ms.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Handler;
import android.os.Looper;
import android.widget.AbsListView;

public final class CuponsScrollListener implements AbsListView.OnScrollListener {
    public final ListarCuponsActivity activity;

    public CuponsScrollListener(ListarCuponsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        activity.lastPosition = firstVisibleItem;
        activity.lastOffset = visibleItemCount;
        activity.lastIndex = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // At the end of the list: advance the page of the current listing (plain or searched) and load it shortly after.
        if (activity.lastPosition + activity.lastOffset == activity.lastIndex && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && activity.lastPosition != 0) {
            if (activity.termoBusca.equals("") && activity.hasMoreCupons) {
                activity.cuponsPage++;
                // The footer count check keeps the footer from being added twice if the end is
                // reached again before it is removed.
                if (activity.listView.getFooterViewsCount() == 0)
                    activity.listView.addFooterView(activity.bottom);
            } else if (!activity.termoBusca.equals("") && activity.hasMoreFiltered) {
                activity.filteredPage++;
                if (activity.listView.getFooterViewsCount() == 0)
                    activity.listView.addFooterView(activity.bottom);
            } else
                return;
            // Reached only after a page counter was advanced; the Handler on the main looper runs
            // the DelayedRunnable on the UI thread.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedRunnable(3, this), 500);
        }
    }
}
