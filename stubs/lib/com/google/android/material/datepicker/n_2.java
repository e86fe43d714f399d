// Stand-in for a material date picker internal (not public in material 1.4.0): a calendar month.
package com.google.android.material.datepicker;

import java.util.Calendar;

public final class n_2 {

    public final Calendar J;
    public final int K;

    private n_2(Calendar calendar) {
        J = calendar;
        K = calendar.get(Calendar.MONTH);
    }

    /** The month of the given year and month (0-11), on its first day. */
    public static n_2 a(int year, int month) {
        // Uses the default time zone; material's Month builds its calendar in UTC.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return new n_2(calendar);
    }
}
