/*
 * Keeps the campaign pager from moving past its last real page by snapping it back when a drag or
 * selection goes beyond it.
 */
package br.com.ralratro.mobitsplaza;

import androidx.viewpager.widget.ViewPager;

public final class CuponsPageChangeListener implements ViewPager.OnPageChangeListener {
    public final ListarCuponsActivity activity;

    public CuponsPageChangeListener(ListarCuponsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Dragging further from the last page (offset above zero) snaps back to it; with 4 pages,
        // a drag from position 3 calls setCurrentItem(3).
        if (position == activity.campanhaAdapter.getCount() - 1 && positionOffsetPixels > 0)
            activity.campanhaPager.setCurrentItem(position);
    }

    @Override
    public void onPageSelected(int position) {
        // A selected position beyond getCount() - 1 is pulled back one page; with 4 pages,
        // position 4 goes to 3.
        if (position > activity.campanhaAdapter.getCount() - 1)
            activity.campanhaPager.setCurrentItem(position - 1);
    }
}
