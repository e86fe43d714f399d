// Stand-in for a material date picker internal (not public in material 1.4.0): the calendar, with its bounds, the month shown and the selector shown (day or year).
package com.google.android.material.datepicker;

public final class k_2 {

    public c_2 L;
    public n_2 M;
    public int selector;

    public void l(n_2 month) {
        M = month;
    }

    public void m(int selector) {
        this.selector = selector;
    }
}
