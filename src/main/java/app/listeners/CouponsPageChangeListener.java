/*
 * Keeps the coupon campaign pager from going past its last page. When the user drags beyond the
 * last item the pager snaps back to it, and when a page past the end is selected the pager steps
 * back one.
 */
package app.listeners;

import br.com.ralratro.mobitsplaza.argo.ListarCuponsActivity;

import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

public final class CouponsPageChangeListener implements OnPageChangeListener {
    public final ListarCuponsActivity activity;

    public CouponsPageChangeListener(ListarCuponsActivity listarCuponsActivity) {
        this.activity = listarCuponsActivity;
    }

    @Override // ViewPager.OnPageChangeListener
    public final void onPageScrollStateChanged(int i) {
    }

    @Override // ViewPager.OnPageChangeListener
    public final void onPageScrolled(int i, float f, int i2) {
        br.com.ralratro.mobitsplaza.ListarCuponsActivity listarCuponsActivity = this.activity;
        // With 5 pages the last index is 4. Scrolling from page 4 with a positive pixel offset,
        // toward a page that does not exist, resets the pager to 4.
        if (i == listarCuponsActivity.campanhaAdapter.getCount() - 1 && i2 > 0) {
            listarCuponsActivity.campanhaPager.setCurrentItem(i);
        }
    }

    @Override // ViewPager.OnPageChangeListener
    public final void onPageSelected(int i) {
        br.com.ralratro.mobitsplaza.ListarCuponsActivity listarCuponsActivity = this.activity;
        // With 5 pages, selecting index 5 moves the pager to 4; indices up to 4 are left alone.
        if (i > listarCuponsActivity.campanhaAdapter.getCount() - 1) {
            listarCuponsActivity.campanhaPager.setCurrentItem(i - 1);
        }
    }
}
