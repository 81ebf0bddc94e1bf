// Stand-in for Caldroid's CaldroidListener under the name the files import: what a month calendar
// (app.calendar.MonthCalendarFragment) tells when the user picks a day.
package calendar;

import java.util.Date;

public interface DateListener {
    /** The picked day, at local midnight. */
    void setDate(Date date);
}
