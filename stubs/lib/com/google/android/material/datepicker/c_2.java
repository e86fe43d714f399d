// Stand-in for a material date picker internal (not public in material 1.4.0): the calendar's bounds, first and last month.
package com.google.android.material.datepicker;

/**
 * Only two months here; material's CalendarConstraints also keeps an opening month and a
 * validator.
 */
public final class c_2 {

    public n_2 J;
    public n_2 K;
}
