package com.solnevik.menstruation.smallWidget;

import java.util.Calendar;
import java.util.Date;

/**
 * Day arithmetic for the widget chart, in the device's default zone.
 */
class DateUtil {
    static Date now() {
        return new Date();
    }

    /**
     * Compares calendar year and day of year in the default zone, so 23:59 and 00:00 of the next
     * day differ.
     */
    static boolean isSameDay(Date a, Date b) {
        Calendar first = Calendar.getInstance();
        first.setTime(a);
        Calendar second = Calendar.getInstance();
        second.setTime(b);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /** True when now lies within start..end, both ends included. */
    static boolean between(Date start, Date end, Date now) {
        return !now.before(start) && !now.after(end);
    }
}
