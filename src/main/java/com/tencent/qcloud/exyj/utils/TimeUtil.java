package com.tencent.qcloud.exyj.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts. Stamps are epoch seconds; a stamp too large for seconds is read as
 * milliseconds.
 */
public class TimeUtil {

    private static long toMillis(long stamp) {
        return stamp < 100000000000L ? stamp * 1000 : stamp;
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Chat-style label: the time today, "昨天" and the time yesterday, else the date and time. */
    public static String getTimeStr(Context context, long stamp) {
        long millis = toMillis(stamp);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(then, today)) {
            return format("HH:mm", millis);
        }
        if (sameDay(then, yesterday)) {
            return "昨天 " + format("HH:mm", millis);
        }
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return format("MM-dd HH:mm", millis);
        }
        return format("yyyy-MM-dd HH:mm", millis);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static String getStrTimeDate(long stamp) {
        return format("yyyy-MM-dd", toMillis(stamp));
    }

    public static String getStrTimeHMSDate(long seconds) {
        return format("yyyy-MM-dd HH:mm:ss", seconds * 1000);
    }

    /** True when the yyyy-MM-dd date d1 is after d2. */
    public static boolean isDateOneBigger(String d1, String d2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return sdf.parse(d1).after(sdf.parse(d2));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }
}
