package com.d2.util;

import java.util.Calendar;

/**
 * Stand-in for the platform's date helpers.
 */
public class DateUtil {

    /** The calendar day, or null when the parts do not make a real date. */
    public static Calendar getCalendar(String day, String month, String year) {
        try {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.setLenient(false);
            c.set(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()) - 1, Integer.parseInt(day.trim()));
            c.getTime();
            return c;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
