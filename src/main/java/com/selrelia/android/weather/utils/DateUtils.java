/*
 * Converts between epoch milliseconds, Calendar values and date or time strings in a fixed set of
 * SimpleDateFormat patterns, and turns Calendar weekday numbers into labels or string resource
 * ids. Most methods build a Calendar in the device default zone, then format or parse it through a
 * fresh SimpleDateFormat, either directly or via dateToString and stringToDate. Parse failures are
 * caught and turned into 0, "", null or the unchanged input; chinaTime2ZoneTime and the null-input
 * cases are not covered by this. The weekday helpers feed getTimeWeek's Sunday-first 1..7 value
 * into the two week arrays. The China-time conversions chain int8ToMillisecond or
 * long14ToMillisecond into getDateByMillissecond or getDateAndTimeByMillissecond. Apart from the
 * constants and SystemUtils.appLanguage, no state is shared, so calls need no particular order.
 */
package com.selrelia.android.weather.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.weather.R;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间日期工具类
 */
public final class DateUtils implements Serializable {

    private static final String LOG_FILE_NAME = "DateUtils";
    private static final String DATE_MONTH_DAY_PATTERN = "MM-dd";
    private static final String DATE_MONTH_DAY_PATTERN2 = "MM/dd";
    private static final String DATE_ONLY_PATTERN = "yyyy-MM-dd";
    private static final String DATE_PATTERN_ONE = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_POINT_PATTERN = "yyyy.MM.dd";
    /**
     * The quoted T is a literal, and Z reads or writes a numeric zone offset such as -0800 after
     * the six-digit HHmmss time.
     */
    private static final String DATE_UTC_PATTERN = "yyyyMMdd'T'HHmmssZ";
    private static final String DATE_WEEK_PATTERN = "yyyy-MM-dd E";
    private static final String DATE_NO_POINT_PATTERN = "yyyyMMdd";
    /**
     * The month and day characters are quoted, so they are copied as literal text around the
     * zero-padded numbers.
     */
    private static final String FORMAT_MONTH_AND_DAY = "MM'月'dd'日'";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so index 0 must stay Sunday. This array and
     * ENGLISH_WEEK must both keep exactly seven Sunday-first entries, or nWeek - 1 goes out of
     * range.
     */
    private static final String[] CHINESE_WEEK = {
            "日",
            "一",
            "二",
            "三",
            "四",
            "五",
            "六"
    };
    
    /**
     * Same Sunday-first order and indexing as CHINESE_WEEK. Thursday is spelled with five letters,
     * while every other entry has three.
     */
    private static final String[] ENGLISH_WEEK = {
            "Sun",
            "Mon",
            "Tue",
            "Wed",
            "Thurs",
            "Fri",
            "Sat"
    };

    /**
     * Values from 0 up to this bound get a leading zero in getTwoMinute and getTwoHour.
     */
    private static final int TEN = 10;
    private static final String SPACE_LINE_STR = "-";
    /**
     * Prefix placed before the weekday character by getDateAndWeekByMillisecond2.
     */
    private static final String WEEK = "周";
    private static final String DAY = "日";
    private static final String MONTH = "月";


    /**
     * 一天的毫秒数
     */
    public final static int ONE_DAY_MILLISECOND = (24 * 60 * 60 * 1000);

    /**
     * Creates a new SimpleDateFormat on every call, with the default locale and zone.
     * SimpleDateFormat instances are not thread-safe, so no instance is shared between callers.
     */
    private static String dateToString(String formatPattern, Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
        return sdf.format(calendar.getTime());
    }

    /**
     * getZeroClockMillis
     */
    public static long getZeroClockMillis() {
        // Starts from the current instant and zeroes every time-of-day field. For example,
        // 15:42:10.500 local becomes 00:00:00.000 of the same local day.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long mills = cal.getTimeInMillis();
        LogUtils.i(LOG_FILE_NAME, "getZeroClockMillis output:" + mills);
        return mills;
    }

