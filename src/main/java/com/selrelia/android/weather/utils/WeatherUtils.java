/*
 * Turns numeric weather codes, passed as a single code such as "7" or a slash-joined pair such as
 * "3/7", into Chinese descriptions, drawable resource ids, asset background bitmaps and rain or
 * snow flags. Most lookups first go through getWeatherCodeFromString, which picks one code from a
 * pair by time of day. Static tables then fold detailed codes into the codes that have icons and
 * map those to resources. The tables are filled once in static initializers and only read
 * afterwards, while the two PM text arrays are loaded from resources on first use and cached. Bad
 * input mostly falls back to a default resource id, an empty or placeholder string, or a null
 * bitmap rather than throwing.
 */
package com.selrelia.android.weather.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.selrelia.android.net.utils.Log;
import com.selrelia.android.weather.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;

public class WeatherUtils {


    private final static boolean isShowAnim = true;

    /**天气情况字符串分隔符*/
    private final static  String WEATHER_SPLIT = "/";

    /** 字符串天气情况换转*/
    private final static String WEATHER_CHANGE = "转";

    /**无天气数据*/
    private final static String WEATHER_DEFAULT = "暂无数据";

    /**天气接口*/
    public static final String WEATHER_URL = "http://adv.weather.example/download/weather?channel=01001";



    /**
     * Folds detailed codes that have no icon of their own into a code that does, e.g. 10, 11 and
     * 12 all become 9 and 21 becomes 7; codes absent here are used as they are.
     */
    private static HashMap<Integer, Integer> sMapWeatherSmallPic = new HashMap<Integer,Integer>();
    static {
        sMapWeatherSmallPic.put(10, 9);
        sMapWeatherSmallPic.put(11, 9);
        sMapWeatherSmallPic.put(12, 9);
        sMapWeatherSmallPic.put(13, 14);
        sMapWeatherSmallPic.put(15, 14);
        sMapWeatherSmallPic.put(17, 16);

        sMapWeatherSmallPic.put(21, 7);
        sMapWeatherSmallPic.put(22, 8);
        sMapWeatherSmallPic.put(23, 9);
        sMapWeatherSmallPic.put(24, 9);
        sMapWeatherSmallPic.put(25, 9);
        sMapWeatherSmallPic.put(26, 14);
        sMapWeatherSmallPic.put(27, 14);
        sMapWeatherSmallPic.put(28, 16);
        sMapWeatherSmallPic.put(30, 29);
        sMapWeatherSmallPic.put(31, 20);
        sMapWeatherSmallPic.put(32, 20);
        sMapWeatherSmallPic.put(33, 20);
        sMapWeatherSmallPic.put(34, 14);
        sMapWeatherSmallPic.put(35, 18);
    }


    /** 晚上使用 */
    private static HashMap<Integer, Integer> sMapNightWeatherSmallPicResource = new HashMap<Integer,Integer>();
    static {
        // Only codes 0 and 1 have night variants, so getWeatherIcon falls through to the day table
        // for every other code even at night.
        sMapNightWeatherSmallPicResource.put(0,R.drawable.ic_night_0);
        sMapNightWeatherSmallPicResource.put(1,R.drawable.ic_nigthcloudy_0);
    }

