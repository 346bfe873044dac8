/*
 * Static helpers for a weather widget. They turn millisecond times into packed YYYYMMDD integers
 * and back, and they format dates, weekdays and clock times by device locale. They also map
 * large-picture weather codes to small-picture codes, convert Celsius to Fahrenheit, and open a
 * clock or calendar app by trying a chain of explicit components. Weekday text flows from
 * getTimeWeek, which yields Calendar's 1 (Sunday) to 7 (Saturday), into the getTimeWeekString
 * variants, which index the seven-entry week arrays with that value minus one. Both static maps
 * are filled by static initializers when the class loads, and the launch chains rely on
 * startActivity throwing to move on to the next candidate.
 */
package com.selrelia.android.weather.widget.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.util.Log;

import com.selrelia.android.weather.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds only static members, so there is no instance state to serialize despite implementing
 * Serializable.
 */
public final class DateUtils implements Serializable {

    public  static final String WEATHER_AUTHORITY = "com.selrelia.android.weather.provider";

    /**
     * Keys are large-picture weather codes and values are the small-picture codes that replace
     * them; any code without a key keeps its own value.
     */
    private static HashMap<Integer, Integer> sMapWeatherSmallPic = new HashMap<Integer, Integer>();

    static {
        // 大图天气代码对应的小图天气代码
        sMapWeatherSmallPic.put(7, 14);
        sMapWeatherSmallPic.put(8, 14);
        sMapWeatherSmallPic.put(18, 14);
        sMapWeatherSmallPic.put(19, 14);
        sMapWeatherSmallPic.put(20, 14);
        sMapWeatherSmallPic.put(10, 14);
        sMapWeatherSmallPic.put(21, 5);
        sMapWeatherSmallPic.put(23, 5);
        sMapWeatherSmallPic.put(24, 5);
        sMapWeatherSmallPic.put(29, 28);
        sMapWeatherSmallPic.put(30, 14);
        sMapWeatherSmallPic.put(31, 14);
    }

    /**
     *
     * @return 返回小图片
     */
    public static int composeSmallPictureWeatherCode(int code) {
        // Starts from the input so that unmapped or out-of-range codes pass through unchanged,
        // e.g. 8 becomes 14, 3 stays 3 (in range, no key) and 40 stays 40 (above 32).
        int picCode = code;
        if (code <= WEATHER_NUMBER_INVARIANT_32 && code >= WEATHER_NUMBER_INVARIANT_1) {
            if (sMapWeatherSmallPic.containsKey(code)) {
                picCode = sMapWeatherSmallPic.get(code);
            }
        }
        return picCode;
    }

    /**
     * Keyed by a display label; each value is a two-element array of package name then activity
     * class name.
     */
    private static HashMap<String, String[]> sClockCompnentMap = new HashMap<String, String[]>();

    static {
        sClockCompnentMap.put("HTC",
                new String[] {"com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"});
        sClockCompnentMap.put("Standar Alarm Clock",
                new String[] {"com.htc.android.worldclock", "com.android.deskclock.AlarmClock"});
        sClockCompnentMap.put("Froyo Nexus Alarm Clock",
                new String[] {"com.google.android.deskclock", "com.android.deskclock.DeskClock"});
        sClockCompnentMap.put("Moto Blur Alarm Clock",
                new String[] {"com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock"});
        sClockCompnentMap.put("Samsung Galaxy Clock",
                new String[] {"com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"});
        sClockCompnentMap.put("google 2.1 Clock",
                new String[] {"com.android.deskclock", "com.android.deskclock.DeskClock"});
        // Same key as the previous put, so HashMap replaces that entry with an identical value and
        // the map ends with six keys.
        sClockCompnentMap.put("google 2.1 Clock",
                new String[] {"com.android.deskclock", "com.android.deskclock.DeskClock"});
    }

    private static final String CHINA_DATE_MONTH_DAY = "MM'月'dd'日'";

    private static final String US_DATE_MONTH_DAY = "MM/dd";

    private static final String DATE_ONLY_PATTERN2 = "MM'月'dd'日' yyyy";

    private static final String DATE_ONLY_PATTERN = "yyyy-MM-dd";

    private static final String DATE_MONTH_DAY_PATTERN = "MM-dd";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, the span used to shift times by whole days.
     */
    public static final int ONE_DAY_MILLISECOND = 86400000;

