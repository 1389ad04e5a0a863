/*
 * Formats epoch milliseconds and date-time text through SimpleDateFormat patterns chosen by
 * integer type codes. format2(long, int) holds the central switch. formatMillis calls it directly,
 * and formatTime and format2(String, int) call it after parseTime reads the text as yyyy-MM-dd
 * HH:mm:ss. Each pattern is applied through a new formatter from getDateFormat, in the device's
 * default zone unless a case changes that. Parse failures are swallowed and return 0, which then
 * prints as the epoch.
 */
package com.telvovan.libcore.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间单位基本换算
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "unused"})
public class DateUtil {
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    @SuppressLint("SimpleDateFormat")
    public static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    @SuppressLint("SimpleDateFormat")
    public static String DATE_FORMAT = "yyyy-MM-dd";

    // An unpadded H prints hour 9 as 9:05:03, not 09:05:03.
    public static String TIME_FORMAT_HMS = "H:mm:ss";

    // The quoted T is a literal separator; no zone suffix is printed.
    public static String ISO_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static String TIME_FORMAT_HM = "H:mm";

    // When an instant is formatted, minutes and seconds come from the local clock, so code 5 is
    // not a duration format; code 2 is.
    public static String MIN_SEC_FORMAT = "mm:ss";

    public static String DATE_MINUTE_FORMAT = "yyyy-MM-dd HH:mm";

    public static String MONTH_DAY_MINUTE_FORMAT = "MM-dd HH:mm";

    public static String CN_MONTH_DAY_MINUTE_FORMAT = "MM月dd日 HH:mm";

    public static String SLASH_DATE_FORMAT = "yyyy/MM/dd";

    public static String DOT_DATE_FORMAT = "yyyy.MM.dd";

    // Single M and d drop leading zeros, so month 3, day 7 prints as .3.7.
    public static String DOT_DATE_MINUTE_FORMAT = "yyyy.M.d HH:mm";

    public static String SLASH_MONTH_DAY_MINUTE_FORMAT = "MM/dd HH:mm";

    public static String DOT_DATE_SHORT_FORMAT = "yyyy.M.d";

    public static String YEAR_FORMAT = "yyyy";

    public static String COMPACT_DATE_TIME_FORMAT = "yyyyMMddHHmmss";

    public static String YEAR_MONTH_FORMAT = "yyyy-MM";

    public static String YEAR_MONTH_SHORT_FORMAT = "yyyy-M";

    public static String CN_YEAR_MONTH_FORMAT = "yyyy年M月";

    public static String CN_DATE_FORMAT = "yyyy年MM月dd日";

    public static String DOT_DATE_TIME_FORMAT = "yyyy.MM.dd HH:mm:ss";

    // Fixed UTC+8 zone whose offset is added by code 9; code 17 looks up the same zone by ID
    // instead.
    public static TimeZone GMT8_TIME_ZONE = TimeZone.getTimeZone("GMT+8");

    // Code 0, yyyy-MM-dd HH:mm:ss.
    public static String formatMillis(long time) {
        return format2(time, 0);
    }

    public static String formatTime(String formatTime, int financeTimeFormatType) {
        // Unparseable text becomes 0 millis, so the output shows the epoch in the local zone
        // rather than an error.
        long parseTime = parseTime(formatTime);
        return format2(parseTime, financeTimeFormatType);
    }

    /** Callers that hold the time as text (DATE_TIME_FORMAT) format it through formatTime. */
    public static String format2(String time, int type) {
        return formatTime(time, type);
    }