    /**
     * Keys are the folded codes produced through sMapWeatherSmallPic; a code missing here makes
     * get return null, and the unboxing failure is caught by callers so they keep their default
     * icon.
     */
    private static HashMap<Integer, Integer> sMapWeatherSmallPicResource = new HashMap<Integer,Integer>();
    static {
        sMapWeatherSmallPicResource.put(0,R.drawable.xy_weather_ic_sunny);
        sMapWeatherSmallPicResource.put(1,R.drawable.xy_weather_ic_cloudy);
        sMapWeatherSmallPicResource.put(2,R.drawable.xy_weather_ic_overcast);
        sMapWeatherSmallPicResource.put(3,R.drawable.xy_weather_ic_shower);
        sMapWeatherSmallPicResource.put(4,R.drawable.xy_weather_ic_thundeshover);
        sMapWeatherSmallPicResource.put(5,R.drawable.xy_weather_ic_thundeshowerhail);
        sMapWeatherSmallPicResource.put(6,R.drawable.xy_weather_ic_rainsnow);
        sMapWeatherSmallPicResource.put(7,R.drawable.xy_weather_ic_lightrain);
        sMapWeatherSmallPicResource.put(8,R.drawable.xy_weather_ic_moderatetrain);
        sMapWeatherSmallPicResource.put(9,R.drawable.xy_weather_ic_heavyrain);
        sMapWeatherSmallPicResource.put(14,R.drawable.xy_weather_ic_snow);
        sMapWeatherSmallPicResource.put(16,R.drawable.xy_weather_ic_heavysnow);
        sMapWeatherSmallPicResource.put(18,R.drawable.xy_weather_ic_fog);
        sMapWeatherSmallPicResource.put(19,R.drawable.xy_weather_ic_sleet);
        sMapWeatherSmallPicResource.put(20,R.drawable.xy_weather_ic_sandstorm);
        sMapWeatherSmallPicResource.put(29,R.drawable.xy_weather_ic_dust);
        sMapWeatherSmallPicResource.put(53,R.drawable.ic_haze);
    }


    /**
     * Same keys as sMapWeatherSmallPicResource but pointing at the home-screen drawables; read by
     * getHomeWeatherIcon for every folded code except a daytime 0.
     */
    private static HashMap<Integer, Integer> sMapWeatherAnimResource = new HashMap<Integer,Integer>();
    static {
        sMapWeatherAnimResource.put(0,R.drawable.home_icon_sunny);
        sMapWeatherAnimResource.put(1,R.drawable.home_icon_cloudy);
        sMapWeatherAnimResource.put(2,R.drawable.home_icon_overcast);
        sMapWeatherAnimResource.put(3,R.drawable.home_icon_shower);
        sMapWeatherAnimResource.put(4,R.drawable.home_icon_thundeshover);
        sMapWeatherAnimResource.put(5,R.drawable.home_icon_thundeshowerhail);
        sMapWeatherAnimResource.put(6,R.drawable.home_icon_rainsnow);
        sMapWeatherAnimResource.put(7,R.drawable.home_icon_lightrain);
        sMapWeatherAnimResource.put(8,R.drawable.home_icon_moderatetrain);
        sMapWeatherAnimResource.put(9,R.drawable.home_icon_heavyrain);
        sMapWeatherAnimResource.put(14,R.drawable.home_icon_snow);
        sMapWeatherAnimResource.put(16,R.drawable.home_icon_heavysnow);
        sMapWeatherAnimResource.put(18,R.drawable.home_icon_fog);
        sMapWeatherAnimResource.put(19,R.drawable.home_icon_sleet);
        sMapWeatherAnimResource.put(20,R.drawable.home_icon_sandstorm);
        sMapWeatherAnimResource.put(29,R.drawable.home_icon_dust);
        sMapWeatherAnimResource.put(53,R.drawable.ic_haze);
    }


    /**
     * Holds the same entries as sMapWeatherSmallPicResource; getHomeWeatherIcon reads it only for
     * code 0 in daytime.
     */
    private static HashMap<Integer, Integer> sMapWeatherPicResource = new HashMap<Integer,Integer>();
    static {
        sMapWeatherPicResource.put(0,R.drawable.xy_weather_ic_sunny);
        sMapWeatherPicResource.put(1,R.drawable.xy_weather_ic_cloudy);
        sMapWeatherPicResource.put(2,R.drawable.xy_weather_ic_overcast);
        sMapWeatherPicResource.put(3,R.drawable.xy_weather_ic_shower);
        sMapWeatherPicResource.put(4,R.drawable.xy_weather_ic_thundeshover);
        sMapWeatherPicResource.put(5,R.drawable.xy_weather_ic_thundeshowerhail);
        sMapWeatherPicResource.put(6,R.drawable.xy_weather_ic_rainsnow);
        sMapWeatherPicResource.put(7,R.drawable.xy_weather_ic_lightrain);
        sMapWeatherPicResource.put(8,R.drawable.xy_weather_ic_moderatetrain);
        sMapWeatherPicResource.put(9,R.drawable.xy_weather_ic_heavyrain);
        sMapWeatherPicResource.put(14,R.drawable.xy_weather_ic_snow);
        sMapWeatherPicResource.put(16,R.drawable.xy_weather_ic_heavysnow);
        sMapWeatherPicResource.put(18,R.drawable.xy_weather_ic_fog);
        sMapWeatherPicResource.put(19,R.drawable.xy_weather_ic_sleet);
        sMapWeatherPicResource.put(20,R.drawable.xy_weather_ic_sandstorm);
        sMapWeatherPicResource.put(29,R.drawable.xy_weather_ic_dust);
        sMapWeatherPicResource.put(53,R.drawable.ic_haze);
    }

