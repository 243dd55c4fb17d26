/*
 * Turns a date string into epoch milliseconds in the default time zone, choosing the pattern whose
 * length equals the string's length.
 */
package com.talvatia.utilseverywhere;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期相关
 */
public class DateUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private DateUtils() {
    }

    /**
     * 把日期字符串转为毫秒值, trying "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", then "yyyy-MM-dd".
     */
    public static long parse(String date) throws ParseException {
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            format.setLenient(false);
            // Lengths 19, 16 and 10 pick the pattern, so "2020-01-02 03:04" uses the second; if
            // that text then fails to parse, no other pattern is tried.
            if (date != null && date.length() == pattern.length()) {
                return format.parse(date).getTime();
            }
        }
        throw new ParseException("Unparseable date: " + date, 0);
    }
}
