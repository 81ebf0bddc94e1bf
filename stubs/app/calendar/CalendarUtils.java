// Stand-in for Caldroid's CalendarHelper under the name the files use: turns a Date into the
// day value MonthCalendarFragment keeps for its bounds (the same Date at local midnight).
package app.calendar;

import java.util.Calendar;
import java.util.Date;

public final class CalendarUtils {
    private CalendarUtils() {
    }

    public static Date toDateTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
