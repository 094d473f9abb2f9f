/*
 * Compares and parses timestamps as epoch milliseconds in the device's default time zone.
 */
package com.uc108.gamecenter.commonutils.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtil {

    /**
     * True when both moments fall on the same calendar day, checked by day-of-year and year.
     * Argument order does not matter.
     */
    public static boolean isInOneDay(long oldTimeMills, long nowTimeMills) {
        Calendar old = Calendar.getInstance();
        old.setTimeInMillis(oldTimeMills);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(nowTimeMills);
        if (old.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
                && old.get(Calendar.YEAR) == now.get(Calendar.YEAR)
        ) {
            return true;
        }
        return false;
    }

    /**
     * Parses a local time with no zone. A parse failure is printed and returns 0.
     */
    public static long dateFormatToTimestamp(String oldDateStr) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date;
        try {
            date = df.parse(oldDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }
}
