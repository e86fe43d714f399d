// Stand-in for a Material Components internal (MaterialCalendar's selector state, package-private, no
// public API): L its bounds, M the month shown, l(n_2) shows a month; N is the visible selector (1 = day, 2 = year) and m(int) shows the other one; Q is its month list.
package com.google.android.material.datepicker;

import androidx.recyclerview.widget.RecyclerView;

public class k_2 {

    public c_2 L;
    public n_2 M;
    public int N = 1;

    public RecyclerView Q;

    public void l(n_2 month) {
        M = month;
    }

    public void m(int selector) {
        // Only records the selector; MaterialCalendar also swaps which view shows.
        this.N = selector;
    }
}
