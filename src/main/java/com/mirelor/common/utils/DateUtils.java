package com.mirelor.common.utils;

import android.content.Context;

import com.mirelor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类. Weeks start on Monday: weekday index 0 is Monday, 6 is Sunday.
 */
public class DateUtils {

    private static final long DAY = 24 * 60 * 60 * 1000L;
    /** How long a reminder waits when put off ("remind me later"). */
    private static final long DELAY = 10 * 60 * 1000L;

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    private static Calendar zero(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Midnight at the start of the day. */
    public static Date getDateZero(long millis) {
        return zero(millis).getTime();
    }

    public static Date getDateZero(Date date) {
        return getDateZero(date.getTime());
    }

    /** Midnight at the end of the day (the next day's start). */
    public static Date getDate24(long millis) {
        Calendar c = zero(millis);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    /** The start of the hour. */
    public static Date getDateHour(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Milliseconds since the day's midnight. */
    public static long getDateDistanceZero(Date date) {
        return date.getTime() - zero(date.getTime()).getTimeInMillis();
    }

    /** Midnight of the month's first day. */
    public static Date getDateZeroMonth(long millis) {
        Calendar c = zero(millis);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    /** The last moment of the month. */
    public static Date getDateEndMonth(long millis) {
        Calendar c = zero(millis);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }

    public static long getSomeDayStartTime(long millis) {
        return zero(millis).getTimeInMillis();
    }

    /** The last moment of the day. */
    public static long getSomeDayEndTime(long millis) {
        return zero(millis).getTimeInMillis() + DAY - 1;
    }

    public static long getTodayStartTime() {
        return getSomeDayStartTime(System.currentTimeMillis());
    }

    public static long getTodayEndTime() {
        return getSomeDayEndTime(System.currentTimeMillis());
    }

    /** Monday's midnight of this week. */
    public static long getThisWeekStartTime() {
        return getTodayStartTime() - getWeekdayIndex() * DAY;
    }

    public static int getWeekdayIndex() {
        return getWeekdayIndex(System.currentTimeMillis());
    }

    public static int getWeekdayIndex(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /** The same time of day on the given date (month as Calendar counts it, from 0). */
    public static Date getAppointDateByDate(long millis, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(year, month, day);
        return c.getTime();
    }

    /** The same day at the given time. */
    public static Date getAppointDateByTime(long millis, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** When a reminder put off at that time rings again. */
    public static long getDelayedTime(long millis) {
        return millis + DELAY;
    }

    /** Seven days from now: when the app reminds an absent user to open it. */
    public static long get7DayLaunchTime() {
        return System.currentTimeMillis() + 7 * DAY;
    }

    /** Jan 1 of the year. */
    public static long changeYearToMills(int year) {
        Calendar c = zero(System.currentTimeMillis());
        c.set(year, Calendar.JANUARY, 1);
        return c.getTimeInMillis();
    }

    /**
     * Whole years from the date to this year: exact (an age) or counting both ends (years since
     * a diagnosis, the first year being year 1).
     */
    public static int getYearLong(long millis, boolean exact) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - then.get(Calendar.YEAR);
        if (exact && (now.get(Calendar.MONTH) < then.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == then.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < then.get(Calendar.DAY_OF_MONTH)))) {
            years--;
        }
        return exact ? years : years + 1;
    }

    /** The age in full years of someone born at that time. */
    public static int millis2Age(long birth) {
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(birth);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** "yyyy-MM-dd" or "yyyyMMdd" to a Calendar; null if it isn't a date. */
    public static Calendar YYYYMMDDString2Calendar(String date) {
        if (date == null) {
            return null;
        }
        String digits = date.replaceAll("[^0-9]", "");
        if (digits.length() < 8) {
            return null;
        }
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(digits.substring(0, 8)));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date getDateFromyyyyMMddHHmmss(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    public static String millins2HHMM(long millis) {
        return formatDate(millis, "HH:mm");
    }

    public static String millins2YYYYMMDD(long millis) {
        return formatDate(millis, "yyyy-MM-dd");
    }

    public static String printTime(long millis) {
        return formatDate(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A server time (seconds) as the lists show it: the time today, "yesterday" and the time, or
     * the date.
     */
    public static String getSmartTimeStr(Context context, long seconds) {
        long millis = seconds * 1000L;
        long today = getTodayStartTime();
        if (millis >= today) {
            return formatDate(millis, "HH:mm");
        } else if (millis >= today - DAY) {
            return context.getString(R.string.time_yesterday) + " " + formatDate(millis, "HH:mm");
        }
        return formatDate(millis, "yyyy-MM-dd");
    }
}
