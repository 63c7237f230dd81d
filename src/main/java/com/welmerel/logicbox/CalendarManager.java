package com.welmerel.logicbox;

import java.util.Calendar;

/**
 * Calendar fields as the sign-in calendar uses them: months 1..12, weekdays 1..7 from Sunday.
 */
public class CalendarManager {

    public static int getYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    public static int getMonth(Calendar calendar) {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getDayOfWeek(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
