/*
 * Contract for a start and end date that can be set, parsed into a Calendar and matched by string.
 */
package app.shopping.menu;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public interface CalendarSource {

    Date getStartDate();

    Date getEndDate();

    Calendar parseCalendar() throws ParseException;

    void setDate(String date);
    boolean matchesDate(String date);
}
