/*
 * Static helpers converting between dates, pattern strings and elapsed-time text. The
 * null-checking format overloads return null for null input and delegate to format(java.util.Date,
 * String), which builds a new SimpleDateFormat per call so no formatter instance is shared between
 * threads. Parsers return java.sql.Date values built from the parsed millisecond time, and getAge
 * turns a parsed birth date into whole years. Patterns and calendar fields use the default time
 * zone and locale.
 */
package com.briravik.android.utils;

import com.briravik.android.expression.ScriptException;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

public final class DateUtils {

    /**
     * Takes java.sql.Date; a Timestamp or plain java.util.Date argument resolves to the
     * java.util.Date overload instead, with the same pattern.
     */
    public static String format(Date date) {
        if (date == null) {
            return null;
        }
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * No null check here, and an invalid pattern makes the SimpleDateFormat constructor throw
     * IllegalArgumentException.
     */
    public static String format(java.util.Date date, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    public static String format16(java.util.Date date) {
        if (date == null) {
            return null;
        }
        return format(date, "yyyy-MM-dd HH:mm");
    }

    public static String format(java.util.Date date) {
        if (date == null) {
            return null;
        }
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(Date date) {
        if (date == null) {
            return null;
        }
        return format(date, "yyyy-MM-dd");
    }

    public static String formatDate(Timestamp date) {
        if (date == null) {
            return null;
        }
        return format(date, "yyyy-MM-dd");
    }

    public static String formatTime(Timestamp date) {
        if (date == null) {
            return null;
        }
        return format(date, "HH:mm:ss");
    }

    public static Date parseDate(String date)
            throws ParseException {
        if (StringUtils.isBlank(date)) {
            return null;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // parse reads from the start of the text and ignores anything after a match, so a full
        // date-time string also parses here, keeping only the date part.
        java.util.Date theDate = simpleDateFormat.parse(date);

        if (theDate == null) {
            return null;
        }
        return new Date(theDate.getTime());
    }

    public static Date parseTime(String time)
            throws ParseException {
        if (StringUtils.isBlank(time)) {
            return null;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        // The result holds only a time of day, placed on the epoch day in the default time zone.
        java.util.Date theDate = simpleDateFormat.parse(time);

        if (theDate == null) {
            return null;
        }
        return new Date(theDate.getTime());
    }

    public static Timestamp now() {

        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * 几秒之后的当前时间
     */
    public static Timestamp now(long seconds) {
        // Seconds are converted to milliseconds; a negative count gives a past instant.
        return new Timestamp(System.currentTimeMillis() + seconds * 1000);
    }

    public static Date parseDateTime(String dateInterviewed) {
        if (StringUtils.isBlank(dateInterviewed)) {
            return null;
        }
        java.util.Date theDate;
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The seconds pattern is tried first; text with only hours and minutes fails it and falls
        // through to the shorter pattern, and failing both yields null rather than an exception,
        // unlike parseDate.
        try {
            theDate = simpleDateFormat1.parse(dateInterviewed);
        } catch (ParseException e) {
            try {
                theDate = simpleDateFormat2.parse(dateInterviewed);
            } catch (ParseException e1) {
                return null;
            }
        }
        if (theDate == null) {

            return null;
        }
        return new Date(theDate.getTime());
    }

    /**
     * Truncates an epoch-millisecond time to local midnight of the same day by zeroing every field
     * below the day.
     */
    public static long upTimeStamp(long time) {
        java.util.Date d = new java.util.Date(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);//设成0点
        return cal.getTimeInMillis();

    }

    /**
     * Same truncation applied to the current time.
     */
    public static long upTimeStamp() {
        java.util.Date d = new java.util.Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);//设成0点
        return cal.getTimeInMillis();

    }

    public static String formatSeconds(long seconds) {
        // Hours are not wrapped at 24: 3725 gives "01:02:05" and 90000 gives "25:00:00".
        int ihours = (int)(seconds / 3600);
        int iminutes = (int)(seconds % 3600 / 60);
        int iseconds = (int)(seconds % 60);
        return String.format("%02d:%02d:%02d", ihours, iminutes, iseconds);
    }

    public static String formatElapsedString(java.sql.Timestamp time) {
        if(time == null)
        {
            return "--";
        }
        // Whole seconds since the given time; a future time gives a negative count, which
        // formatSecondString prints as plain seconds.
        long differenceSeconds =  (System.currentTimeMillis() - time.getTime())/1000;

        return formatSecondString(differenceSeconds);
    }

    public static String formatElapsedString(long timestamp) {
        long differenceSeconds =  (System.currentTimeMillis() - timestamp)/1000;

        return formatSecondString(differenceSeconds);
    }

    /**
     * Each larger unit appears only when the previous count strictly exceeds its limit: 60 stays
     * "60秒", 3725 becomes 62 minutes and then "1小时2分5秒", while exactly 3600 stays "60分0秒". Days
     * appear only once the hour count exceeds 24.
     */
    public static String formatSecondString(long differenceSeconds) {
        long day = 0;
        long hour = 0;
        long min = 0;
        long second = 0;
        String timeStr = differenceSeconds + "秒";
        if(differenceSeconds > 60) {
            second = differenceSeconds % 60;
            min = differenceSeconds / 60;
            timeStr = min + "分" + second + "秒";

            if (min > 60) {
                min = (differenceSeconds / 60) % 60;
                hour = (differenceSeconds / 60 / 60);
                timeStr = hour + "小时" + min + "分" + second + "秒";

                if (hour > 24) {
                    hour = (differenceSeconds / 60 / 60) % 24;
                    day = (differenceSeconds / 60 / 60 / 24);
                    timeStr = day + "天" + hour + "小时" + min + "分" + second + "秒";
                }
            }
        }

        return timeStr;
    }

    public static int getAge(String birthDay) throws ParseException {
        // parseDate returns null for blank text, which is reported here as a ParseException at
        // offset 0.
        Date date = parseDate(birthDay);
        if (date == null) {
            throw new ParseException("Unparseable date: \"" + birthDay + "\"", 0);
        }
        return getAge(date);
    }

    public static int getAge(Date birthDay) {
        Calendar cal = Calendar.getInstance();
        // A birth date later than now throws a localized ScriptException instead of producing a
        // negative age.
        if (cal.getTime().before(birthDay)) {
            SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd");
            throw new ScriptException(
                    LocalizationUtils._T("#age 出生日期 %s 不能晚于 %s", smf.format(birthDay), smf.format(cal.getTime())));
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        // Starts from the year difference and subtracts one if this year's birthday is still
        // ahead: the current month is earlier than the birth month, or it is the same month with
        // an earlier day.
        int age = yearNow - yearBirth;
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }
}