    /** 雨列表 */
    private static HashSet<Integer> mRainSet = new HashSet<Integer>();
    static {
        // Codes counted as rain by checkRain, including the detailed heavy-rain codes 10–12 and
        // the range codes 21–25; 6 and 19 are not included.
        mRainSet.add(3);
        mRainSet.add(4);
        mRainSet.add(5);
        mRainSet.add(7);
        mRainSet.add(8);
        mRainSet.add(9);
        mRainSet.add(10);
        mRainSet.add(11);
        mRainSet.add(12);
        mRainSet.add(21);
        mRainSet.add(22);
        mRainSet.add(23);
        mRainSet.add(24);
        mRainSet.add(25);
    }

    /** 雪列表 */
    private static HashSet<Integer> mSnowSet = new HashSet<Integer>();
    static {
        // Codes counted as snow by checkSnow: the base snow codes 13–17 plus the range codes
        // 26–28.
        mSnowSet.add(13);
        mSnowSet.add(14);
        mSnowSet.add(15);
        mSnowSet.add(16);
        mSnowSet.add(17);
        mSnowSet.add(26);
        mSnowSet.add(27);
        mSnowSet.add(28);
    }

    /**
     * Maps the codes used here to the old numbering; every value is at least 1, which
     * getOldWeatherType relies on to tell a hit from a miss.
     */
    private static HashMap<Integer, Integer> mOldWeatherMap = new HashMap<Integer, Integer>();
    static {
        mOldWeatherMap.put(0, 1);
        mOldWeatherMap.put(1, 6);
        mOldWeatherMap.put(2, 9);
        mOldWeatherMap.put(3, 3);
        mOldWeatherMap.put(4, 4);
        mOldWeatherMap.put(5, 32);
        mOldWeatherMap.put(6, 13);
        mOldWeatherMap.put(7, 14);

        mOldWeatherMap.put(8, 10);
        mOldWeatherMap.put(9, 15);
        mOldWeatherMap.put(10, 11);
        mOldWeatherMap.put(11, 30);
        mOldWeatherMap.put(12, 31);
        mOldWeatherMap.put(13, 2);
        mOldWeatherMap.put(14, 5);
        mOldWeatherMap.put(15, 12);
        mOldWeatherMap.put(16, 17);
        mOldWeatherMap.put(17, 16);

        mOldWeatherMap.put(18, 22);
        mOldWeatherMap.put(19, 26);
        mOldWeatherMap.put(20, 28);
        mOldWeatherMap.put(21, 7);
        mOldWeatherMap.put(22, 20);
        mOldWeatherMap.put(23, 8);
        mOldWeatherMap.put(24, 18);
        mOldWeatherMap.put(25, 19);
        mOldWeatherMap.put(26, 21);
        mOldWeatherMap.put(27, 23);

        mOldWeatherMap.put(28, 24);
        mOldWeatherMap.put(29, 25);
        mOldWeatherMap.put(30, 27);
        mOldWeatherMap.put(31, 29);
        mOldWeatherMap.put(32, 9);
        mOldWeatherMap.put(33, 9);
        mOldWeatherMap.put(34, 5);
        mOldWeatherMap.put(35, 22);
        mOldWeatherMap.put(53, 9);
    }