    // Codes without a case fall back to the code-0 pattern.
    @SuppressLint("SimpleDateFormat")
    public static String format2(long time, int type) {
        String formatTime;
        switch (type) {
            case 0:
                formatTime = getDateFormat(DATE_TIME_FORMAT).format(new Date(time));
                break;
            case 1:
                formatTime = getDateFormat(DATE_FORMAT).format(new Date(time));
                break;
            case 2:
                // Code 2 treats time as a length of time, not an instant.
                formatTime = formatDuration(time);
                break;
            case 3:
                formatTime = getDateFormat(ISO_DATE_TIME_FORMAT).format(new Date(time));
                break;
            case 4:
                formatTime = getDateFormat(TIME_FORMAT_HM).format(new Date(time));
                break;
            case 5:
                formatTime = getDateFormat(MIN_SEC_FORMAT).format(new Date(time));
                break;
            case 6:
                formatTime = getDateFormat(DATE_MINUTE_FORMAT).format(new Date(time));
                break;
            case 7:
                formatTime = getDateFormat(TIME_FORMAT_HMS).format(new Date(time));
                break;
            case 8:
                formatTime = getDateFormat(MONTH_DAY_MINUTE_FORMAT).format(new Date(time));
                break;
            case 9:
                // Adds the 8-hour offset (28,800,000 ms) and then formats in the default zone. A
                // UTC device therefore prints UTC+8 wall time, while a UTC+8 device shows a time 8
                // hours ahead.
                formatTime = getDateFormat(DATE_TIME_FORMAT).format(new Date(time + GMT8_TIME_ZONE.getOffset(0)));
                break;
            case 10:
                formatTime = getDateFormat(CN_MONTH_DAY_MINUTE_FORMAT).format(new Date(time));
                break;
            case 11:
                formatTime = getDateFormat(SLASH_DATE_FORMAT).format(new Date(time));
                break;
            case 12:
                formatTime = getDateFormat(DOT_DATE_FORMAT).format(new Date(time));
                break;
            case 13:
                formatTime = getDateFormat(DOT_DATE_MINUTE_FORMAT).format(new Date(time));
                break;
            case 14:
                formatTime = getDateFormat(SLASH_MONTH_DAY_MINUTE_FORMAT).format(new Date(time));
                break;
            case 15:
                formatTime = getDateFormat(DOT_DATE_SHORT_FORMAT).format(new Date(time));
                break;
            case 16:
                formatTime = getDateFormat(YEAR_FORMAT).format(new Date(time));
                break;
            case 17:
                SimpleDateFormat compactFormat = getDateFormat(COMPACT_DATE_TIME_FORMAT);
                // Only this case sets the formatter's zone, so the compact stamp is UTC+8 wall
                // time on any device.
                compactFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                formatTime = compactFormat.format(new Date(time));
                break;
            case 18:
                formatTime = getDateFormat(YEAR_MONTH_FORMAT).format(new Date(time));
                break;
            case 19:
                formatTime = getDateFormat(YEAR_MONTH_SHORT_FORMAT).format(new Date(time));
                break;
            case 20:
                formatTime = getDateFormat(CN_YEAR_MONTH_FORMAT).format(new Date(time));
                break;
            case 21:
                formatTime = getDateFormat(CN_DATE_FORMAT).format(new Date(time));
                break;
            case 22:
                formatTime = getDateFormat(DOT_DATE_TIME_FORMAT).format(new Date(time));
                break;
            default:
                formatTime = getDateFormat(DATE_TIME_FORMAT).format(new Date(time));
                break;
        }
        return formatTime;
    }

    public static SimpleDateFormat getDateFormat(String pattern) {
        // A new formatter each call; SimpleDateFormat is not thread-safe, so none is cached or
        // shared.
        return new SimpleDateFormat(pattern);
    }

    private static String formatDuration(long time) {
        // For example, 3,725,000 ms is 1 h 2 min 5 s and gives "1:02:05". Under an hour, the hours
        // part is dropped, so 65,000 ms gives "01:05". Hours are not wrapped at 24.
        long seconds = (time / 1000) % 60;
        long mins = (time / 1000 / 60) % 60;
        long hours = (time / 1000 / 60 / 60);

        StringBuilder builder = new StringBuilder();

        if (hours > 0) {
            builder.append(hours);
            builder.append(":");
        }

        if (mins < 10) {
            builder.append(0).append(mins);
        } else {
            builder.append(mins);
        }
        builder.append(":");

        if (seconds < 10) {
            builder.append(0).append(seconds);
        } else {
            builder.append(seconds);
        }

        return builder.toString();
    }

    public static long parseTime(String time) {
        return parseTimeWithType(time, 0);
    }

    /**
     * 指定时间格式的解析方式
     */
    public static long parseTimeWithType(String time, int type) {
        // Every exception is caught, a null string included, so a failed parse returns 0 and looks
        // like the epoch to callers.
        long timeMillis = 0L;
        try {
            // Only codes 0 to 3, 18 and 19 have patterns here; any other code, even one format2
            // accepts, parses with the code-0 pattern.
            switch (type) {
                case 0: {
                    timeMillis = getDateFormat(DATE_TIME_FORMAT).parse(time).getTime();
                    break;
                }
                case 1: {
                    timeMillis = getDateFormat(DATE_FORMAT).parse(time).getTime();
                    break;
                }
                case 2: {
                    // The pattern has no date part, so the result counts from the epoch day in the
                    // default zone, not from today.
                    timeMillis = getDateFormat(TIME_FORMAT_HMS).parse(time).getTime();
                    break;
                }
                case 3: {
                    timeMillis = getDateFormat(ISO_DATE_TIME_FORMAT).parse(time).getTime();
                    break;
                }
                case 18: {
                    timeMillis = getDateFormat(YEAR_MONTH_FORMAT).parse(time).getTime();
                    break;
                }
                case 19: {
                    timeMillis = getDateFormat(YEAR_MONTH_SHORT_FORMAT).parse(time).getTime();
                    break;
                }
                default:
                    timeMillis = getDateFormat(DATE_TIME_FORMAT).parse(time).getTime();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    public static String formatTimeWithFormat(String oldtime, SimpleDateFormat simpleDateFormat) {
        // A null formatter returns the input unchanged; unparseable text prints the epoch in the
        // given formatter's pattern.
        String newTime = oldtime;
        if (simpleDateFormat != null) {
            newTime = simpleDateFormat.format(new Date(parseTime(oldtime)));
        }
        return newTime;
    }
}
