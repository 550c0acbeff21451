/*
 * Formats dates as year/month/day hour:minute text, rebuilds a Date from a string of milliseconds,
 * and compares two dates.
 */
package com.zenterix.kidsmusic.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public static String formatDate(Date date) {

        return format.format(date);
    }

    public static Date parseDate(String date) {
        Date result = new Date();
        result.setTime(Long.valueOf(date));
        return result;
    }

    public static int compareDate(Date fromDate, Date toDate) {

        if (fromDate == null || toDate == null) {
            return -1;
        }
        // compareTo gives -1, 0 or 1, so the absolute value is 0 for equal dates and 1 otherwise.
        return Math.abs(fromDate.compareTo(toDate));

    }
}