    /**
     * Base file names under the assets background folder; codes 20 and 32–34 have no entry, so
     * getDefaultWeatherBackground returns null for them.
     */
    private static HashMap<Integer, String> mHomeBackgroundHashMap = new HashMap<Integer, String>();
    static {
        mHomeBackgroundHashMap.put(0, "bg_fine_day");
        mHomeBackgroundHashMap.put(1, "bg_cloudy_day");
        mHomeBackgroundHashMap.put(2, "bg_overcast");
        mHomeBackgroundHashMap.put(3, "bg_rain");
        mHomeBackgroundHashMap.put(6, "bg_rain");
        mHomeBackgroundHashMap.put(7, "bg_rain");
        mHomeBackgroundHashMap.put(8, "bg_rain");
        mHomeBackgroundHashMap.put(9, "bg_rain");
        mHomeBackgroundHashMap.put(10, "bg_rain");
        mHomeBackgroundHashMap.put(11, "bg_rain");
        mHomeBackgroundHashMap.put(12, "bg_rain");
        mHomeBackgroundHashMap.put(19, "bg_rain");
        mHomeBackgroundHashMap.put(21, "bg_rain");
        mHomeBackgroundHashMap.put(22, "bg_rain");
        mHomeBackgroundHashMap.put(23, "bg_rain");
        mHomeBackgroundHashMap.put(24, "bg_rain");
        mHomeBackgroundHashMap.put(25, "bg_rain");
        mHomeBackgroundHashMap.put(4, "bg_thunder_storm");
        mHomeBackgroundHashMap.put(5, "bg_thunder_storm");
        mHomeBackgroundHashMap.put(13, "bg_snow");
        mHomeBackgroundHashMap.put(14, "bg_snow");
        mHomeBackgroundHashMap.put(15, "bg_snow");
        mHomeBackgroundHashMap.put(16, "bg_snow");
        mHomeBackgroundHashMap.put(17, "bg_snow");
        mHomeBackgroundHashMap.put(26, "bg_snow");
        mHomeBackgroundHashMap.put(27, "bg_snow");
        mHomeBackgroundHashMap.put(28, "bg_snow");
        mHomeBackgroundHashMap.put(18, "bg_fog");
        mHomeBackgroundHashMap.put(35, "bg_fog");
        mHomeBackgroundHashMap.put(29, "bg_sand_storm");
        mHomeBackgroundHashMap.put(30, "bg_sand_storm");
        mHomeBackgroundHashMap.put(31, "bg_sand_storm");
        mHomeBackgroundHashMap.put(53, "bg_haze");
    }

    /**
     * Looks the code up in mOldWeatherMap and returns 1 when it is missing, e.g. 2 gives 9 and 99
     * gives 1; the context is not read.
     */
    public static int getOldWeatherType(Context context, int weatherCode) {
        int type = -1;
        if (mOldWeatherMap.containsKey(weatherCode)) {
            type = mOldWeatherMap.get(weatherCode);
        }

        // 未找到时默认为1
        if (type < 0) {
            type = 1;
        }
        return type;
    }

