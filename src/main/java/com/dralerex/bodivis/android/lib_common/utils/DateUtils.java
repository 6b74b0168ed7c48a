/*
 * Shifts a Date by whole days on the default calendar and time zone; negative days go back.
 */
package com.dralerex.bodivis.android.lib_common.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /** The date moved by the given number of days. */
    public static Date offsetDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
