/*
 * Formats a Date with Locale.CHINA in one of two patterns: formatDateTime, formatRequest and
 * formatDate all give the full pattern with seconds, while formatDisplay and formatDisplayTime
 * give the shorter pattern that stops at minutes.
 */
package com.ym.ecpark.bugatti.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats: request forms with seconds, labels to the minute.
 */
public class DateUtils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DISPLAY = "yyyy-MM-dd HH:mm";

    public static String formatDateTime(Date date) {
        return format(DATE_TIME, date);
    }

    public static String formatRequest(Date date) {
        return format(DATE_TIME, date);
    }

    public static String formatDate(Date date) {
        return format(DATE_TIME, date);
    }

    public static String formatDisplay(Date date) {
        return format(DISPLAY, date);
    }

    public static String formatDisplayTime(Date date) {
        return format(DISPLAY, date);
    }

    /**
     * A new SimpleDateFormat is built on each call, so callers never share a formatter object.
     */
    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