    /**
     * get the week number by millisecond, Sunday is 1. 注意，返回的是从星期天开始的。
     *
     * @param time position
     */
    public static int getTimeWeek(long time) {
        // Calendar.DAY_OF_WEEK yields 1 (Sunday) through 7 (Saturday), and this replaces the
        // initial -1.
        int nRetWeek = -1;
        Date oDate = new Date();
        oDate.setTime(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        nRetWeek = cal.get(Calendar.DAY_OF_WEEK);

        LogUtils.i(LOG_FILE_NAME, "getTimeWeek ouput:" + nRetWeek);

        return nRetWeek;
    }

    /**
     * @param context
     * @param curWeekday
     * @param w
     * @return
     */
    public static String getWeekString(Context context, int curWeekday, int w) {
        String weekString = "";
        int ww = 0;
        // Any negative offset is clamped to -1, so w = -3 still means the day before curWeekday.
        if (w > -1) {
            ww = w;
        } else {
            ww = -1; // 昨天
        }

        // curWeekday is expected in Calendar numbering, 1 = Sunday to 7 = Saturday.
        ww += curWeekday;

        // Wraps once around the week. curWeekday 1 with w -1 gives 0, which becomes 7 (Saturday).
        // curWeekday 6 with w 3 gives 9, which becomes 2 (Monday). A sum above 14 stays above 7,
        // matches no case and returns "".
        if (ww == 0)
            ww = 7; // 本周日
        else if (ww > 7)
            ww -= 7; // 下周
        // Case numbers follow Calendar.DAY_OF_WEEK, so 1 maps to Sunday and 7 to Saturday.
        switch (ww) {
            case 1:
                weekString = context.getString(R.string.forecast_weekly_sunday);
                break;
            case 2:
                weekString = context.getString(R.string.forecast_weekly_monday);
                break;
            case 3:
                weekString = context.getString(R.string.forecast_weekly_tuesday);
                break;
            case 4:
                weekString = context.getString(R.string.forecast_weekly_wednesday);
                break;
            case 5:
                weekString = context.getString(R.string.forecast_weekly_thursday);
                break;
            case 6:
                weekString = context.getString(R.string.forecast_weekly_friday);
                break;
            case 7:
                weekString = context.getString(R.string.forecast_weekly_saturday);
                break;

        }

        return weekString;
    }

    /**
     * 获取本周 几对应的strings id
     * 
     * @param context
     * @param curWeekday
     * @param w
     * @return
     */
    public static int getWeekStringId(Context context, int curWeekday, int w) {
        // Stays forecast_weekly_na when the wrapped value falls outside 1..7.
        int weekStringId = R.string.forecast_weekly_na;
        int ww = 0;
        if (w > -1) {
            ww = w;
        } else {
            ww = -1; // 昨天
        }

        // Same offset and wrap arithmetic as getWeekString. The caller gets a resource id to
        // resolve later instead of a resolved string.
        ww += curWeekday;

        if (ww == 0)
            ww = 7; // 本周日
        else if (ww > 7)
            ww -= 7; // 下周
        switch (ww) {
            case 1:
                weekStringId = R.string.forecast_weekly_sunday;
                break;
            case 2:
                weekStringId = R.string.forecast_weekly_monday;
                break;
            case 3:
                weekStringId = R.string.forecast_weekly_tuesday;
                break;
            case 4:
                weekStringId = R.string.forecast_weekly_wednesday;
                break;
            case 5:
                weekStringId = R.string.forecast_weekly_thursday;
                break;
            case 6:
                weekStringId = R.string.forecast_weekly_friday;
                break;
            case 7:
                weekStringId = R.string.forecast_weekly_saturday;
                break;

        }

        return weekStringId;
    }
    
    /**
     * @param context
     * @param curWeekday
     * @param w
     * @return
     */
    public static String getWeekString2(Context context, int curWeekday, int w) {
        // Same arithmetic as getWeekString, but looks up the forecast_week_* resources instead of
        // forecast_weekly_*. Returns "" when no case matches.
        String weekString = "";
        int ww = 0;
        if (w > -1) {
            ww = w;
        } else {
            ww = -1; // 昨天
        }

        ww += curWeekday;

        if (ww == 0)
            ww = 7; // 本周日
        else if (ww > 7)
            ww -= 7; // 下周
        switch (ww) {
            case 1:
                weekString = context.getString(R.string.forecast_week_sunday);
                break;
            case 2:
                weekString = context.getString(R.string.forecast_week_monday);
                break;
            case 3:
                weekString = context.getString(R.string.forecast_week_tuesday);
                break;
            case 4:
                weekString = context.getString(R.string.forecast_week_wednesday);
                break;
            case 5:
                weekString = context.getString(R.string.forecast_week_thursday);
                break;
            case 6:
                weekString = context.getString(R.string.forecast_week_friday);
                break;
            case 7:
                weekString = context.getString(R.string.forecast_week_saturday);
                break;

        }

        return weekString;
    }

    /**
     * get the chinese week string by millisecond
     * @param time
     *            position
     */
    public static String getTimeWeekString(Context context, long time) {
        // The context argument is not read here, which is why callers can pass null.
        int nWeek = getTimeWeek(time);
        LogUtils.i(LOG_FILE_NAME, "nWeek:" + nWeek);

        String strResult = "";
        if (nWeek < 0) {
            LogUtils.e(LOG_FILE_NAME, "getTimeWeek error:");
        } else {
            // Maps the 1-based weekday to the array. For example, Tuesday is DAY_OF_WEEK 3, which
            // gives CHINESE_WEEK[2], "二".
            strResult = CHINESE_WEEK[nWeek - 1];
            LogUtils.i(LOG_FILE_NAME, "getTimeWeekString ouput:" + strResult);
        }

        return strResult;
    }
    /**
     * get the week string by millisecond, chinese or english by app language
     */
    public static String getTimeWeekStringForWidget(Context context, long time) {
        int nWeek = getTimeWeek(time);
        LogUtils.i(LOG_FILE_NAME, "nWeek:" + nWeek);

        String strResult = "";
        if (nWeek < 0) {
            LogUtils.e(LOG_FILE_NAME, "getTimeWeek error:");
        } else {
            // Only the CN and TW app languages select Chinese labels; every other language value
            // falls through to the English array.
            if (SystemUtils.appLanguage == InvariantUtils.SystemLanguage.CN
                    || SystemUtils.appLanguage == InvariantUtils.SystemLanguage.TW) {
                strResult = CHINESE_WEEK[nWeek - 1];
            } else {
                strResult = ENGLISH_WEEK[nWeek - 1];
            }      
            LogUtils.i(LOG_FILE_NAME, "getTimeWeekString ouput:" + strResult);
        }

        return strResult;
    }

    /**
     * get the minute string "00","01","02".....
     * 
     * @param
     */
    public static String getTwoMinute(int minute) {
        // Only 0 through 9 are padded, so 7 becomes "07". Negative and larger values pass through
        // unchanged: -3 stays "-3" and 123 stays "123".
        String temp = minute + "";
        if (minute < TEN && minute >= 0) {
            temp = "0" + minute;
        }
        return temp;
    }

    /**
     * get the hour string "00","01","02".....
     * 
     * @param
     */
    public static String getTwoHour(int hour) {
        // Same padding rule as getTwoMinute, so 5 becomes "05" and 23 stays "23".
        String temp = hour + "";
        if (hour < TEN && hour >= 0) {
            temp = "0" + hour;
        }
        return temp;
    }

    /**
     * get the current date and time by millisecond
     * 
     */
    public static String getCurrentDateAndTime() {
        Date oDate = new Date();
        oDate.setTime(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        // Formats the current instant in the default zone with the full yyyy-MM-dd HH:mm:ss
        // pattern.
        String strResult = dateToString(DATE_PATTERN_ONE, cal);
        return strResult;
    }

    /**
     * 获取当前日期
     */
    public static String getTodayFormat() {
        long time = System.currentTimeMillis();
        // Uses the same pattern as DATE_ONLY_PATTERN, in the default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String ret = sdf.format(new Date(time));
        return ret;
    }

    /**
     * get the utc date and time from millisecond ou date & time - time zone
     */
    public static String getUtcCurrentDateAndTime() {
        // The zone offset in effect now, daylight saving included, is taken off. The result is
        // formatted in the device zone, so it reads as UTC wall time. For example, at UTC+8 the
        // offset is 28800000 ms.
        Date oDate = new Date();
        long currentMills = System.currentTimeMillis();
        try {
            // Any exception is swallowed, and the local wall time is then returned unchanged.
            currentMills -= TimeZone.getDefault().getOffset(currentMills);
        } catch (Exception e) {
        }
        oDate.setTime(currentMills);
        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        String strResult = dateToString(DATE_PATTERN_ONE, cal);
        return strResult;
    }

    /**
     * get current time hour string
     */
    public static String getCurrentTimeAndHourString() {
        Date oDate = new Date();
        oDate.setTime(System.currentTimeMillis());

        // HH is the 24-hour field, so a quarter past nine in the evening reads "21:15".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(oDate);
    }

    /**
     * get current time hour and minute like 11:00
     */
    public static int[] getCurrentTimeAndHour() {
        Date oDate = new Date();
        oDate.setTime(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        // arr[0] holds the 24-hour value (0-23) and arr[1] the minute (0-59).
        int[] arr = new int[2];
        arr[0] = cal.get(Calendar.HOUR_OF_DAY);
        arr[1] = cal.get(Calendar.MINUTE);

        return arr;
    }

    /**
     * get current time hour like 11:00
     */
    public static int getCurrentTimeHour() {
        Date oDate = new Date();
        oDate.setTime(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        // HOUR_OF_DAY is the 24-hour field, 0-23.
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentTimeMinute() {
        Date oDate = new Date();
        oDate.setTime(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        return cal.get(Calendar.MINUTE);
    }

    /**
     * 判断当前时间是否为夜到黎明的时间段
     */
    public static boolean isCurrentTimeNight() {
        
        int curTime = getCurrentTimeHour();

        // Night covers hours 0-5 and 18-23. At 17:59 this returns false, and at 18:00 it returns
        // true.
        if (curTime < 6 || curTime >= 18) {
            return true;
        }

        return false;
    }

    public static boolean isCurrentTimeForeNoon() {
        
        int curTime = getCurrentTimeHour();
        // Hours 0 through 12 inclusive count, so 12:59 still returns true and 13:00 returns false.
        if (curTime <= 12) {
            return true;
        }
        return false;
    }

    /**
     * get the date and time by millisecond
     * 
     * @param millisecond
     *            milliseccond
     */
    public static String getDateAndTimeByMillissecond(long millisecond) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millisecond);
        // The literal pattern matches DATE_PATTERN_ONE.
        String strResult = dateToString("yyyy-MM-dd HH:mm:ss", cal);
        return strResult;
    }

    /**
     * get date string by millisecond
     * 
     * @param millisecond
     *            milliseccond
     */
    public static String getDateByMillissecond(long millisecond) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millisecond);
        // Produces eight digits with no separators. chinaDate2ZoneDate returns this form.
        String strResult = dateToString(DATE_NO_POINT_PATTERN, cal);
        return strResult;
    }

    /**
     * get the current date by millisecond
     *
     */
    public static String getCurrentDate() {
        Date oDate = new Date();
        oDate.setTime(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        // Same eight-digit form as getDateByMillissecond, for the current instant.
        String strResult = dateToString(DATE_NO_POINT_PATTERN, cal);
        return strResult;
    }

    /**
     * getCurrentTime
     * @return millisecond
     */
    public static long getCurrentMillisecond() {
        return System.currentTimeMillis();
    }

    /**
     * get the date and week by millisecond eg:2011-03-29 二
     * 
     * @param time
     *            position :milliseccond
     */
    public static String getDateAndWeekByMillisecond(long time) {
        Date oDate = new Date();
        oDate.setTime(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        // The date part comes from the Calendar in the default zone. The weekday is appended after
        // a space.
        String strResult = dateToString(DATE_ONLY_PATTERN, cal);
        // Passes null for the Context, which getTimeWeekString never reads.
        strResult += " " + DateUtils.getTimeWeekString(null, time);
        LogUtils.i(LOG_FILE_NAME, "getDateAndWeekByMillisecond ouput:" + strResult);

        return strResult;
    }

    public static String getDateAndWeekByMillisecond2(long time) {
        Date oDate = new Date();
        oDate.setTime(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        String strResult = dateToString(DATE_ONLY_PATTERN, cal);
        // Adds the WEEK prefix, so the weekday part reads like "周二" rather than a bare "二".
        strResult += " " + WEEK + DateUtils.getTimeWeekString(null, time);
        LogUtils.i(LOG_FILE_NAME, "getDateAndWeekByMillisecond ouput:" + strResult);

        return strResult;
    }    
    public static String getDateAndWeekByMillisecondForWidget(Context context,long time) {
        Date oDate = new Date();
        oDate.setTime(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        String strResult = dateToString(DATE_ONLY_PATTERN, cal);
        // The weekday suffix is Chinese or English, depending on SystemUtils.appLanguage.
        strResult += " " + DateUtils.getTimeWeekStringForWidget(context, time);
        LogUtils.i(LOG_FILE_NAME, "getDateAndWeekByMillisecond ouput:" + strResult);
        return strResult;
    }

    /**
     * Returns null when parsing throws ParseException. SimpleDateFormat is lenient by default, so
     * out-of-range fields roll over; for example, month 13 becomes January of the next year.
     */
    private static Date stringToDate(String dateStr, String formatPattern) {
        Date date = null;
        DateFormat format = new SimpleDateFormat(formatPattern);
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * get millisecond by date and time
     * 
     * @param date
     *            :milliseccond get millisecond by date and time
     */
    public static long getMillisecondByDate(String date) {
        long mills = 0;
        // Expects dots between the fields, as in yyyy.MM.dd, and reads the result as local
        // midnight.
        Date da = stringToDate(date, DATE_POINT_PATTERN);
        // On failure mills stays 0, which callers cannot tell apart from the epoch itself.
        if (null == da) {
            // stringToDate error
            LogUtils.e(LOG_FILE_NAME, "stringToDate error:");
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(da);
            mills = cal.getTimeInMillis();
            LogUtils.i(LOG_FILE_NAME, "getMillisecondByDate ouput:" + mills);
        }
        return mills;
    }

    public static long getMillisecondByDate2(String date) {
        long mills = 0;
        // Parses the full yyyy-MM-dd HH:mm:ss form. It also returns 0 on failure.
        Date da = stringToDate(date, DATE_PATTERN_ONE);
        if (null == da) {
            // stringToDate error
            LogUtils.e(LOG_FILE_NAME, "stringToDate error:");
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(da);
            mills = cal.getTimeInMillis();
            LogUtils.i(LOG_FILE_NAME, "getMillisecondByDate ouput:" + mills);
        }
        return mills;
    }

    public static Date getMillisecondByDateForSpecial(String date) {
        // Returns the parsed Date for an eight-digit yyyyMMdd string, or null if parsing fails.
        Date da = stringToDate(date, DATE_NO_POINT_PATTERN);
        return da;
    }

    /**
     * get the month and day by millieseccond 11-10
     */
    public static String getMonthAndDayByMillisecond(long time) {
        Date oDate = new Date();
        oDate.setTime(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        // Month and day are zero-padded and joined by a dash.
        String strResult = dateToString(DATE_MONTH_DAY_PATTERN, cal);
        LogUtils.i(LOG_FILE_NAME, "getMonthAndDayByMillisecond ouput:" + strResult);

        return strResult;
    }

    /**
     * get hour and time by millisecond
     */
    public static String getHourAndTimeByMillisecond(long time) {
        Date oDate = new Date();
        oDate.setTime(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        // Produces 24-hour hour and minute, joined by a colon.
        String strResult = dateToString("HH:mm", cal);
        LogUtils.i(LOG_FILE_NAME, "getHourAndTimeByMillisecond ouput:" + strResult);

        return strResult;
    }

    /**
     * get the month and day by millieseccond 11/10
     */
    public static String getMonthAndDayByMillisecond2(long time) {
        Date oDate = new Date();
        oDate.setTime(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        // The quoted slash gives the same output as DATE_MONTH_DAY_PATTERN2.
        String strResult = dateToString("MM'/'dd", cal);
        LogUtils.i(LOG_FILE_NAME, "getMonthAndDayByMillisecond ouput:" + strResult);

        return strResult;
    }

    /**
     * 字符串date 和 系统时间之间的比较
     * true 需要更新  false不需要更新
     * 字符串date的格式是yyyyMMdd
     * limit 时间天数间隔
     */
    public static boolean compareWithSystemToUpdate(String str1, long time, int limit) {
        // Stays false for an empty str1, an unparsable date, or when today is not at least limit
        // days after str1.
        boolean result = false;

        if (!TextUtils.isEmpty(str1)) {
            // A limit of 0 is treated as 1 day.
            if (limit == 0) {
                limit = 1;
            }
            SimpleDateFormat simpleDateFormat = null;
            try {
                simpleDateFormat = new SimpleDateFormat(DATE_NO_POINT_PATTERN);
                Date date1 = simpleDateFormat.parse(str1);
                // Formatting time to yyyyMMdd and parsing it back truncates it to local midnight.
                // Both sides are then whole days, and differ counts the days from str1 to that
                // day.
                Date date2 = simpleDateFormat.parse(simpleDateFormat.format(new Date(time)));
                long differ = date2.getTime() - date1.getTime();
                int differDay = (int) (differ / ONE_DAY_MILLISECOND);
                // For example, if str1 is yesterday and limit is 1, then differ is 86400000 and
                // differDay is 1, so this returns true. If str1 is today or a future date, differ
                // is not positive and the result stays false.
                if (differ > 0 && differDay >= limit) {
                    result = true;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    /**
     * 字符串date 和 系统时间之间的比较
     * true 需要提示并且需要更新  false不需要提示
     * 字符串date的格式是yyyyMMdd
     */
    public static boolean compareWithSystemAndToast(String str1, long time, int limit) {
        boolean result = false;

        // An empty str1 never triggers.
        if (TextUtils.isEmpty(str1)) {
            return false;
        }

        if (limit == 0) {
            // A limit of 0 is treated as 4 days.
            limit = 4;
        }

        SimpleDateFormat simpleDateFormat = null;
        try {
            simpleDateFormat = new SimpleDateFormat(DATE_NO_POINT_PATTERN);
            Date date1 = simpleDateFormat.parse(str1);
            Date date2 = simpleDateFormat.parse(simpleDateFormat.format(new Date(time)));
            // The sign is the reverse of compareWithSystemToUpdate: differ is positive when str1
            // lies after the day of time.
            long differ = date1.getTime() - date2.getTime();
            int differDay = (int) (differ / ONE_DAY_MILLISECOND);

            // A past date triggers only when it is at least 7 days back; 6 days back gives -6 and
            // false. A future date triggers when it is more than limit days ahead. With limit 0
            // made into 4, 5 days ahead gives true and 4 days ahead gives false.
            if (differ < 0) {
                if (differDay <= -7) {
                    result = true;
                }
            } else {
                if (differDay > limit) {
                    result = true;
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        return result;
    }


    /**
     * 获取当前的月份数，从0开始
     */
    public static int getCurrentMonth() {
        Date oDate = new Date();
        oDate.setTime(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        // Calendar.MONTH is zero-based, so January returns 0 and December returns 11.
        return cal.get(Calendar.MONTH);
    }

    /**
     * get the current date by millisecond 11/02
     * 
     */
    public static String getCurrentMonthAndDay() {
        Date oDate = new Date();
        oDate.setTime(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        // Zero-padded month and day joined by a slash.
        String strResult = dateToString(DATE_MONTH_DAY_PATTERN2, cal);
        LogUtils.i(LOG_FILE_NAME, "getCurrentMonthAndDay ouput:" + strResult);
        return strResult;
    }

    public static String getCurrentMonthAndDay3() {
        Date oDate = new Date();
        oDate.setTime(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        // Zero-padded month and day joined by a dash.
        String strResult = dateToString(DATE_MONTH_DAY_PATTERN, cal);
        LogUtils.i(LOG_FILE_NAME, "getCurrentMonthAndDay ouput:" + strResult);
        return strResult;
    }

    /**
     * get the current date by millisecond 10月11日
     */
    public static String getCurrentMonthAndDay2() {
        Date oDate = new Date();
        oDate.setTime(System.currentTimeMillis());

        // For example, month 3 and day 5 format as "03月05日".
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_MONTH_AND_DAY);
        String strResult = format.format(oDate);

        LogUtils.i(LOG_FILE_NAME, "getCurrentMonthAndDay2 ouput:" + strResult);

        return strResult;
    }

    /**
     * get current china date and month
     */
    public static String getCurrentChinaMonthAndDay() {
        String resuString = "";

        Date date = new Date(Long.valueOf(System.currentTimeMillis()));
        Calendar cal = Calendar.getInstance(); // 获得一个日历对象
        cal.setTime(date);
        // Passes the solar date with a 1-based month (Calendar.MONTH + 1). Elements 1 and 2 of the
        // returned array are each zero-padded with getTwoMinute and joined with a dash.
        int[] moonCalendar = ChineseCalendar.sCalendarSolarToLundar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
        resuString = DateUtils.getTwoMinute(moonCalendar[1]) + "-" + DateUtils.getTwoMinute(moonCalendar[2]);

        LogUtils.i(LOG_FILE_NAME, "getCurrentChinaMonthAndDay ouput:" + resuString);

        return resuString;
    }

    /**
     * get china date by millisecond
     * 
     * @param time
     *            :millisecond
     */
    public static String getChinaDateByMillisecond(long time) {
        // Delegates the whole conversion and only logs the result.
        String resutString = ChineseCalendar.longTimeToChineseCalendar(time);
        LogUtils.i(LOG_FILE_NAME, "getChinaDateByMillisecond ouput:" + resutString);
        return resutString;
    }

    /**
     * utc时间转本地日期时间 eg: input:20110404T132100-0800 output:yyyy-MM-dd HH:mm:ss
     */
    public static String utcToDateAndTime(String utcTime) {
        LogUtils.i(LOG_FILE_NAME, "utcToDateAndTime  utcTime:" + utcTime);

        String strResult = "";
        // The Z field reads the offset written in the string, so the parsed instant follows that
        // offset and not the device zone.
        SimpleDateFormat format = new SimpleDateFormat(DATE_UTC_PATTERN);
        format.setTimeZone(TimeZone.getDefault());
        try {
            Date date = format.parse(utcTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Output is formatted in the device zone. For example, T132100-0800 is 21:21 UTC,
            // which shows as 05:21 on the following day on a UTC+8 device.
            strResult = dateToString(DATE_PATTERN_ONE, calendar);
        } catch (ParseException e) {
            e.printStackTrace();
            LogUtils.e(LOG_FILE_NAME, "utcToDateAndTime ParseException");
        }

        LogUtils.i(LOG_FILE_NAME, "utcToDateAndTime ouput:" + strResult);

        return strResult;
    }

    /**
     * eg: utc时间转本地时间 utc input:20110404T132100-0800
     */
    public static long utcToMillisecond(String utcTime) {
        LogUtils.i(LOG_FILE_NAME, "utcToMillisecond utcTime:" + utcTime);

        long mills = 0;
        // Parses the same T-separated pattern with an offset. The instant is fixed by the offset
        // in the string, and the result stays 0 on failure.
        SimpleDateFormat format = new SimpleDateFormat(DATE_UTC_PATTERN);
        format.setTimeZone(TimeZone.getDefault());
        try {
            Date date = format.parse(utcTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            mills = calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            LogUtils.e(LOG_FILE_NAME, "utcToMillisecond ParseException");
        }

        LogUtils.i(LOG_FILE_NAME, "utcToMillisecond ouput:" + mills);

        return mills;
    }

    /**
     * Splits a yyyyMMdd integer by division. For a value ending in 0315, (date % 10000) / 100 - 1
     * gives MONTH 2 (March) and date % 100 gives day 15, while date / 10000 is the year.
     */
    public static long int8ToMillisecond(int date) {
        LogUtils.i(LOG_FILE_NAME, "int8ToMillisecond input:" + date);

        // The Calendar starts from now, so every time field is explicitly zeroed to get local
        // midnight of that date. Lenient Calendar rolls out-of-range fields over rather than
        // rejecting them.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, date / 10000);
        calendar.set(Calendar.MONTH, (date % 10000) / 100 - 1);
        calendar.set(Calendar.DAY_OF_MONTH, date % 100);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long mills = calendar.getTimeInMillis();

        LogUtils.i(LOG_FILE_NAME, "int8ToMillisecond output:" + mills);

        return mills;
    }

    /**
     * Splits a 14-digit yyyyMMddHHmmss long. Trailing digits 132100 give hour 132100 / 10000 = 13,
     * minute 2100 / 100 = 21 and second 0. The month is again reduced by 1 for Calendar's
     * zero-based field.
     */
    public static long long14ToMillisecond(long datetime) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, (int)(datetime / 10000000000L));
        calendar.set(Calendar.MONTH, (int)((datetime % 10000000000L) / 100000000L - 1));
        calendar.set(Calendar.DAY_OF_MONTH, (int)((datetime % 100000000L) / 1000000L));
        calendar.set(Calendar.MILLISECOND, 0);//毫秒

        calendar.set(Calendar.HOUR_OF_DAY, (int)(( datetime %1000000L ) / 10000L));//时
        calendar.set(Calendar.MINUTE, (int)(( datetime % 10000L ) / 100L));//分
        calendar.set(Calendar.SECOND, (int)(datetime%100L));//秒
        long mills = calendar.getTimeInMillis();

        LogUtils.i(LOG_FILE_NAME, "int8ToMillisecond output:" + mills);

        return mills;
    }

    /**
     * 时间到UTC标准时间转换
     * 
     * @param date
     * @return
     */
    public static String dateToUtc(String date) {
        LogUtils.i(LOG_FILE_NAME, "dateToUtc input:" + date);

        String strUtc = "";
        // Parses yyyy.MM.dd as local midnight. The result is then formatted in the device zone, so
        // the output carries local clock 000000 and the device's own offset, such as +0800 on a
        // UTC+8 device.
        SimpleDateFormat format = new SimpleDateFormat(DATE_POINT_PATTERN);
        format.setTimeZone(TimeZone.getDefault());
        try {
            Date d = format.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            strUtc = dateToString(DATE_UTC_PATTERN, calendar);
        } catch (ParseException e) {
            e.printStackTrace();
            LogUtils.e(LOG_FILE_NAME, "dateToUtc ParseException");
        }

        LogUtils.i(LOG_FILE_NAME, "dateToUtc output:" + strUtc);

        return strUtc;
    }

    /**
     * 判断时间是否在2011年春节期间（2月3日至2月6日之间）
     */
    public static boolean isCurrentDaySpringFestival(long millsecond) {
        // The window runs from the fixed year's Calendar MONTH 1 (February), day 3 at 00:00, to
        // day 6 at 00:00.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, 2011);
        cal.set(Calendar.MONTH, 1);
        cal.set(Calendar.DAY_OF_MONTH, 3);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long begin = cal.getTimeInMillis();
        cal.set(Calendar.DAY_OF_MONTH, 6);
        long end = cal.getTimeInMillis();
        boolean result = false;
        // Both ends are exclusive. An instant exactly at the start returns false, and nothing on
        // day 6 itself counts.
        if (millsecond > begin && millsecond < end) {
            result = true;
        } else {
            result = false;
        }
        LogUtils.i(LOG_FILE_NAME, "isCurrentDaySpringFestival result:" + result);
        return result;
    }

    public static String chinaDate2ZoneDate(String date) {
        // Empty input returns "" before any parsing.
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // Non-numeric input becomes 0 through convertStringToInt and is then still passed to
        // int8ToMillisecond.
        int fristDate = convertStringToInt(date);
        long Millisecond = int8ToMillisecond(fristDate);
        String s = "";
        // Takes local midnight of the given date, adds the local offset and subtracts 8 hours. On
        // a UTC+8 device the two cancel and the same date returns. On a UTC+0 device the value
        // moves 8 hours earlier, to 16:00 of the previous day, so the previous date is returned in
        // yyyyMMdd form.
        try {
            // 北京时间(UTC+8)转为本地时区
            s = getDateByMillissecond(Millisecond + TimeZone.getDefault().getOffset(Millisecond) - 28800000L);
        } catch (RuntimeException e) {
        } catch (Exception e) {
        }

        return s;
    }

    public static String chinaTime2ZoneTime(String dateTime) {

        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        String temp = dateTime;
        String tempDateString = "";
        // Spaces and colons become dashes, and the split pieces are concatenated. A yyyy-MM-dd
        // HH:mm:ss string therefore turns into the 14 digits that long14ToMillisecond expects.
        if (temp.contains(" ")) {
            temp = temp.replace(" ", "-");
        }
        if (temp.contains(":")) {
            temp = temp.replace(":", "-");
        }
        String[] array = temp.split("-");
        for (int i = 0; i < array.length; i++) {
            tempDateString += array[i];
        }
        // Long.parseLong sits outside the try block, so a NumberFormatException from non-digit
        // input propagates to the caller.
        long fristDate = Long.parseLong(tempDateString);
        long Millisecond = long14ToMillisecond(fristDate);
        String s = "";
        // Applies the same UTC+8 shift as chinaDate2ZoneDate. On a UTC+0 device, 13:21:00 on a
        // given date becomes 05:21:00 on the same date.
        try {
            // 北京时间(UTC+8)转为本地时区
            s = getDateAndTimeByMillissecond(Millisecond + TimeZone.getDefault().getOffset(Millisecond) - 28800000L);
        } catch (RuntimeException e) {
        } catch (Exception e) {
        }

        return s;
    }

    /**
     * Returns 0 for empty or non-numeric input, so a real "0" cannot be told apart from a failure.
     * The error log uses a line number taken from the current thread's stack trace.
     */
    public static int convertStringToInt(String str) {
        int index = 0;
        if (TextUtils.isEmpty(str))
            return index;
        try {
            index = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            LogUtils.e(LOG_FILE_NAME, Thread.currentThread().getStackTrace()[2].getLineNumber(),
                    "NumberFormatException, str:" + str);
        }
        return index;
    }

    /**
     * 格式化更新时间为 MM-dd HH:mm
     * 
     * @param updateTime
     * @return
     */
    public static String formatUpdateTime(String updateTime) {
        String result = updateTime;
        // Empty input and the literal "0" both give "". Input that does not parse is returned
        // unchanged.
        if (!TextUtils.isEmpty(result) && !"0".equals(result)) {
            SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN_ONE);
            try {
                Date date = format.parse(updateTime);
                // Keeps only the month, day, hour and minute, so "… 13:21:05" becomes "MM-dd
                // 13:21".
                SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");
                result = format2.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            result = "";
        }

        return result;
    }

    /**
     * 格式化给外部提供的时间到日格式
     * 
     * @param input
     * @return
     */
    public static String formatExternalTimeFormat(String input) {
        String result = input;
        SimpleDateFormat formatIn = new SimpleDateFormat(DATE_PATTERN_ONE);
        SimpleDateFormat formatOut = new SimpleDateFormat(
                DATE_NO_POINT_PATTERN);
        try {
            // On a ParseException the input is returned as given. Otherwise the date part is
            // returned as eight digits.
            Date date = formatIn.parse(input);
            result = formatOut.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 返回当前语言的id, 0 cn, 1 tw, 2 english
     * 
     * @param context
     * @return
     */
    public static int getCurrentLocale(Context context) {
        Locale mLocale = context.getResources().getConfiguration().locale;
        int localeType = 0;
        // Locale.equals compares language, country and variant exactly, so en_CA matches none of
        // these. Any locale that matches no branch, such as fr_FR, keeps the default 0, the same
        // as Chinese.
        if (Locale.UK.equals(mLocale) || Locale.US.equals(mLocale) || Locale.ENGLISH.equals(mLocale)) {
            localeType = 2;
        } else if (Locale.TAIWAN.equals(mLocale) || Locale.TRADITIONAL_CHINESE.equals(mLocale)) {
            localeType = 1;
        } else if (Locale.CHINA.equals(mLocale) || Locale.CHINESE.equals(mLocale)) {
            localeType = 0;
        }

        return localeType;
    }

   
}
