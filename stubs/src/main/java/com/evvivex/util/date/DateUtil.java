// Stands in for the absent com.evvivex framework: the second date helper, handing on to com.evvivex.utils.DateUtils.
package com.evvivex.util.date;

import com.evvivex.utils.DateUtils;

import java.util.Date;

public class DateUtil {

    public enum DateType {
        DAY
    }

    /** Reads "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" and throws on other text; blank gives null. */
    public static Date string2Date(String value) {
        return DateUtils.string2Date(value);
    }

    /** As "yyyy-MM-dd". */
    public static String date2String(Date date) {
        return DateUtils.date2String(date, "yyyy-MM-dd");
    }

    public static String date2String(Date date, String pattern) {
        return DateUtils.date2String(date, pattern);
    }

    public static Date sysDate() {
        return DateUtils.sysDate();
    }

    /** A request value: a Date as it is, a Number as epoch milliseconds, anything else as date text. */
    public static Date object2Date(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        return DateUtils.string2Date(value);
    }

    /** a - b in whole units, cut toward zero. */
    public static long dateBetween(Date a, Date b, DateType unit) {
        return DateUtils.dateBetween(a, b, DateUtils.DateType.valueOf(unit.name()));
    }
}