    /**
     * Same lookup without a context: 18 gives 22, a negative or unknown code gives 1.
     */
    public static int getOldWeatherType(int weatherCode) {
        int type = -1;
        if (mOldWeatherMap.containsKey(weatherCode)) {
            type = mOldWeatherMap.get(weatherCode);
        }

        // 未找到时默认为1
        if (type < 0) {
            type = 1;
        }
        return type;
    }


    
    /** 
     * 从assets读取图片，内存不足时降低采样率重试
    */
    public static Bitmap readBitMapfromAssert(Context context,
                                              String filePath) {
        // A failed open is only printed, so decoding below still runs with whatever stream was
        // obtained.
        InputStream is = null;
        try {
            is = context.getAssets().open(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = null;
        // Default options decode at full size; the same object is reused for the retry so only
        // inSampleSize changes.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        try {
            try {
                bitmap = BitmapFactory.decodeStream(is, null, opt);
            } catch (OutOfMemoryError E) {
                E.printStackTrace();
                recycle(bitmap);
                bitmap = null;
                // A sample size of 2 halves each dimension, so a 1080x1920 image decodes as
                // 540x960 with a quarter of the pixels.
                opt.inSampleSize = 2;
                try {
                    bitmap = BitmapFactory.decodeStream(is, null, opt);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // The stream is closed in finally whether decoding succeeded, failed or ran out of
            // memory.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } // finally
        // Null when decoding failed on both attempts or hit another exception; callers treat null
        // as no image.
        return bitmap;
    }

    /**
     * Ignores null and already-recycled bitmaps, and prints rather than rethrows any exception
     * from recycle.
     */
    public static void recycle(Bitmap bitmap) {
        try {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**获取主页默认背景*/
    public static Bitmap getDefaultWeatherBackground(Context context, int weatherCode, boolean isBlur) {
        // Returns null for a negative code, for a code with no background entry, and when loading
        // fails or runs out of memory.
        Bitmap bitmap = null;
        if(weatherCode >= 0) {
            try {
                if(mHomeBackgroundHashMap.containsKey(weatherCode) == false){
                    LogTool.getIns(context.getApplicationContext()).d("background", "main activity weather bg error : no resource found - " + weatherCode);
                    return bitmap;
                }
                String path = "";
                // Code 8 with isBlur false gives "background/bg_rain.jpg"; with isBlur true it
                // gives "background/bg_rain_blur.jpg".
                if(isBlur == false) {
                    path = "background/" + mHomeBackgroundHashMap.get(weatherCode) + ".jpg";
                }else{
                    path = "background/" + mHomeBackgroundHashMap.get(weatherCode) + "_blur.jpg";
                }
                // The application context is passed on so only the asset manager is used, not the
                // caller's component.
                bitmap = readBitMapfromAssert(context.getApplicationContext(), path);
            } catch (Exception e) {
            } catch (OutOfMemoryError E) {
            }
        }
        return bitmap;
    }

    /**获取Start背景*/
    public static Bitmap getStartBackground(Context context) {
        // Errors and out-of-memory are swallowed here, so a failed load just yields null.
        Bitmap bitmap = null;
        try {
            String path = "background/img_start.png";
            bitmap = readBitMapfromAssert(context.getApplicationContext(), path);
        } catch (Exception e) {
        } catch (OutOfMemoryError E) {
        }
        return bitmap;
    }

    /**获取background目录下的图片*/
    public static Bitmap getAssertBitmap(Context context, String filename) {
        // The filename is appended to the background folder as given, so it must include its
        // extension, e.g. "img_start.png".
        Bitmap bitmap = null;
        try {
            String path = "background/" + filename;
            bitmap = readBitMapfromAssert(context.getApplicationContext(), path);
        } catch (Exception e) {
        } catch (OutOfMemoryError E) {
        }
        return bitmap;
    }


    /**
     * Empty input and an unparsable single code both return the placeholder text WEATHER_DEFAULT.
     */
    public static String getWeatherDescFromCodeCN(String weatherCode){
        String weatherCN = WEATHER_DEFAULT;
        if(!TextUtils.isEmpty(weatherCode)){
            if(weatherCode.contains(WEATHER_SPLIT)){
                //需要判断天气，返回转换
                String[] weatherStrings = weatherCode.split(WEATHER_SPLIT);
                // For "1/7" the loop appends the text for 1, then the change marker and the text
                // for 7, giving "多云转小雨"; parts that fail to parse are printed and skipped.
                StringBuffer buffer=new StringBuffer();
                int weatherInt;
                for(int i = 0 ; i < weatherStrings.length; i++){
                    try {
                        weatherInt = Integer.parseInt(weatherStrings[i]);
                        if(i != 0){
                            buffer.append(WEATHER_CHANGE);
                        }
                        buffer.append(getWeatherCNFromExactCode(weatherInt));
                    } catch(NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                weatherCN = buffer.toString();
            }else{
                //不需要判断天气，直接转换
                int weatherCodeInt ;
                try {
                    weatherCodeInt = Integer.parseInt(weatherCode);
                    // A single code is converted directly with no time-of-day choice, unlike
                    // getWeatherCodeFromString.
                    weatherCN = getWeatherCNFromExactCode(weatherCodeInt);
                } catch(NumberFormatException e) {
                    e.printStackTrace();
                    Log.e("haozi", "error parse weather : " + weatherCode);
                }
            }
        }

        return weatherCN;
    }


    /**
     * 天气代码对应的中文描述，代码53对应最后一项
     */
    private static final String[] WEATHER_UTF = {
            "晴", "多云", "阴", "阵雨", "雷阵雨",
            "雷阵雨并伴有冰雹", "雨夹雪", "小雨", "中雨", "大雨",
            "暴雨", "大暴雨", "特大暴雨", "阵雪", "小雪",
            "中雪", "大雪", "暴雪", "雾", "冻雨",
            "沙尘暴","小雨-中雨","中雨-大雨","大雨-暴雨","暴雨-大暴雨","大暴雨-特大暴雨",
            "小雪-中雪","中雪-大雪","大雪-暴雪","浮尘","扬沙","强沙尘暴",
            "飑","龙卷风","弱高吹雪","轻雾","霾"
    };

    /**
     * Indexes WEATHER_UTF by code, except that 53 is sent to the last entry; a negative code gives
     * an empty string.
     */
    public static String getWeatherCNFromExactCode(int weatherInt){
        String weatherCN = "";
        if(weatherInt >= 0){
            if(weatherInt == 53 ) {
                weatherCN = WEATHER_UTF[WEATHER_UTF.length - 1];
            }else{
                weatherCN = WEATHER_UTF[weatherInt];
            }
        }
        return weatherCN;
    }


    /**
     * Picks one code from a pair: before noon the first part, otherwise the last, so "3/7" gives 3
     * in the morning and 7 in the afternoon.
     */
    public static int getWeatherCodeFromString(String weatherCode){
        if(!TextUtils.isEmpty(weatherCode)){
            if(weatherCode.contains(WEATHER_SPLIT)){
                //需要判断天气，上午取前一个天气代码，否则取最后一个
                String[] weatherStrings = weatherCode.split(WEATHER_SPLIT);
                int weatherInt = -1;
                if(DateUtils.isCurrentTimeForeNoon()){
                    try {
                        weatherInt = Integer.parseInt(weatherStrings[0]);
                    } catch(NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        weatherInt = Integer.parseInt(weatherStrings[weatherStrings.length - 1]);
                    } catch(NumberFormatException e) {
                        e.printStackTrace();
                        // When the last part is not a number the first part is used instead; this
                        // second parse is not guarded.
                        weatherInt = Integer.parseInt(weatherStrings[0]);
                    }
                }
                return weatherInt;
            }else {
                //不需要判断天气，直接转换
                int weatherCodeInt ;
                try {
                    weatherCodeInt = Integer.parseInt(weatherCode);
                    // A single code is returned unchanged; empty or unparsable input reaches the
                    // final -1, which no table or set treats as a known code.
                    return weatherCodeInt;
                } catch(NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return -1;
    }

    /**获取天气小图标*/
    public static int getWeatherIcon(Context context, String weatherCode) {
        // Stays as the default icon when the code is negative, or when the folded code has no day
        // icon, because the null from get fails on unboxing and the catch keeps the previous
        // value.
        int weatherIcon = R.drawable.xy_weather_ic_default;

        int code = getWeatherCodeFromString(weatherCode);
        if(code>=0){
            int temp = code;
            // Folding first, e.g. "21" becomes 7 so the light-rain icon is used.
            if (sMapWeatherSmallPic.containsKey(code)) {
                temp = sMapWeatherSmallPic.get(code);
            }
            boolean bFind = false;
            if(temp >= 0) {
                // 晚上优先使用夜间图标
                try {
                    // At night codes 0 and 1 use the night icons; every other code falls through
                    // to the day table.
                    if(DateUtils.isCurrentTimeNight() && sMapNightWeatherSmallPicResource.containsKey(temp)){
                        weatherIcon = sMapNightWeatherSmallPicResource.get(temp);
                        bFind = true;
                    }

                    if(!bFind) {
                        weatherIcon = sMapWeatherSmallPicResource.get(temp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if(DateUtils.isCurrentTimeNight() && sMapNightWeatherSmallPicResource.containsKey(code)){
                        weatherIcon = sMapNightWeatherSmallPicResource.get(code);
                        bFind = true;
                    }
                    if(!bFind) {
                        weatherIcon = sMapWeatherSmallPicResource.get(code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return weatherIcon;
    }


    /**获取预报天气小图标*/
    public static int getForecastWeatherIcon(Context context, String weatherCode) {
        // Same folding and day-table lookup as getWeatherIcon but without the night check, so
        // forecast rows never show night icons.
        int weatherIcon = R.drawable.xy_weather_ic_default;
        int code = getWeatherCodeFromString(weatherCode);
        if(code>=0){
            int temp = code;
            if (sMapWeatherSmallPic.containsKey(code)) {
                temp = sMapWeatherSmallPic.get(code);
            }
            if(temp >= 0) {
                try {
                    weatherIcon = sMapWeatherSmallPicResource.get(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    weatherIcon = sMapWeatherSmallPicResource.get(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return weatherIcon;
    }

    /**获取主页天气小图标*/
    public static int getHomeWeatherIcon(Context context, String weatherCode) {
        // For "0" the daytime icon comes from sMapWeatherPicResource and the night icon is a fixed
        // drawable; code 1 works the same way with the home-screen table by day.
        int weatherIcon = R.drawable.xy_weather_ic_default;

        int code = getWeatherCodeFromString(weatherCode);

        if(code>=0){
            int temp = code;
            if (sMapWeatherSmallPic.containsKey(code)) {
                temp = sMapWeatherSmallPic.get(code);
            }
            if(temp == 0) {
                //晴天情况
                boolean isNight = DateUtils.isCurrentTimeNight();
                if(isNight){
                    weatherIcon = R.drawable.home_icon_sunny_night;
                }else{
                    try {
                        weatherIcon = sMapWeatherPicResource.get(temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if(temp == 1){
                //多云
                boolean isNight = DateUtils.isCurrentTimeNight();
                if(isNight){
                    weatherIcon = R.drawable.home_icon_cloudy_night;
                }else{
                    try {
                        weatherIcon = sMapWeatherAnimResource.get(temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // All other folded codes use the home-screen table whatever the time; unmapped
                    // codes keep the default icon through the caught unboxing failure.
                    weatherIcon = sMapWeatherAnimResource.get(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return weatherIcon;
    }


    public static boolean checkRain(Context context, String weatherCode) {
        // Because the code comes from getWeatherCodeFromString, "7/0" counts as rain only before
        // noon; -1 from bad input is in neither set, so the result is false.
        int code = getWeatherCodeFromString(weatherCode);
        return mRainSet.contains(code);
    }

    public static boolean checkSnow(Context context, String weatherCode) {
        int code = getWeatherCodeFromString(weatherCode);
        return mSnowSet.contains(code);
    }

    /** 新老天气转换 */
    public static String translateNew2Old(Context context,int weatherCode) {
        // Same table as getOldWeatherType but returns the old code as text and an empty string,
        // not 1, when the code is unknown.
        String result = "";
        if(mOldWeatherMap.containsKey(weatherCode)) {
            result = String.valueOf(mOldWeatherMap.get(weatherCode));
        }
        return result;
    }

    /**警报 */
    private final static String WARN_LEVEL_1 = "红色";
    /**
     * The warning levels are matched against the trimmed level text, so " 红色 " still selects the
     * red icon.
     */
    private final static String WARN_LEVEL_2 = "橙色";
    private final static String WARN_LEVEL_3 = "黄色";
    private final static String WARN_LEVEL_4 = "蓝色";
    public static int getWarningIconID(String level) {
        // Empty input and any unmatched text keep the default alert icon.
        int id = R.drawable.ic_alert_default;
        if(TextUtils.isEmpty(level)) {
            return id;
        }

        try {
            String perf = level.trim();
            if(WARN_LEVEL_1.equals(perf)) {
                id = R.drawable.ic_alert_red;
            } else if(WARN_LEVEL_2.equals(perf)) {
                id = R.drawable.ic_alert_orange;
            } else if(WARN_LEVEL_3.equals(perf)) {
                id = R.drawable.ic_alert_yellow;
            } else if(WARN_LEVEL_4.equals(perf)) {
                id = R.drawable.ic_alert_blue;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Levels "1" to "6" pick the matching PM background; empty input gives the level-1 drawable,
     * while any other text, including " 1" with spaces, gives the blue alert button.
     */
    public static int getPMIconID(String level) {
        int id = R.drawable.bg_pm25_01;
        if(TextUtils.isEmpty(level)) {
            return id;
        }

        try {

            if("1".equals(level)) {
                id = R.drawable.bg_pm25_01;
            } else if("2".equals(level)) {
                id = R.drawable.bg_pm25_02;
            } else if("3".equals(level)) {
                id = R.drawable.bg_pm25_03;
            } else if("4".equals(level)) {
                id = R.drawable.bg_pm25_04;
            } else if("5".equals(level)) {
                id = R.drawable.bg_pm25_05;
            } else if("6".equals(level)) {
                id = R.drawable.bg_pm25_06;
            } else {
                id = R.drawable.btn_alert_blue;
            }
        } catch(Exception e) {
            e.printStackTrace();
            id = R.drawable.btn_alert_blue;
        }
        return id;
    }

    /**
     * Both arrays are loaded from resources by the first call that needs them and then reused for
     * all later calls.
     */
    private static String[] mAdivice;
    private static String[] mEffection;
    /** 空气质量指导意见 */
    public static String getPMAdivice(Context context, String level) {
        // Level "3" reads index 2; a level that fails to parse leaves index 0, so the -1 read
        // throws and is caught, giving an empty string, as does a level beyond the array.
        String advice = "";
        if(TextUtils.isEmpty(level)) {
            return advice;
        }
        if(mAdivice == null) {
            mAdivice = context.getResources().getStringArray(R.array.main_aqi_effect_tip);
        }
        int index = 0;
        try {
            try {
                index = Integer.parseInt(level);
            } catch(Exception e1) {
                e1.printStackTrace();
            }
            advice = mAdivice[index - 1];
        } catch(Exception e) {
            e.printStackTrace();
        }
        return advice;
    }

    /** 空气质量影响 */
    public static String getPMEffection(Context context, String level) {
        // Works like getPMAdivice with the effect-tip array: "1" gives the first entry, and empty,
        // unparsable or out-of-range levels give an empty string.
        String effection = "";
        if(TextUtils.isEmpty(level)) {
            return effection;
        }
        if(mEffection == null) {
            mEffection = context.getResources().getStringArray(R.array.pm_aqi_effect_tip);
        }
        int index = 0;
        try {
            try {
                index = Integer.parseInt(level);
            } catch(Exception e1) {
                e1.printStackTrace();
            }
            effection = mEffection[index - 1];
        } catch(Exception e) {
            e.printStackTrace();
        }
        return effection;
    }

    /** 空气质量背景 */
    public static int getPMBackgroundID(String level) {
        // Levels "1" to "6" give the matching image; any other non-empty text keeps img_pm25_1,
        // while empty input returns bg_pm25_01 from the other drawable set.
        int id = R.drawable.img_pm25_1;
        if(TextUtils.isEmpty(level)) {
            return R.drawable.bg_pm25_01;
        }

        try {
            if("1".equals(level)) {
                id = R.drawable.img_pm25_1;
            } else if("2".equals(level)) {
                id = R.drawable.img_pm25_2;
            } else if("3".equals(level)) {
                id = R.drawable.img_pm25_3;
            } else if("4".equals(level)) {
                id = R.drawable.img_pm25_4;
            } else if("5".equals(level)) {
                id = R.drawable.img_pm25_5;
            } else if("6".equals(level)) {
                id = R.drawable.img_pm25_6;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return id;
    }


}