    private static final String WEEK = "E";

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday and index 6 is Saturday;
     * ENGLISH_WEEK follows the same order.
     */
    private static final String[] CHINESE_WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private static final String[] ENGLISH_WEEK = {"Sun", "Mon", "Tue", "Wed", "Thurs", "Fri", "Sat"};

    /**
     * Shared static formatter created with the default locale at class load and reused by
     * getUpdateText; output looks like "03月05日  14:07", with two spaces before the time.
     */
    private static final SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("MM'月'dd'日'  HH:mm");

    /**
     * English counterpart used by getUpdateTextEnglish, producing text like "03-05 14:07".
     */
    private static final SimpleDateFormat FORMAT_TIME_ENGLISH = new SimpleDateFormat("MM'-'dd HH:mm");

    private static final String EQUAL = " = ";
   
    /**
     * Each constant equals its own suffix; they serve as bounds such as the 1 to 32 weather-code
     * range and the 8 and 20 night-hour limits.
     */
    public static final int WEATHER_NUMBER_INVARIANT_0 = 0;
    
    public static final int WEATHER_NUMBER_INVARIANT_1 = 1;
    
    public static final int WEATHER_NUMBER_INVARIANT_2 = 2;
    
    public static final int WEATHER_NUMBER_INVARIANT_3 = 3;
    
    public static final int WEATHER_NUMBER_INVARIANT_4 = 4;
    
    public static final int WEATHER_NUMBER_INVARIANT_5 = 5;
    
    public static final int WEATHER_NUMBER_INVARIANT_6 = 6;

    public static final int WEATHER_NUMBER_INVARIANT_7 = 7;

    public static final int WEATHER_NUMBER_INVARIANT_8 = 8;

    public static final int WEATHER_NUMBER_INVARIANT_9 = 9;

    public static final int WEATHER_NUMBER_INVARIANT_10 = 10;

    public static final int WEATHER_NUMBER_INVARIANT_11 = 11;

    public static final int WEATHER_NUMBER_INVARIANT_12 = 12;

    public static final int WEATHER_NUMBER_INVARIANT_13 = 13;

    public static final int WEATHER_NUMBER_INVARIANT_14 = 14;

    public static final int WEATHER_NUMBER_INVARIANT_15 = 15;

    public static final int WEATHER_NUMBER_INVARIANT_16 = 16;

    public static final int WEATHER_NUMBER_INVARIANT_17 = 17;

    public static final int WEATHER_NUMBER_INVARIANT_18 = 18;

    public static final int WEATHER_NUMBER_INVARIANT_19 = 19;

    public static final int WEATHER_NUMBER_INVARIANT_20 = 20;

    public static final int WEATHER_NUMBER_INVARIANT_21 = 21;

    public static final int WEATHER_NUMBER_INVARIANT_22 = 22;

    public static final int WEATHER_NUMBER_INVARIANT_23 = 23;

    public static final int WEATHER_NUMBER_INVARIANT_24 = 24;

    public static final int WEATHER_NUMBER_INVARIANT_25 = 25;

    public static final int WEATHER_NUMBER_INVARIANT_26 = 26;

    public static final int WEATHER_NUMBER_INVARIANT_27 = 27;

    public static final int WEATHER_NUMBER_INVARIANT_28 = 28;

    public static final int WEATHER_NUMBER_INVARIANT_29 = 29;

    public static final int WEATHER_NUMBER_INVARIANT_30 = 30;

    public static final int WEATHER_NUMBER_INVARIANT_31 = 31;

    public static final int WEATHER_NUMBER_INVARIANT_32 = 32;
    
    // 补零条件最大值
    private static final int TWO_ZERO = 100;
    
    /**
     * With TWO_ZERO (100), places the month in the hundreds and the year above the ten-thousands
     * when fmtCalendar packs a date.
     */
    private static final int FOUR_ZERO = 10000;
    
    public static final String STR_ZERO = "0";

    /**
     * 60*60*1000*24*5 = 432,000,000 ms, five days; it is evaluated in int arithmetic, which fits,
     * then widened to long.
     */
    public static final long FIVE_DAYS = 60 * 60 * 1000 * 24 * 5;

