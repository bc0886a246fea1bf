/*
 * Parses and formats dates with a new SimpleDateFormat for each call, labels chat times as today
 * or yesterday, counts days in a month and derives years since a birthday. Blank or unparseable
 * input falls back to the current time instead of throwing.
 */
package com.teltenex.client.util;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class DateUtils {
    /**
     * Index 0 is Sunday, through 6 for Saturday.
     */
    public static String[] WEEKDAY_NAMES = new String[]{"日", "一", "二", "三", "四", "五", "六"};

    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    private static SimpleDateFormat CHINESE_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    private static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static SimpleDateFormat SLASH_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    /**
     * return parsed date time based on date time format
     */
    public static Date parseDate(String dateText, String dateFormat) {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, which is not caught; only parse failures fall back to now.
        if (StringUtils.isBlank(dateText)) {
            return new Date();
        }

        Date dateTime = null;

        try {
            dateTime = new SimpleDateFormat(dateFormat).parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
            dateTime = new Date();
        }

        return dateTime;
    }

    /**
     * return formatted date time
     */
    public static String formatTimestamp(long timeInMillis, String dateFormat) {
        return formatDate(new Date(timeInMillis), dateFormat);
    }

    /**
     * return formatted date time
     */
    public static String formatDate(Date dateTime, String dateFormat) {
        // If the pattern is rejected, the date is formatted with the fixed pattern yyyy.MM.dd
        // HH:mm instead.
        try {
            return new SimpleDateFormat(dateFormat).format(dateTime);
        } catch (Exception e) {
            return new SimpleDateFormat( "yyyy.MM.dd HH:mm").format(dateTime);
        }
    }

    /**
     * return time text as today / yesterday, otherwise in the given format
     */
    public static String formatChatTime(long timeInMillis, String dateFormat) {
        // The HH:mm text is always the message's own time. The prefix comes from comparing year,
        // month and day in the device's default time zone, first with today and then with the
        // moment 24 hours ago. Older times use dateFormat in full.
        String chatTimeText = formatTimestamp(timeInMillis, "HH:mm");

        Time time = new Time();
        time.set(timeInMillis);

        int dayOfMessage = time.monthDay;
        int monthOfMessage = time.month;
        int yearOfMessage = time.year;

        time.set(System.currentTimeMillis());

        if (yearOfMessage == time.year
                && monthOfMessage == time.month
                && dayOfMessage == time.monthDay) {
            return String.format("今天 %s", chatTimeText);
        } else {
            time.set(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
            if (yearOfMessage == time.year
                    && monthOfMessage == time.month
                    && dayOfMessage == time.monthDay) {
                return String.format("昨天 %s", chatTimeText);
            } else {
                return formatTimestamp(timeInMillis, dateFormat);
            }
        }
    }

    /**
     * How many days are there in a month (month is zero-based, 0 for an invalid month)
     */
    public static int daysInMonth(int year, int monthOfYear) {
        // Shifts the zero-based month to one-based. February follows the Gregorian rule, so 2000
        // gets 29 days and 1900 gets 28, and a month outside 0 to 11 returns 0.
        monthOfYear += 1;
        switch (monthOfYear) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 2:
                return ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 0;
        }
    }

    public static int yearsSince(String birthday) {
        // Subtracts the whole hours since the birthday from now, which lands within an hour of the
        // birth time. The result is therefore the current year minus the birth year, and blank or
        // unparseable text parses as now and gives 0.
        Date date = parseDate(birthday, "yyyy年MM月dd日");

        Date now = new Date();
        Date adjust = org.apache.commons.lang3.time.DateUtils.addHours(now, -(int) ((now.getTime() - date.getTime()) / 1000L / 60L / 60L));

        return now.getYear() - adjust.getYear();
    }
}
