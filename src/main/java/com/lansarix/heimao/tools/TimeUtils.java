/*
 * Holds shared date-format patterns and a day length in milliseconds, all created once when the
 * constructor runs from the static block. Its two static methods split a duration in seconds into
 * zero-padded text parts. Both return an array of "00" entries for zero or negative input, so
 * callers can show the parts without checks.
 */
package com.lansarix.heimao.tools;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TimeUtils {

    public static TimeUtils INSTANCE = null;

    private static SimpleDateFormat dateTimeFormat = null;
    private static SimpleDateFormat minuteFormat = null;
    /**
     * Only this formatter is given an explicit locale; the others use the device's default locale.
     */
    private static SimpleDateFormat hourKeyFormat = null;
    private static SimpleDateFormat dateFormat = null;
    private static SimpleDateFormat slashDateFormat = null;
    private static SimpleDateFormat countdownDayFormat = null;
    private static SimpleDateFormat minuteSecondFormat = null;
    private static SimpleDateFormat timeFormat = null;
    private static SimpleDateFormat minuteSecondChineseFormat = null;

    private static long DAY_MILLIS = 0;

    static {
        new TimeUtils();
    }

    private TimeUtils() {
        INSTANCE = this;

        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        hourKeyFormat = new SimpleDateFormat("yyyyMMddHH", Locale.CHINA);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        countdownDayFormat = new SimpleDateFormat("剩dd天HH:mm:ss");
        minuteSecondFormat = new SimpleDateFormat("mm:ss");
        timeFormat = new SimpleDateFormat("HH:mm:ss");
        minuteSecondChineseFormat = new SimpleDateFormat("仅剩mm分ss秒");

        // 24 * 60 * 60 * 1000 = 86,400,000, computed in int arithmetic, which fits without
        // overflow.
        DAY_MILLIS = 24 * 60 * 60 * 1000;
    }

    /**
     * Returns {hours, minutes, seconds}. Whole days are folded back into hours, so the hour part
     * can exceed 23 and grow past two digits.
     */
    public static final String[] toHourMinuteSecond(long seconds) {
        String[] arrValue = {"00", "00", "00"};
        if (seconds > 0) {
            long day = seconds/86400;
            long hour = (seconds - day * 86400)/3600;
            long minute = (seconds - day * 86400 - hour * 3600)/60;
            long second = seconds - day * 86400 - hour * 3600 - minute * 60;
            // Example: 90061 s gives day 1, hour 1, minute 1, second 1; hour becomes 1*24+1 = 25,
            // so the result is {"25","01","01"}.
            hour = day * 24 + hour;
            String minuteStr = minute < 10 ? "0" : "";
            String secondStr = second < 10 ? "0" : "";
            arrValue[0] = (hour < 10 ? "0" : "") + hour;
            arrValue[1] = minuteStr + minute;
            arrValue[2] = secondStr + second;
        }
        return arrValue;
    }

    /**
     * Returns {days, hours, minutes, seconds}. Days are not padded, while the other parts are
     * padded to two digits; 90061 s gives {"1","01","01","01"}.
     */
    public static final String[] toDayHourMinuteSecond(long seconds) {
        String[] arrValue = {"00", "00", "00", "00"};
        if (seconds > 0) {
            long day = seconds/86400;
            long hour = (seconds - day * 86400)/3600;
            long minute = (seconds - day * 86400 - hour * 3600)/60;
            long second = seconds - day * 86400 - hour * 3600 - minute * 60;
            String hourStr = hour < 10 ? "0" : "";
            String minuteStr = minute < 10 ? "0" : "";
            String secondStr = second < 10 ? "0" : "";
            arrValue[0] = String.valueOf(day);
            arrValue[1] = hourStr + hour;
            arrValue[2] = minuteStr + minute;
            arrValue[3] = secondStr + second;
        }
        return arrValue;
    }
}