    /**
     * Returns 2 for English, 1 for traditional Chinese, and 0 for simplified Chinese and for every
     * locale that matches none of the checks. Locale.equals compares language and country exactly,
     * so a locale such as English with another country code matches none of UK, US or ENGLISH and
     * falls to 0.
     */
    public static int getCurrentLocale(Context context) {
        Locale mLocale = context.getResources().getConfiguration().locale;
        // UK English ENGLISH TAIWAN HINESE TRADITIONAL_CHINESE CHINA
        // CHINESE
        int localeType = 0;
        // 英文地区
        if (Locale.UK.equals(mLocale) || Locale.US.equals(mLocale) || Locale.ENGLISH.equals(mLocale)) {
            localeType = 2;
            // 繁体中文地区
        } else if (Locale.TAIWAN.equals(mLocale) || Locale.TRADITIONAL_CHINESE.equals(mLocale)) {
            localeType = 1;
            // 简体中文地区
        } else if (Locale.CHINA.equals(mLocale) || Locale.CHINESE.equals(mLocale)) {
            localeType = 0;
        }
        return localeType;
    }

    /**
     * 返回当前时间的毫秒数
     */
    public static long getCurrentMillisecond() {
        return System.currentTimeMillis();
    }

    // / <summary>
    // / 获取指定日期时间的YYYYMMDD
    // / </summary>
    // / <param name="datetime">指定日期时间的毫秒数</param>
    // / <returns> YYYYMMDD </returns>
    public static int fmtCalendar(long datetime) {
        Calendar calendar = Calendar.getInstance();
        // A zero argument means "now", so the epoch instant itself cannot be requested; any other
        // value sets the calendar time.
        if (datetime != 0) {
            calendar.setTimeInMillis(datetime);
        }
        // MONTH is zero-based, hence the +1; for year Y, month index 2 and day 5 the result is
        // Y*10000 + 3*100 + 5, i.e. Y0305 as a decimal integer.
        int yyyyMmDd = calendar.get(Calendar.YEAR) * FOUR_ZERO + (calendar.get(Calendar.MONTH) + 1) * TWO_ZERO
                + calendar.get(Calendar.DATE);
        return yyyyMmDd;
    }
    
    /**
     * 获取当前时间的分钟数。
     */
    public static int getCurrentTimeMinute() {
        Date oDate = new Date();
        oDate.setTime(System.currentTimeMillis());

        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        // Minute within the current hour in the default time zone, 0 to 59.
        int minute = cal.get(Calendar.MINUTE);
        
        return minute;
    }

    // 获取摄氏度或者华氏度
    public static int getCelsiusOrFahrenheit(Context context) {
        // Returns 0 for any context; the context argument is not read.
        return WEATHER_NUMBER_INVARIANT_0;
    }

