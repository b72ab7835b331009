// Stands in for the absent com.evvivex framework: date helpers, over java.text.SimpleDateFormat and Calendar.
package com.evvivex.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /** Units of addDate and dateBetween: the Calendar field and the length of one unit in milliseconds. */
    public enum DateType {
        DAY(Calendar.DATE, 86400000L), SS(Calendar.SECOND, 1000L);

        private final int field;
        private final long millis;

        DateType(int field, long millis) {
            this.field = field;
            this.millis = millis;
        }
    }

    public static String date2String(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** Reads "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"; blank gives null. */
    public static Date string2Date(Object value) {
        if (value == null || value.toString().trim().isEmpty()) {
            return null;
        }
        String s = value.toString().trim();
        return string2Date(s, s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
    }

    /** Throws IllegalArgumentException when the text does not fit the pattern; blank gives null. */
    public static Date string2Date(String value, String pattern) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(value.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("日期格式不正确[" + pattern + "]：" + value, e);
        }
    }

    public static Timestamp str2Timestamp(String value) {
        return toTimestamp(string2Date(value));
    }

    public static Timestamp str2Timestamp(String value, String pattern) {
        return toTimestamp(string2Date(value, pattern));
    }

    private static Timestamp toTimestamp(Date date) {
        return date == null ? null : new Timestamp(date.getTime());
    }

    public static Date sysDate() {
        return new Date();
    }

    public static Timestamp sysTimestamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    public static int compareDate(Date a, Date b) {
        return a.compareTo(b);
    }

    /** a - b in whole units, cut toward zero. */
    public static long dateBetween(Date a, Date b, DateType unit) {
        return (a.getTime() - b.getTime()) / unit.millis;
    }

    public static Date addDate(Date date, DateType unit, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(unit.field, amount);
        return calendar.getTime();
    }
}
