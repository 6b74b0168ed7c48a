/*
 * Builds dates as text, relative to today or to a given calendar, and cuts timestamps down to
 * their date. Each call makes its own SimpleDateFormat, because that class is not safe to share
 * across threads.
 */
package com.yf.gattlib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Dates as the local database keys them: "yyyy-MM-dd". */
public final class DateUtil {
    private static final String DATE = "yyyy-MM-dd";

    public static String getThisDate() {
        return getDateString(0);
    }

    /** The date offset days from today (negative: days before). */
    public static String getDateString(int offset) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls months and years over, so an offset of -1 on the first of a month
        // gives the last day of the month before.
        c.add(Calendar.DAY_OF_MONTH, offset);
        return format(c);
    }

    /** Minutes from the start of the day to the calendar's time. */
    public static int getMinuteQuantity(Calendar c) {
        // For example, 13:45 gives 13 * 60 + 45 = 825; seconds are dropped.
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /** The date offset days after the calendar's day. */
    public static String getDateStr(Calendar begin, int offset) {
        // Cloned so the caller's calendar is not moved.
        Calendar c = (Calendar) begin.clone();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return format(c);
    }

    /** "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd"; the text itself when it does not parse. */
    public static String timeStr2DateStr(String time) {
        try {
            return new SimpleDateFormat(DATE, Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    private static String format(Calendar c) {
        return new SimpleDateFormat(DATE, Locale.US).format(c.getTime());
    }
}