    /**
     * 将当前时间和更新状态拼接
     */
    public static String getUpdateText(String text) {
        String result = "";
        // If formatting throws, the stack trace is printed and the empty string set above is
        // returned.
        try {
            result = FORMAT_TIME.format(new Date(System.currentTimeMillis())) + "  " + text;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getUpdateTextEnglish(String text) {
        String result = "";
        try {
            result = FORMAT_TIME_ENGLISH.format(new Date(System.currentTimeMillis())) + "  " + text;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * 把传入的字符串转化为一个Integer，如果不能转化为Integer，则返回0
     */
    public static int convertStringToInt(String number) {
        int result = 0;
        // Null or empty input skips parsing; non-numeric text such as "12a" makes parseInt throw,
        // and the catch leaves 0, while "-7" parses to -7.
        if (!stringIsNull(number)) {
            try {
                result = Integer.parseInt(number);
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean stringIsNull(String number) {
        // Only null or an exactly empty string count as empty; a string of spaces returns false.
        if (number == null || number.equals("")) {
            return true;
        }
        return false;
    }

    // / <summary>
    // / 获取指定毫秒数时间对应星期几，以Calendar中的星期几代表:1为周日
    // / </summary>
    // / <param name="time">指定的毫秒数时间</param>
    // / <returns> 星期几 </returns>
    public static int getTimeWeek(long time) {
        Date oDate = new Date();
        oDate.setTime(time);

        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        // Calendar.DAY_OF_WEEK in the default time zone, 1 for Sunday through 7 for Saturday,
        // which the week arrays rely on.
        int week = cal.get(Calendar.DAY_OF_WEEK);
        return week;
    }
    
    /**
     * 显示widget日历面板时，星期对应的字符串
     */
    public static String getTimeWeekStringForWidget(Context context, int i) {
        // The weekday is taken for the current moment shifted by i whole days, so 0 means today
        // and 1 tomorrow.
        long time = System.currentTimeMillis();

        int nWeek;
        String strReturn = "";

        nWeek = DateUtils.getTimeWeek(time + i * 86400000);

        if (nWeek < 0) {
            strReturn = "";
        } else {
            strReturn = "";
            // Prefix placed before the Chinese weekday character; English locales use the bare
            // abbreviation and any other locale returns the empty string.
            String weekUnit = context.getResources().getString(R.string.weather_smart_string_weather_week);
            Locale locale = context.getResources().getConfiguration().locale;
            if (Locale.UK.equals(locale) || Locale.US.equals(locale) || Locale.ENGLISH.equals(locale)) {
                // nWeek is 1 to 7 from getTimeWeek, so the index stays within 0 to 6.
                strReturn = ENGLISH_WEEK[nWeek - 1];

            } else if (Locale.TAIWAN.equals(locale) || Locale.TRADITIONAL_CHINESE.equals(locale)) {
                strReturn = weekUnit + CHINESE_WEEK[nWeek - 1];

            } else if (Locale.CHINA.equals(locale) || Locale.CHINESE.equals(locale)) {
                strReturn = weekUnit + CHINESE_WEEK[nWeek - 1];
            }

        }

        return strReturn;
    }
    
    // / <summary>
    // / 获取YYYYMMDD格式日期对应的毫秒数
    // / </summary>
    // / <param name="date">YYYYMMDD格式的日期</param>
    // / <returns> 对应的毫秒数 </returns>
    public static long int8ToMillisecond(int date) {
        Calendar calendar = Calendar.getInstance();
        // Reverses fmtCalendar's packing: date / 10000 is the year, (date % 10000) / 100 the
        // one-based month (hence -1), date % 100 the day; Y0305 gives month index 2, day 5.
        calendar.set(Calendar.YEAR, date / 10000);
        calendar.set(Calendar.MONTH, ((date % 10000) / 100) - 1);
        calendar.set(Calendar.DATE, date % 100);
        // Clearing the time fields gives local midnight at the start of that day.
        // Calendar.getInstance is lenient by default, so an out-of-range day rolls over into the
        // next month rather than failing.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }
    
    
    /**
     * 将long类型的时间数字转换成String
     */
    public static String getDateAndWeekByMillisecond(Context context, long time, int offSet) {
        Date oDate = new Date();
        // Shifts the time by offSet whole days before formatting as yyyy-MM-dd.
        oDate.setTime(time + (offSet * 1 * ONE_DAY_MILLISECOND));

        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);

        String strResult = dateToString(DATE_ONLY_PATTERN, cal);

        // The weekday is computed from the same time and offset, so both halves describe the same
        // day.
        return strResult + " " + getTimeWeekString(context, time, offSet);
    }

    /**
     * 将long类型的时间数字转换成String
     */
    public static String getDateAndWeekByMillisecond2(Context context, long time, int offSet) {
        Date oDate = new Date();
        oDate.setTime(time + (offSet * 1 * ONE_DAY_MILLISECOND));

        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);

        String strResult;
        // Uses Locale.getDefault rather than the context configuration; only the exact CHINA
        // locale gets DATE_ONLY_PATTERN2, e.g. "03月05日 " followed by the year, and all others get
        // yyyy-MM-dd.
        Locale locale = Locale.getDefault();
        if (Locale.CHINA.equals(locale)) {
            strResult = dateToString(DATE_ONLY_PATTERN2, cal);
        } else {
            strResult = dateToString(DATE_ONLY_PATTERN, cal);

        }
        return strResult;
    }

    public static String getWeekByMillisecond(Context context, long time, int offSet) {

        // Delegates to getTimeWeekString2, which differs from getTimeWeekString only in the prefix
        // resource.
        String strResult = getTimeWeekString2(context, time, offSet);

        return strResult;
    }

    public static String getTimeWeekString2(Context context, long time, int i) {

        int nWeek;
        String strReturn = "";

        nWeek = getTimeWeek(time + i * ONE_DAY_MILLISECOND);

        if (nWeek < 0) {
            strReturn = "";
        } else {
            strReturn = "";
            Locale locale = context.getResources().getConfiguration().locale;
            // Prefix comes from weather_smart_string_weather_week2, not the resource used by
            // getTimeWeekString and getTimeWeekStringForWidget.
            String weekUnit = context.getResources().getString(R.string.weather_smart_string_weather_week2);
            if (Locale.UK.equals(locale) || Locale.US.equals(locale) || Locale.ENGLISH.equals(locale)) {
                strReturn = ENGLISH_WEEK[nWeek - 1];

            } else if (Locale.TAIWAN.equals(locale) || Locale.TRADITIONAL_CHINESE.equals(locale)) {
                strReturn = weekUnit + CHINESE_WEEK[nWeek - 1];

            } else if (Locale.CHINA.equals(locale) || Locale.CHINESE.equals(locale)) {
                strReturn = weekUnit + CHINESE_WEEK[nWeek - 1];
            }

        }

        return strReturn;
    }

    /**
     * Called by getDateAndWeekByMillisecond with the same time and offset as the date part; the
     * weekday is found from time plus i days.
     */
    public static String getTimeWeekString(Context context, long time, int i) {

        int nWeek;
        String strReturn = "";

        nWeek = getTimeWeek(time + i * ONE_DAY_MILLISECOND);

        if (nWeek < 0) {
            strReturn = "";
        } else {
            strReturn = "";
            Locale locale = context.getResources().getConfiguration().locale;
            String weekUnit = context.getResources().getString(R.string.weather_smart_string_weather_week);

            if (Locale.UK.equals(locale) || Locale.US.equals(locale) || Locale.ENGLISH.equals(locale)) {
                strReturn = ENGLISH_WEEK[nWeek - 1];

            } else if (Locale.TAIWAN.equals(locale) || Locale.TRADITIONAL_CHINESE.equals(locale)) {
                strReturn = weekUnit + CHINESE_WEEK[nWeek - 1];

            } else if (Locale.CHINA.equals(locale) || Locale.CHINESE.equals(locale)) {
                strReturn = weekUnit + CHINESE_WEEK[nWeek - 1];
            }

        }

        return strReturn;
    }

    /**
     * 将long类型的时间数字转换成String
     */
    public static String getMonthAndDayByMillisecond(long time, int offSet) {
        Date oDate = new Date();
        oDate.setTime(time + (offSet * 1 * ONE_DAY_MILLISECOND));

        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);

        // MM-dd pattern, e.g. "03-05" for the shifted day.
        String strResult = dateToString(DATE_MONTH_DAY_PATTERN, cal);

        return strResult;
    }

    /** 时间转换 ：1、更新时间和日期 2、将Calendar转换成指定格式的字符串 */
    private static String dateToString(String formatPattern, Calendar calendar) {

        // A new formatter per call, using the default locale, so nothing is shared between calls
        // here.
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
        return sdf.format(calendar.getTime());
    }

    // / <summary>
    // / 获取当前时间的小时数
    // / </summary>
    // / <returns> 当前时间小时数，24小时制</returns>
    // / <remarks>无</remarks>
    public static int getCurrentTimeHour() {
        Date oDate = new Date();
        oDate.setTime(System.currentTimeMillis());

        Calendar cal = Calendar.getInstance();
        cal.setTime(oDate);
        // 24-hour value, 0 to 23.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    // / <summary>
    // / 判断当前时间是否为夜晚时间
    // / </summary>
    // / <returns> 当前时间为夜晚时间返回true，否则返回false</returns>
    // / <remarks>无</remarks>
    public static boolean isCurrentTimeNight() {
        int hour = getCurrentTimeHour();
        // Night is hour 0 to 8 or 20 to 23, so 08:59 still counts as night and only hours 9 to 19
        // return false.
        if (hour <= WEATHER_NUMBER_INVARIANT_8 || hour >= WEATHER_NUMBER_INVARIANT_20) {
            return true;
        }

        return false;
    }

    /**
     * 将摄氏度转换为华氏度
     *
     * @param mCelsius 摄氏度字符串，无法解析时按0处理
     * @return 华氏度
     */

    public static int celsius2Fahrenheit(String mCelsius) {
        int nCelsius = 0;
        try {
            // Null or non-numeric input makes parseInt throw; the catch keeps 0, so the result is
            // then 32.
            nCelsius = Integer.parseInt(mCelsius);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // F = 32 + C * 1.8, cast truncating toward zero: "25" gives 45 + 32 = 77, and "-3" gives
        // -5.4 + 32 = 26.6, which becomes 26.
        int nFahrenheit = (int) (32 + (nCelsius * 1.8f));
        return nFahrenheit;
    }
    
    /**
     * 获取当前阳历日期。
     */
    public static String getCurrentSolorDate(Context context) {
        Date dateTime = new Date(System.currentTimeMillis());
        Locale locale = Locale.getDefault();
        String solorDate;
        // Exact CHINA locale gives a Chinese weekday plus "MM月dd日"; every other locale gets the US
        // form, e.g. "Thu 03/05".
        if (Locale.CHINA.equals(locale)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E MM'月'dd'日'", Locale.CHINA);
            solorDate = simpleDateFormat.format(dateTime);
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E MM/dd", Locale.US);
            solorDate = simpleDateFormat.format(dateTime);
        }
        return solorDate;
    }

    /**
     * 返回固定文本。
     */
    public static String getCurrentLunarDate() {
        return "\u9350\u6ec3\u5dfb\u6d5c\u5c7e\u6e40\u9352\u6fc6\u53da";
    }

    /**
     * 返回空字符串。
     */
    public static String getCurrentFestival() {
        String festival = "";
        return festival;
    }

    /**
     * 返回固定文本。
     */
    public static String getAriLeveByvalue() {
        return "\u6d7c\ufffd";
    }

    /**
     * 根据手机当前制式获取当前时间。
     * @return 返回数组 String[0]：时间 String[1]：上下午
     */
    public static String[] getCurrentTime(Context context) {
        String[] time = new String[2];
        Date dateTime = new Date(System.currentTimeMillis());
        Locale locale = Locale.getDefault();
        // Follows the device's 12/24-hour setting rather than the locale.
        boolean is24 = DateFormat.is24HourFormat(context);
        if (Locale.CHINA.equals(locale)) {
            if (is24) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
                time[0] = simpleDateFormat.format(dateTime);
                time[1] = "";
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.CHINA);
                // Splitting "hh:mm a" on the space replaces the two-element array with [time,
                // marker], e.g. ["02:07", "PM"] in Locale.US; the 24-hour branches put the empty
                // string in index 1 instead.
                time = simpleDateFormat.format(dateTime).split(" ");
                Log.d("DateUtils", " time[0] =  " + time[0] + " time[1] = " + time[1]);
            }
        } else {
            if (is24) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
                time[0] = simpleDateFormat.format(dateTime);
                time[1] = "";
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                time = simpleDateFormat.format(dateTime).split(" ");
                Log.d("DateUtils", " time[0] =  " + time[0] + " time[1] = " + time[1]);
            }
        }
        return time;
    }

    /**
     * time is expected as a Calendar weekday, 1 for Sunday to 7 for Saturday, and i as an offset
     * in days.
     */
    public static String getWeekString2(Context context, int time, int i) {
        int nWeek = 0;
        String week_str = "";
        // i 为负数时按 -1 处理，否则直接加上 i
        nWeek = time + (i <= -1 ? -1 : i);
        // 0 视为 7
        if (nWeek == 0) {
            nWeek = 7;
        }
        // 超过一周时减去 7
        else if (nWeek > 7) {
            // Wraps only once: time 7 with i = 2 gives 9, then 2 (Monday), and time 1 with i = -1
            // gives 0, then 7 (Saturday). Sums above 14, or below 0, reach the default branch and
            // return the empty string.
            nWeek -= 7;
        }
        switch (nWeek) {
        case 1:
            week_str = context.getString(R.string.forecast_week_sunday);
            break;
        case 2:
            week_str = context.getString(R.string.forecast_week_monday);
            break;
        case 3:
            week_str = context.getString(R.string.forecast_week_tuesday);
            break;
        case 4:
            week_str = context.getString(R.string.forecast_week_wednesday);
            break;
        case 5:
            week_str = context.getString(R.string.forecast_week_thursday);
            break;
        case 6:
            week_str = context.getString(R.string.forecast_week_friday);
            break;
        case 7:
            week_str = context.getString(R.string.forecast_week_saturday);
            break;
        default:
            break;
        }
        return week_str;
    }

    /**
     * 启动闹钟，依次尝试各机型的闹钟组件，失败时尝试下一个。
     */
    public static void gotoClockActivity(Context paramContext, int widgetId) {
        try {
            // First candidate pairs a custom action with an explicit component; if startActivity
            // throws, control drops to the next nested try.
            Intent launcherClockAPPIntent = new Intent("com.yulong.android.alarmclock.AlarmClock");
            ComponentName componentName = new ComponentName("com.yulong.android.xtime",
                    "yulong.xtime.ui.main.XTimeActivity");
            launcherClockAPPIntent.setComponent(componentName);
            launcherClockAPPIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            paramContext.startActivity(launcherClockAPPIntent);
        } catch (Exception e) {
            try {
                createPendingIntent(paramContext, "com.android.deskclock", "com.android.deskclock.AlarmClock",
                        widgetId);
            } catch (Exception e1) {
                try {
                    createPendingIntent(paramContext, "com.htc.android.worldclock",
                            "com.htc.android.worldclock.WorldClockTabControl", widgetId);
                } catch (Exception e2) {
                    try {
                        createPendingIntent(paramContext, "com.android.alarmclock",
                                "com.android.alarmclock.AlarmClock", widgetId);
                    } catch (Exception e3) {
                        try {
                            createPendingIntent(paramContext, "com.sec.android.app.clockpackage",
                                    "com.sec.android.app.clockpackage.ClockPackage", widgetId);
                        } catch (Exception e4) {
                            try {
                                createPendingIntent(paramContext, "com.google.android.deskclock",
                                        "com.android.deskclock.AlarmClock", widgetId);
                            } catch (Exception e5) {
                                try {
                                    createPendingIntent(paramContext, "com.motorola.blur.alarmclock",
                                            "com.motorola.blur.alarmclock.AlarmClock", widgetId);
                                } catch (Exception e6) {
                                    try {
                                        // Uses the action-only overload, so the system picks any
                                        // activity that handles the set-alarm action.
                                        createPendingIntent(paramContext, "android.intent.action.SET_ALARM",
                                                widgetId);
                                    } catch (Exception e7) {
                                        // Last attempt passes the string as an action; if it also
                                        // throws, the exception is swallowed and nothing is
                                        // opened.
                                        try {
                                            createPendingIntent(paramContext,
                                                    "com.lge.alarm.alarmclocknew.deskclock", widgetId);
                                        } catch (Exception e8) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 启动日历应用，依次尝试各机型的日历组件，失败时尝试下一个。
     */
    public static void gotoCalandarActivity(Context paramContext, int widgetId) {
        try {
            // Five candidates are tried in order, each only after the previous startActivity
            // threw; if all fail, nothing happens and no error reaches the caller.
            createPendingIntent(paramContext, "com.yulong.android.calendar",
                    "com.yulong.android.calendar.ui.base.LaunchActivity", widgetId);
        } catch (Exception e) {
            try {
                createPendingIntent(paramContext, "com.android.calendar", "com.android.calendar.LaunchActivity",
                        widgetId);
            } catch (Exception e1) {
                try {
                    createPendingIntent(paramContext, "com.google.android.calendar",
                            "com.android.calendar.LaunchActivity", widgetId);
                } catch (Exception e2) {
                    try {
                        createPendingIntent(paramContext, "com.htc.calendar", "com.htc.calendar.MonthActivity",
                                widgetId);
                    } catch (Exception e3) {
                        try {
                            createPendingIntent(paramContext, "com.motorola.calendar",
                                    "com.android.calendar.AllInOneActivity", widgetId);
                        } catch (Exception e4) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the named component right away with startActivity; a component that cannot be
     * resolved throws to the caller, which the fallback chains depend on.
     */
    public static void createPendingIntent(Context context, String packageName, String className, int widgetId) {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        // 从非Activity的Context启动，需要设置FLAG_ACTIVITY_NEW_TASK
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Action-only variant: the system resolves the handler, and it throws the same way when
     * nothing matches.
     */
    public static void createPendingIntent(Context context, String action, int widgetId) {
        Intent intent = new Intent(action);
        // 从非Activity的Context启动，需要设置FLAG_ACTIVITY_NEW_TASK
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
