package com.tortelin.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils {

    public enum TimeFormat {
        YYYY_MM_DD("yyyy-MM-dd"),
        YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss"),
        MM_DD("MM-dd");

        private final String pattern;

        TimeFormat(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }

    public enum TimeType {
        SEC(1000L), MIN(60 * 1000L), HOUR(60 * 60 * 1000L), DAY(24 * 60 * 60 * 1000L);

        private final long time;

        TimeType(long time) {
            this.time = time;
        }

        /**
         * Length of one unit in ms.
         */
        public long getTime() {
            return time;
        }
    }

    /**
     * Formats a time in ms, e.g. 0 with YYYY_MM_DD gives "1970-01-01" in UTC.
     */
    public static String getTimeStr(long time, TimeFormat format) {
        return new SimpleDateFormat(format.getPattern(), Locale.CHINA).format(new Date(time));
    }

    /**
     * Parses text in the format to ms; 0 when it does not parse.
     */
    public static long getTimeLong(String time, TimeFormat format) {
        try {
            return new SimpleDateFormat(format.getPattern(), Locale.CHINA).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Time from now in words: under a minute "刚刚", then "N分钟前", "N小时前", "N天前" up to 30
     * days; older times, and times in the future, give the date, with the year only when it is
     * not this year.
     */
    public static String getFriendlyTime(long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        if (diff >= 0) {
            if (diff < TimeType.MIN.getTime()) {
                return "刚刚";
            } else if (diff < TimeType.HOUR.getTime()) {
                return diff / TimeType.MIN.getTime() + "分钟前";
            } else if (diff < TimeType.DAY.getTime()) {
                return diff / TimeType.HOUR.getTime() + "小时前";
            } else if (diff < 30 * TimeType.DAY.getTime()) {
                return diff / TimeType.DAY.getTime() + "天前";
            }
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(now);
        return getTimeStr(time, then.get(Calendar.YEAR) == current.get(Calendar.YEAR) ? TimeFormat.MM_DD : TimeFormat.YYYY_MM_DD);
    }

    /**
     * A duration in ms as minutes and seconds, e.g. 65000 gives "01:05".
     */
    public static String getDownCount(long time) {
        long seconds = time / TimeType.SEC.getTime();
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
