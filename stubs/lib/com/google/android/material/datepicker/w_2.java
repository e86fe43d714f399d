// Stand-in for a material date picker internal (not public in material 1.4.0): the year grid, bound to its calendar.
package com.google.android.material.datepicker;

public final class w_2 {

    public k_2 d;
}
