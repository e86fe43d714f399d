// Stand-in for ViewPager2's accessibility provider (package-private in androidx.viewpager2): N is its pager.
package app.dispatch;

import androidx.viewpager2.widget.ViewPager2;

public class k_2 {
    public ViewPager2 N;
}
