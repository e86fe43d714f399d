// Stand-in for a Material date picker internal (MaterialDatePicker's toggle, package-private): h0 is its default
// id and m() switches the selector (k_2) to the other view.
package com.google.android.material.datepicker;

public class l_2 {

    public static final int h0 = 0;

    public k_2 selector = new k_2();

    public void m() {
        selector.m(selector.N == 1 ? 2 : 1);
    }
}
