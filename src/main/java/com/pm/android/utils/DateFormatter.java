package com.pm.android.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the dates of messages and interactions: the time for today, "Yesterday", else the
 * date; a null date gives an empty text.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /** For list rows: "3:45 PM" today, "Yesterday", else "Jan 5, 2024". */
    public static String format(Date date) {
        if (date == null) {
            return "";
        }
        if (isToday(date)) {
            return formatTime(date);
        }
        if (isYesterday(date)) {
            return "Yesterday";
        }
        return formatDate(date);
    }

    /** The number of whole calendar days from one date to a later one (negative when earlier). */
    public static int daysBetween(Date from, Date to) {
        // Both dates are moved to midnight in the default time zone. So 23:59 and 00:01 on the
        // next day are 1 day apart.
        Calendar start = startOfDay(from);
        Calendar end = startOfDay(to);
        long millis = end.getTimeInMillis() - start.getTimeInMillis();
        // Rounded, not truncated, because a day that crosses a daylight-saving change lasts 23 or
        // 25 hours. For example, 23 h / 24 h = 0.96 rounds to 1.
        return (int) Math.round(millis / (24d * 60 * 60 * 1000));
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static boolean isToday(Date date) {
        return date != null && isSameDay(date, Calendar.getInstance());
    }

    public static boolean isYesterday(Date date) {
        if (date == null) {
            return false;
        }
        Calendar yesterday = Calendar.getInstance();
        // DAY_OF_YEAR rolls back across the start of a year, so the day before 1 January is 31
        // December of the previous year.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(date, yesterday);
    }

    /** The time of day, e.g. "3:45 PM". */
    public static String formatTime(Date date) {
        if (date == null) {
            return "";
        }
        // A new format on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date);
    }

    /** The day, e.g. "Jan 5, 2024". */
    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(date);
    }

    private static boolean isSameDay(Date date, Calendar day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Both the year and the day of year must match. The day of year alone would equate the
        // same date in different years.
        return calendar.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}
