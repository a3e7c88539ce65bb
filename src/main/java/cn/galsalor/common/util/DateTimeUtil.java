/*
 * Formats playback durations, Unix timestamps and chat-list time labels as text. formatSession
 * counts calendar days between now and the date through startOfDay, then picks the day wording
 * from that count with Android DateUtils.
 */
package cn.galsalor.common.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts.
 */
public final class DateTimeUtil {
    private DateTimeUtil() {
    }

    /**
     * A duration in seconds as "mm:ss", or "hh:mm:ss" from one hour on; negative counts as 0.
     */
    public static String second2time(int seconds) {
        // Clamping means -5 prints "00:00".
        int s = Math.max(seconds, 0);
        // Example: 3725 s gives 1 hour, 2 minutes and 5 seconds, so "01:02:05". 125 s has no hours
        // and gives "02:05".
        int hours = s / 3600;
        int minutes = s % 3600 / 60;
        int rest = s % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device language.
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, rest);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, rest);
    }

    /**
     * A Unix time in seconds (as text) in the given SimpleDateFormat pattern, in the default time zone.
     */
    public static String timeStamp2Data(String seconds, String pattern) {
        // The text must be a whole number of seconds after trimming; otherwise Long.parseLong
        // throws NumberFormatException.
        long millis = Long.parseLong(seconds.trim()) * 1000L;
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Time label of a chat session line: the time of day alone for today, otherwise the day
     * ("Yesterday", the weekday within the last week, the date) then a space and the time.
     * twelveHour gives "hh:mm" (the caller adds its own forenoon/afternoon text), else "HH:mm".
     */
    public static String formatSession(Context context, Date date, boolean twelveHour) {
        String time = new SimpleDateFormat(twelveHour ? "hh:mm" : "HH:mm", Locale.getDefault()).format(date);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Both midnights are in local-time milliseconds, so each divides into a whole day number
        // and the difference counts calendar days, not 24-hour spans: 23:50 yesterday and 00:10
        // today are one day apart.
        long days = startOfDay(now) / DateUtils.DAY_IN_MILLIS - startOfDay(then) / DateUtils.DAY_IN_MILLIS;
        String day;
        if (days == 0) {
            return time;
        } else if (days == 1) {
            day = DateUtils.getRelativeTimeSpanString(then.getTimeInMillis(), now.getTimeInMillis(),
                    DateUtils.DAY_IN_MILLIS).toString();
        } else if (days > 1 && days < 7) {
            day = DateUtils.formatDateTime(context, then.getTimeInMillis(), DateUtils.FORMAT_SHOW_WEEKDAY);
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            day = DateUtils.formatDateTime(context, then.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
        } else {
            day = DateUtils.formatDateTime(context, then.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
        }
        return day + " " + time;
    }

    /** Local midnight of the calendar's day, in local-time milliseconds (offset added). */
    private static long startOfDay(Calendar calendar) {
        // Works on a clone so the caller's calendar keeps its time.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Without the zone and daylight offsets, local midnight in a zone east of UTC falls on the
        // previous UTC day, and the division above would give the wrong day number.
        return day.getTimeInMillis() + day.get(Calendar.ZONE_OFFSET) + day.get(Calendar.DST_OFFSET);
    }
}
