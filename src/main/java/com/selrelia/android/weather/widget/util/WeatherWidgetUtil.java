/*
 * Static helpers behind the home-screen weather widget. They turn numeric weather codes into icon
 * drawables, background drawables or background file names. They read cities, current weather and
 * per-widget settings through the DbManager singleton and copy them into widget beans. Per-widget
 * settings are written by looking up the row first, then updating it or inserting a new one.
 * Background files are decoded with downsampling and one retry on OutOfMemoryError. Time,
 * temperature and plain text are drawn into bitmaps with one cached typeface, the only mutable
 * state here, and statistics points are written on a new background thread per call.
 */
package com.selrelia.android.weather.widget.util;

import android.content.Context;
import android.content.res.Resources.NotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.bean.ActualBean;
import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.MyCityBean;
import com.selrelia.android.weather.bean.PmBean;
import com.selrelia.android.weather.dotstatistics.DotInfo;
import com.selrelia.android.weather.dotstatistics.StatisticsImpl;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.PreferencesUtils;
import com.selrelia.android.weather.utils.WeatherUtils;
import com.selrelia.android.weather.widget.bean.WidgetCity;
import com.selrelia.android.weather.widget.bean.WidgetCityWeather;
import com.selrelia.android.weather.widget.bean.WidgetInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Has only static members; every database helper calls DbManager.getInstance(context) on each call
 * and keeps no reference to it.
 */
public class WeatherWidgetUtil {

    /**
     * Log tag used only by getPathWithType; most other logging in this class goes to LOG_TAG_ZY.
     */
    private static final String TAG = "WeatherWidgetUtil";
    
    public static final int NUM1K = 1000; 
    
    public static final int NUM60 = 60;

    public static final String LOG_TAG_ZY = "zy";
    
    /**
     * Equals 10 * 1000 = 10000.
     */
    public static final int DELAY_TIME = 10 * NUM1K;
    
    public static final String PIC_END = ".png";

    public static final String FOLDER_RIGO = "rigo/";
    
    public static final String FOLDER_FUTURE_RIGO = "rigo_future/";
    
    public static final String PIC_FRONT = "weather_0";
    
    public static final String PIC_FRONT_1 = "weather_";
    
    /**
     * Format specifier for the first argument as a decimal integer; getPathWithType puts it
     * between the file prefix and PIC_END so the weather code lands in the file name.
     */
    public static final String PIC_SEPRATE = "%1$d";
    
    public static final String WEATHER_AUTHORITY = "com.selrelia.android.weather.provider";

    public static final int WIDGET_CITY_CHANGE_STYLE_DELETE_CITY = 0;// 删除城市引起的样式改变

    public static final int WIDGET_CITY_CHANGE_STYLE_LOCATE_CHANGE = 1; // 改变定位引起的样式改变

    public static final String WIDGET_CITY_CHANGE_STYLE = "change_style"; //  默认城市删除引起的切换

    public static final String WEATHER_SPLASH = "/"; 
        
    public static final String ACTION_WIDGET_SELECT_CITY = "android.intent.action.WIDGET_SELECT_CITY";
    
    public static final String ACTION_WIDGET_CITY_CHANGE = "android.intent.action.WIDGET_CITY_CHANGE";

    public static final String ACTION_UPDATE_WEATHER = "com.aicoolme.android.weather.updateweather";

    public static final String ACTION_WIDGET_BACKGROUND_STYLE_CHANGE = "android.intent.action.WIDGET_BACKGROUND_STYLE_CHANGE";
    
    // 用于天气界面弹出提示下载背景动画
    public static final String ACTION_WIDGET_BACKGROUND_DOWNLOAD_SUCCESS = "com.selrelia.android.weather.action.WIDGET_BACKGROUND_DOWNLOAD_SUCCESS";
    
    // RIGO 更新
    public static final String ACTION_SELECT_RIGHT = "android.selrelia.intent.action.rigo.PICK_RIGHT";
    
    public static final String ACTION_SELECT_LEFT = "android.selrelia.intent.action.rigo.PICK_LEFT";
    
    // 主题变化
    public static final String ACTION_THEME_CHANGED = "android.intent.action.THEME_CHANGED";
    
    
    public static final String ACTION_WEATHER_UPDATE_SUCCESS = "com.selrelia.android.weather.action.SHOURD_UPDATE";
    
    public static final String ACTION_WEATHER_UPDATE = "android.selrelia.intent.action.AUTOUPDATE_WEATHER";
    
    public static final String ACTION_SERVICE_RESTART_UPDATE_WIDGET = "android.intent.action.SERVICE_RESTART_UPDATE_WIDGET";
    
    public static final String ACTION_PDATE_FINISH = "android.selrelia.intent.action.WEATHER_PDATE_FINISH";
    
    // 用于 刷新天气 数据动画
    public static final String ACTION_NOTIFY_WEATHER_UPDATE = "android.selrelia.intent.action.NOTIFY_WEATHER_UPDATE";
    
    // 城市背景图片更新成功不需要请求
    public static final String ACTION_CITY_BACKGROUND_DOWONLOAD_SUCCESS = "com.selrelia.android.weather.action.CITY_BACKGROUND_DOWONLOAD_SUCCESS";
    
    // 请求小部件背景，进行城市背景图片更新
    public static final String ACTION_REQUEST_WIDGET_BACKGROUND = "com.selrelia.android.weather.action.REQUEST_WIDGET_BACKGROUND";
    
    // 小部件背景没有下载，使用默认的
    public static final String ACTION_REQUEST_WIDGET_DEFAULT_BACKGROUND = "com.selrelia.android.weather.action.REQUEST_WIDGET_DEFAULT_BACKGROUND";
    
    // 创建服务
    public static final String ACTION_START_WIDGET_SERVICE = "com.selrelia.android.weather.action.START_WIDGET_SERVICE";  
    
    // 去天气首页城市选择页签
    public static final String ACTION_SHOW_WEATHER_TREND = "com.selrelia.android.weather.action.SHOW_WEATHER_TREND";
    
    // 表的章节
    public static final String ACTION_LAUNCHER_CLOCK = "android.intent.action.LAUNCHER_CLOCK";
    // 日历 章节
    public static final String ACTION_LAUNCHER_CALANDAR = "android.intent.action.LAUNCHER_CALANDAR";
    // 天气 章节
    public static final String ACTION_LAUNCHER_WEATHER = "android.intent.action.LAUNCHER_WEATHER";
    
    public static final String ACTION_LAUNCHER_WEATHER_DETAILS = "android.intent.action.LAUNCHER_WEATHER_DETAILS";
    
    public static final String ACTION_LAUNCHER_WEATHER_APP = "com.selrelia.android.weather.action.launcher";
    
    private static final String ISDEFAULT = "isDefault_";
    
    private static final String WIDGETID = "widgetId_";
    

    private static final String SHARE_PREFERENCE_NAME = "weather_widget";

    private static final String EQUAL = " = ";
    
    /**
     * Groups a weather code into a background type from 0 to 3. Codes not listed, such as 0, 20 or
     * anything above 32, keep the initial 0. The light-rain group and the heavy-rain group both
     * give 3, so 12 and 13 return the same value.
     */
    public static int getRigoBgType(int weatherWidgetCode) {
        int bgType = 0;
        
        switch (weatherWidgetCode) {
            // 晴天有阴的情况
            case 1:
            case 25:// 浮尘
            case 27:
            case 28:
            case 29:
                bgType = 1;
                break;
            // 阴天
            case 2:
            case 6:
            case 9:
            case 22:
                bgType = 2;
                break;
            // 小雨
            case 3:
            case 4:
            case 7:
            case 8:
            case 10:
            case 11:
            case 13:
            case 14:
            case 15:
            case 18:
            case 19:
            case 26:
            case 30:// 小雨转中雨
            case 31:
            case 32:// 小雨转大雨
                bgType = 3;
                break;
            // 大雨雾
            case 5:
            case 12:// 中雨转暴雨
            case 16:
            case 17:// 暴雨转大暴雨
            case 21:
            case 23:// 小雨转雨夹雪
            case 24:// 大雨转雨夹雪
                bgType = 3;
                break;
            default:
                break;
        }
        return bgType;
    }
    
    
    /** 得到背景图片名称
     * @param weatherWidgetCode
     * @return
     */
    public static String getPathWithType(int weatherWidgetCode) {            
        String realPicPath;
        // Codes below 10 get the zero-padded prefix so names always carry two digits: 7 gives
        // "weather_07.png", while 15 gives "weather_15.png". The literal prefixes are the same
        // strings as PIC_FRONT and PIC_FRONT_1.
        if (weatherWidgetCode < 10) {
            realPicPath = String.format("weather_0" + PIC_SEPRATE + PIC_END, weatherWidgetCode);
        } else {
            realPicPath = String.format("weather_" + PIC_SEPRATE + PIC_END, weatherWidgetCode);
        }
        Log.v(TAG, "picPath: " + realPicPath);
        return realPicPath;
    }
    

    /** 得到 天气图标
     * @param context
     * @param weatherWidgetCode
     * @return
     */
    public static int getWeatherIconDrawableResource(Context context, 
        int weatherWidgetCode) {
        // 0 is never a valid resource id, so any code outside every branch below, such as a
        // negative code or one above 53, yields no drawable.
        int resourceId = 0;
        // 晴天
        if (weatherWidgetCode == 0) {
            resourceId = R.drawable.ic_sunny_0;
        }
        // 多云
        else if (1 == weatherWidgetCode) {
            resourceId = R.drawable.ic_cloudy_0;
        }
        // 阴天
        else if (2 == weatherWidgetCode) {
            resourceId =  R.drawable.ic_overcast_0;
        }
        
        // 下雨
        else if (weatherWidgetCode >= 3 && weatherWidgetCode <= 12 || weatherWidgetCode >= 21 && weatherWidgetCode <= 25) {
            resourceId =  R.drawable.ic_heavyrain_0;// 下雨
        }
        // 雪
        else if (weatherWidgetCode >= 13 && weatherWidgetCode <= 17 || weatherWidgetCode >= 26 && weatherWidgetCode <= 28) {
            resourceId =  R.drawable.ic_heavysnow_3;//下雪
        }
        // 雾
        else if (18 == weatherWidgetCode) {
            resourceId =  R.drawable.ic_fog_0;//雾
        }
        // 雷阵雨
        else if (19 == weatherWidgetCode) {
            resourceId =  R.drawable.ic_thundeshover_4;//雷阵雨
        }
        // 沙尘暴
        else if (20 == weatherWidgetCode || 21 == weatherWidgetCode || 
            weatherWidgetCode >= 29 && weatherWidgetCode <= 53) {
            resourceId =  R.drawable.xy_weather_ic_sandstorm;// 沙尘暴
        }
        return resourceId;
    }
    
    /** 得到大图标
     * @param weatherWidgetCode
     * @return
     */
    public static int getBigDrawableResource(Context context, int weatherWidgetCode) {
        // The code is passed to WeatherUtils.getWeatherIcon as its decimal string, so 7 becomes
        // "7".
        return WeatherUtils.getWeatherIcon(context, "" + weatherWidgetCode);
    }
    
    
    /**
     * Copies each stored city in the order DbManager.getMycitys returns them; an empty store gives
     * an empty list. Both the name and the Tw name come from city_name, and city_extend1 becomes
     * the location description; unlike getDefaultCity and getCityById, extend2 and extend3 are not
     * copied.
     */
    public static ArrayList<WidgetCity> getCityList(Context context) {
        ArrayList<WidgetCity> resultCityList = new ArrayList<WidgetCity>();
        DbManager dbManager = (DbManager) DbManager.getInstance(context);
        ArrayList<MyCityBean> myCityBeanList = dbManager.getMycitys();
        for (MyCityBean myCityBean : myCityBeanList) {
            WidgetCity widgetCity = new WidgetCity();
            widgetCity.setCityId(myCityBean.getCity_id());
            widgetCity.setCityPh(myCityBean.getCity_ph());
            widgetCity.setCityName(myCityBean.getCity_name());
            widgetCity.setCityNameTw(myCityBean.getCity_name());
            widgetCity.setLocationDesc(myCityBean.getCity_extend1());
            resultCityList.add(widgetCity);
        }
        return resultCityList;
    }
    
    
    /**
     * Returns a list of exactly one entry, built from the stored current-conditions record and the
     * PM record for cityId. Both records are dereferenced without checks, so they must exist for
     * that city.
     */
    public static ArrayList<WidgetCityWeather> getCityWeather(Context context, String cityId) {
        ArrayList<WidgetCityWeather> widgetCityWeatherList = new ArrayList<WidgetCityWeather>(); 
        DbManager dbManager = (DbManager) DbManager.getInstance(context);
        CityWeatherInfoBean cityWeatherInfoBean = dbManager.getCityWthInfo(cityId);
        
        ActualBean actualBean = cityWeatherInfoBean.getmActualBean();
        WidgetCityWeather widgetCityWeather = new WidgetCityWeather();
        // 城市id
        widgetCityWeather.setCityId(actualBean.getActual_city_id());
        // 时间
        widgetCityWeather.setDatadate(actualBean.getActual_date());
        // 天气类型
        widgetCityWeather.setWeatherType(WeatherUtils.getWeatherCodeFromString(actualBean.getActual_weather_type()));
        // 当前气温
        widgetCityWeather.setTemperatureCurr(actualBean.getActual_temp_curr());
        
        // 最低温度
        widgetCityWeather.setTemperatureLow(actualBean.getActual_extend1());
        // 最高气温
        widgetCityWeather.setTemperatureHigh(actualBean.getActual_extend2());
        // 星期
        widgetCityWeather.setWeek(actualBean.getActual_week());
        // 天气描述
        widgetCityWeather.setWeatherDesc(actualBean.getActual_display());
        
        PmBean pmBean = cityWeatherInfoBean.getmPmBean();
        // PM描述
        widgetCityWeather.setPmDesc(pmBean.getPm_aqi());
        // pm 等级
        widgetCityWeather.setPmLevel(pmBean.getPm_lv());
        // pm 指导
        widgetCityWeather.setPmGuard(pmBean.getPm_guard());
        widgetCityWeatherList.add(widgetCityWeather);
        return widgetCityWeatherList;
    }
    
    /**
     * Builds a placeholder record: all temperatures "0", empty wind fields, and "none" for the PM
     * description and level. Weather type 0 maps to the sunny icon and the fine-day background in
     * this class. Only the description comes from the caller.
     */
    public static WidgetCityWeather getDefaultWeather(String weatherName) {
        WidgetCityWeather dafaultWidgetWeather = new WidgetCityWeather();
        // 当前气温默认为0
        dafaultWidgetWeather.setTemperatureCurr("0");
        // 默认最高气温
        dafaultWidgetWeather.setTemperatureHigh("0");
        // 默认是最低气温
        dafaultWidgetWeather.setTemperatureLow("0");
        // 默认是晴天
        dafaultWidgetWeather.setWeatherType(0);
        
        dafaultWidgetWeather.setWindPower("");
        dafaultWidgetWeather.setWindVane("");
        
        dafaultWidgetWeather.setPmDesc("none");
        dafaultWidgetWeather.setPmLevel("none");
        
        dafaultWidgetWeather.setWeatherDesc(weatherName);
        return dafaultWidgetWeather;
    }

    
    /**
     * Copies the stored default city, including extend2 and extend3. The result of getDefaultCity
     * is dereferenced without a check, so a default city must be stored.
     */
    public static WidgetCity getDefaultCity(Context context) {
        DbManager dbManager = (DbManager) DbManager.getInstance(context);
        // 得到默认配置
        MyCityBean myCityBean = dbManager.getDefaultCity();
        WidgetCity widgetCity = new WidgetCity();
        widgetCity.setCityId(myCityBean.getCity_id());
        widgetCity.setCityPh(myCityBean.getCity_ph());
        widgetCity.setCityName(myCityBean.getCity_name());
        widgetCity.setCityNameTw(myCityBean.getCity_name());
        widgetCity.setLocationDesc(myCityBean.getCity_extend1());
        widgetCity.setExtend3(myCityBean.getCity_extend3());
        widgetCity.setExtend2(myCityBean.getCity_extend2());
        
        
        // 取出默认城市
        return widgetCity;
    }
    
    /**
     * Same copy as getDefaultCity but for one id; returns null, rather than failing, when no city
     * with that id is stored.
     */
    public static WidgetCity getCityById(Context context,String cityId) {
        DbManager dbManager = (DbManager) DbManager.getInstance(context);
        // 按城市ID取城市
        MyCityBean myCityBean = dbManager.getMycity(cityId);
        WidgetCity widgetCity = null;
        if(myCityBean != null) {
            widgetCity = new WidgetCity();
            widgetCity.setCityId(myCityBean.getCity_id());
            widgetCity.setCityPh(myCityBean.getCity_ph());
            widgetCity.setCityName(myCityBean.getCity_name());
            widgetCity.setCityNameTw(myCityBean.getCity_name());
            widgetCity.setLocationDesc(myCityBean.getCity_extend1());
            widgetCity.setExtend3(myCityBean.getCity_extend3());
            widgetCity.setExtend2(myCityBean.getCity_extend2());
        }
        
        return widgetCity;
    }

    
    /**
     * Upserts the widget's city. The widget id becomes a decimal string key (42 becomes "42"); an
     * existing row is updated and a missing one inserted. An update counts as success unless it
     * returns -1, and an insert only when it returns a non-null Uri.
     */
    public static boolean saveWidgetIdAndCityId(Context context, int widgetId, String cityId) {
        boolean isSuccess = false;
        DbManager dbManager = (DbManager) DbManager.getInstance(context);
        Uri uri = null;
        WidgetInfo widgetInfo = dbManager.getWidgetInfo(widgetId + "");
        Log.d(LOG_TAG_ZY, " saveWidgetIdAndCityId widgetId = " + widgetId + " cityId = " + cityId + " widgetInfo = " + widgetInfo);
        if(widgetInfo != null) {
            // The city id goes in the second argument. saveFlagOfWidgetCityChanged and
            // setStringPreference use other positions of the same call for their values.
            int  procession = dbManager.updateWidgetInfo(widgetId + "", cityId, null, null, null, null, null, null, null, null, null, null);
            if(procession != -1) {
                isSuccess = true;
            }
        } else {
            uri = dbManager.saveWidgetInfo(widgetId + "", cityId, null, null, null, null, null, null, null, null, null, null);
            if(uri != null) {
                isSuccess = true;
            }
        }
        
        return isSuccess;
    }
    
    public static String getCityIdByWidgetId(Context context, int widgetId) {
        String cityId = "";
        DbManager dbManager = (DbManager) DbManager.getInstance(context);
        WidgetInfo widgetInfo = dbManager.getWidgetInfo(widgetId + "");
        Log.d(LOG_TAG_ZY, " getCityIdByWidgetId widgetInfo = " + widgetInfo);
        // A stored row's city id is returned as is, even if it is empty.
        if(widgetInfo != null) {
            Log.d(LOG_TAG_ZY, " getCityIdByWidgetId widgetId = " + widgetId + " cityId = " + widgetInfo.getCityId());
            cityId = widgetInfo.getCityId();
        } else {
            
            // No row for this widget yet, so the default city's id is used; getDefaultCity's
            // result is dereferenced without a check, so a default must exist here.
            MyCityBean myCityBean = dbManager.getDefaultCity();
            cityId = myCityBean.getCity_id();
        }
        return cityId;
    }
    
    /**  设置是否已改变
     * @param context
     * @param widgetId
     * @param isDefault
     * @return
     */
    public static boolean saveFlagOfWidgetCityChanged(Context context, int widgetId, String isDefault) {
        // Same upsert and success rules as saveWidgetIdAndCityId, but isDefault goes in the fourth
        // argument of the same widget-info row.
        boolean isSuccess = false;
        DbManager dbManager = (DbManager) DbManager.getInstance(context);
        Uri uri = null;
        WidgetInfo widgetInfo = dbManager.getWidgetInfo(widgetId + "");
        if(widgetInfo != null) {
            int  procession = dbManager.updateWidgetInfo(widgetId + "", null, null, isDefault, null, null, null, null, null, null, null, null);
            if(procession != -1) {
                isSuccess = true;
            }
        } else {
            uri = dbManager.saveWidgetInfo(widgetId + "", null, null, isDefault, null, null, null, null, null, null, null, null);
            if(uri != null) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }
    
    
    public static String isWidgetCityChanged(Context context, int widgetId) {
        // "0" is the answer when the widget has no row; otherwise the stored flag string is
        // returned unchanged.
        String isDefault = "0";
        DbManager dbManager = (DbManager) DbManager.getInstance(context);
        WidgetInfo widgetInfo = dbManager.getWidgetInfo(widgetId + "");
        if(widgetInfo != null) {
            isDefault = widgetInfo.getUseDefault();
        } else {
            isDefault = "0";
        }
        
        return isDefault;
    }

    public static int getPMIconID(String pm) {
        // Null or empty input keeps this level-1 drawable.
        int iconID = R.drawable.bg_pm25_01;
        if (!TextUtils.isEmpty(pm)) {
            try {
                if ("1".equals(pm)) {
                    iconID = R.drawable.bg_pm25_01;
                }else if ("2".equals(pm)) {
                    iconID = R.drawable.bg_pm25_02;
                }else if ("3".equals(pm)) {
                    iconID = R.drawable.bg_pm25_03;
                }else if ("4".equals(pm)) {
                    iconID = R.drawable.bg_pm25_04;
                }else if ("5".equals(pm)) {
                    iconID = R.drawable.bg_pm25_05;
                }else if ("6".equals(pm)) {
                    iconID = R.drawable.bg_pm25_06;
                } else {
                    // Any other text, such as "none" from getDefaultWeather or "7", selects this
                    // drawable.
                    iconID = R.drawable.btn_alert_blue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iconID;
    }

    /** 根据AQI 计算pm 等级
     * @param aqi
     * @return
     */
    public static int getPmLeveByAQI(String aqi) {
        // Level 2 is the default for null or empty input, and also for negative values, which
        // match no range.
        int pmLevel = 2;
        if (!TextUtils.isEmpty(aqi)) {
            // Non-numeric text makes Integer.valueOf throw NumberFormatException, which is not
            // caught and reaches the caller.
            int aqiValue = Integer.valueOf(aqi);
            if (aqiValue >= 0 && aqiValue <= 50) {// 优
                pmLevel = 1;
            } else if (aqiValue >= 101 && aqiValue <= 150) {// 轻度污染
                pmLevel = 3;
            } else if (aqiValue >= 151 && aqiValue <= 200) {// 中度污染
                pmLevel = 4;
            } else if (aqiValue >= 51 && aqiValue <= 100) {// 良
                pmLevel = 2;
            } else if (aqiValue >= 201 && aqiValue <= 300) {// 重度污染
                pmLevel = 5;
            } else if (aqiValue > 300) {// 严重污染
                pmLevel = 6;
            }
        }
        return pmLevel;
    }


    /**
     * Turns a level from getPmLeveByAQI into a localized description; any level outside 1 to 6
     * keeps the level-2 text.
     */
    public static String getPmLeveDesc(Context context, int pmLevel) {
        String pmLevelDesc = context.getResources().getString(R.string.pm_desc_normal_string);
        // 分级
        switch (pmLevel) {
            // 优
            case 1:
                pmLevelDesc = context.getResources().getString(R.string.pm_desc_good_string);
                break;
            // 良
            case 2:
                pmLevelDesc = context.getResources().getString(R.string.pm_desc_normal_string);
                break;
            // 轻度污染
            case 3:
                pmLevelDesc = context.getResources().getString(R.string.pm_desc_light_string);
                break;
            // 中度污染
            case 4:
                pmLevelDesc = context.getResources().getString(R.string.pm_desc_middle_string);
                break;
            // 重度污染
            case 5:
                pmLevelDesc = context.getResources().getString(R.string.pm_desc_high_string);
                break;
            // 严重污染
            case 6:
                pmLevelDesc = context.getResources().getString(R.string.pm_desc_bad_string);
                break;
            default:
                break;
        }
        return pmLevelDesc;
    }

    /** 按小部件尺寸读取背景图片
     * @param context
     * @param path
     * @param spanXY
     */
    public static Bitmap decodeBackgroudByWidgetSize(Context context, String path, String spanXY) {
        int width_size = 0;
        int heigth_size = 0;
        int widgetWidth = PreferencesUtils.getIntegerPreference(context, "width");
        int widgetHeight =  PreferencesUtils.getIntegerPreference(context, "height");
        if ("2x2".equals(spanXY)) {
            width_size = widgetWidth / 2;
            heigth_size = widgetHeight / 5 * 2;
             
        } else if ("4x2".equals(spanXY)) {
            heigth_size = widgetHeight / 5 * 2;
        }
        // Both sizes are passed as 0, so decodeBackgroundFile uses its fixed inSampleSize of 2 for
        // every spanXY.
        return decodeBackgroundFile(context, path, 0, 0);
    }
    


    /** 读取背景
     * @param context
     * @param picPath
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeBackgroundFile(Context context, String picPath, int reqWidth, int reqHeight) {
        // Decodes the image at picPath and returns null when the file is missing or every attempt
        // fails. A zero width or height samples by 2, halving each side and keeping a quarter of
        // the pixels. Otherwise only the bounds are read first and calculateInSampleSize picks a
        // power-of-two sample. Exceptions are printed and swallowed, so callers must handle null.
        Log.d(LOG_TAG_ZY, "decodeBackgroundFile picPath = " + picPath);
        Bitmap returnBitmap = null;
        File file = new File(picPath);
        // A missing file skips all decoding, and the method returns null.
        if (file != null && file.exists()) {
            Log.d(LOG_TAG_ZY, "decodeBackgroundFile file.length() = " + file.length());
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            FileInputStream fileInput = null;
            try {
                fileInput = new FileInputStream(file);
                if (reqWidth == 0 || reqHeight == 0) {
                    opt.inSampleSize = 2;
                } else {
                    Log.d(LOG_TAG_ZY, "  width = " + reqWidth + " height= " + reqHeight);
                    // Bounds-only pass: fills outWidth and outHeight without allocating pixels,
                    // for calculateInSampleSize to read.
                    opt.inJustDecodeBounds = true;
                    // 只读取图片尺寸
                    BitmapFactory.decodeStream(fileInput, null, opt);
                    opt.inSampleSize = calculateInSampleSize(opt, reqWidth, reqHeight);
                }
                // Reset so the next decode produces pixels; while the flag is true, decodeStream
                // returns no bitmap.
                opt.inJustDecodeBounds = false;
                Log.d(LOG_TAG_ZY, "inSampleSize = " + opt.inSampleSize);
                // The bounds pass consumed the stream, so it is closed and the file reopened to
                // decode from the start; this also happens when no bounds pass ran.
                fileInput.close();
                fileInput = new FileInputStream(file);
                returnBitmap = BitmapFactory.decodeStream(fileInput, null, opt);
                Log.d(LOG_TAG_ZY, "over inSampleSize = " + opt.inSampleSize);
            } catch (OutOfMemoryError outofMemory) {
                outofMemory.printStackTrace();
                // On OutOfMemoryError the sample size doubles and one more decode is tried: 2
                // becomes 4, halving each side again. A second OutOfMemoryError is caught below,
                // and the result stays null.
                opt.inSampleSize = opt.inSampleSize * 2;
                try {
                    fileInput.close();
                    Log.d(LOG_TAG_ZY, " OutOfMemoryError inSampleSize = " + opt.inSampleSize);
                    fileInput = new FileInputStream(file);
                    returnBitmap = BitmapFactory.decodeStream(fileInput, null, opt);
                    Log.d(LOG_TAG_ZY, "over OutOfMemoryError inSampleSize = " + opt.inSampleSize);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError fecodOut) {
                    fecodOut.printStackTrace();
                } finally {
                    // This close and the outer finally both run; closing an already closed
                    // FileInputStream has no effect.
                    try {
                        fileInput.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Log.d(LOG_TAG_ZY, " Exception = " + e.getMessage());
                e.printStackTrace();
            } finally {
                // fileInput is null here only if opening the file the first time failed.
                if (fileInput != null) {
                    try {
                        fileInput.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Log.d(LOG_TAG_ZY, "decodeBackgroundFile can not found file : picPath = " + picPath);
        }
        if (returnBitmap != null) {
            Log.d(LOG_TAG_ZY, "decodeBackgroundFile  file : picPath = " + picPath + "  success !!!!");
        } else {
            Log.d(LOG_TAG_ZY, "decodeBackgroundFile  file : picPath = " + picPath + "  faild !!!!");
        }
        return returnBitmap;
    }

    /**
     * Needs options already filled by a bounds-only decode. It starts at 1 and doubles while both
     * half-dimensions divided by the current size stay above the request. Example: for a 2000
     * wide, 1000 high source and a 400 by 200 request, the halves are 1000 and 500. At 1, 500 >
     * 200 and 1000 > 400, so it becomes 2. At 2, 250 > 200 and 500 > 400, so it becomes 4. At 4,
     * 125 ≤ 200, so the loop stops. It returns 4, decoding 500 by 250. A source no larger than the
     * request returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 图片源大小
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        //如果图片大于要求大小，则进入计算
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height/2;
            final int halfWidth = width/2;

            //2的次方计算
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize = inSampleSize * 2;
            }
        }
        return inSampleSize;
    }

    /** 根据天气ID 得到默认背景
     * @param weatherID
     * @return
     */
    public static int getWidgetDefaultBgByWeatherType(int weatherID) {
        // Maps a weather code to a bundled default background with the same grouping as
        // getWeatherIconDrawableResource. Thunderstorm, code 19, reuses the rain background, and
        // an unmatched code keeps the fine-day background rather than 0.
        int returnID = R.drawable.bg_widget_fine_day;
        if (weatherID == 0) {
            returnID =  R.drawable.bg_widget_fine_day;
        }
        // 多云
        else if (1 == weatherID) {
            returnID =  R.drawable.bg_widget_cloudy_day;
        }
        
        // 阴
        else if (2 == weatherID) {
            returnID =  R.drawable.bg_widget_overcast;
        }
        
        // 下雨
        else if (weatherID >= 3 && weatherID <= 12 || weatherID >= 21 && weatherID <= 25) {
            returnID =  R.drawable.bg_widget_rain;// 下雨
        }
        // 雪
        else if (weatherID >= 13 && weatherID <= 17 || weatherID >= 26 && weatherID <= 28) {
            returnID =  R.drawable.bg_widget_snow;//下雪
        }
        // 雾
        else if (18 == weatherID) {
            returnID =  R.drawable.bg_widget_fog;//雾
        }
        // 雷阵雨
        else if (19 == weatherID) {
            returnID =  R.drawable.bg_widget_rain;//雷阵雨
        }
        // 沙尘暴
        else if (20 == weatherID || 
                weatherID >= 29 && weatherID <= 53) {
            returnID =  R.drawable.bg_widget_storm;// 沙尘暴
        }
        
        return returnID;
    }
    
    /** 根据ID 得到背景
     * @param weatherID 天气ID
     * @return
     */
    public static int getWidgetDefaultBgByWeatherType5x2(int weatherID) {
        // Wide-layout twin of getWidgetDefaultBgByWeatherType, with identical code ranges but
        // selecting the _5x2 drawables; a change to one mapping needs the same change in the
        // other.
        int returnID = R.drawable.bg_widget_fine_day_5x2;
        if (weatherID == 0) {
            returnID =  R.drawable.bg_widget_fine_day_5x2;
        }
        // 多云
        else if (1 == weatherID) {
            returnID =  R.drawable.bg_widget_cloudy_day_5x2;
        }
        // 阴
        else if (2 == weatherID) {
            returnID =  R.drawable.bg_widget_overcast_5x2;
        }
        // 下雨
        else if (weatherID >= 3 && weatherID <= 12 || weatherID >= 21 && weatherID <= 25) {
            returnID =  R.drawable.bg_widget_rain_5x2;// 下雨
        }
        // 雪
        else if (weatherID >= 13 && weatherID <= 17 || weatherID >= 26 && weatherID <= 28) {
            returnID =  R.drawable.bg_widget_snow_5x2;//下雪
        }
        // 雾
        else if (18 == weatherID) {
            returnID =  R.drawable.bg_widget_fog_5x2;//雾
        }
        // 雷阵雨
        else if (19 == weatherID) {
            returnID =  R.drawable.bg_widget_rain_5x2;//雷阵雨
        }
        // 沙尘暴
        else if (20 == weatherID || 
                weatherID >= 29 && weatherID <= 53) {
            returnID =  R.drawable.bg_widget_storm_5x2;// 沙尘暴
        }
        return returnID;
    }

    
    /**
     * Typeface shared by the three bitmap builders. The first call that finds it null creates it
     * from the bundled Helvetica_thin asset, and later calls reuse it for the life of the process.
     */
    static Typeface  clock = null;
    
    
    /**
     * Draws time text into a white, shadowed bitmap: the hour as text, the colon as two filled
     * circles at positions from dimension resources, and the minute as text. The split runs before
     * the try block, so a non-empty string without a colon throws ArrayIndexOutOfBoundsException
     * to the caller. Resource, drawing and memory failures are printed and give null, or a partly
     * drawn bitmap if they happen after allocation.
     */
    public static Bitmap buildTimeBitmap(Context context, String timeStr) {

        if(TextUtils.isEmpty(timeStr)) {
            timeStr =  "00:00";
        }
        String[] times = timeStr.split(":");
        // Only entries 0 and 2 are drawn, so extra parts, as in "12:30:45", are dropped.
        times = new String[] { times[0], ":" , times[1] };
        Bitmap returnBitmap = null;
        try {
            int tempSize = context.getResources().getDimensionPixelOffset(R.dimen.widget_time_size);
            
            int hourWidth = context.getResources().getDimensionPixelOffset(R.dimen.widget_hour_width_exa_size);
            int timeHeight = context.getResources().getDimensionPixelOffset(R.dimen.widget_time_height_exa_size);
            // 冒号 直径
            int colonRound = context.getResources().getDimensionPixelOffset(R.dimen.widget_temp_split_tranlaste);
            
            // 冒号 第一个X 坐标
            int firstX = context.getResources().getDimensionPixelOffset(R.dimen.widget_temp_split_first_x);
            // 冒号 第二个圆的圆心X 坐标
            int secondX = context.getResources().getDimensionPixelOffset(R.dimen.widget_temp_split_second_x);
            // 冒号 第一个圆的圆心Y 坐标
            int firstY = context.getResources().getDimensionPixelOffset(R.dimen.widget_temp_split_first_y);
            // 冒号 第二个圆的圆心Y 坐标
            int secondY = context.getResources().getDimensionPixelOffset(R.dimen.widget_temp_split_second_y);
            
            int colonRa = context.getResources().getDimensionPixelOffset(R.dimen.widget_temp_split_r);
            
            int tranlasteMinte = context.getResources().getDimensionPixelOffset(R.dimen.widget_minute_tranlaste);
            
            Paint tFont = new Paint();
            if(clock == null) {
                clock = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica_thin.ttf");
            }
            tFont.setAntiAlias(true);
            tFont.setSubpixelText(true);
            tFont.setTypeface(clock);
            tFont.setStyle(Paint.Style.FILL);
            tFont.setColor(Color.WHITE);
            tFont.setTextSize(tempSize);
            tFont.setTextAlign(Paint.Align.CENTER);
            tFont.setShadowLayer(3.0f, 1.0f, 1.0f, 0xbf000000); 
            Rect rect = new Rect();
            
            tFont.getTextBounds(timeStr, 0, timeStr.length(), rect);

            // The bitmap is sized from the bounds of the whole string, plus timeHeight of extra
            // height, and ARGB_4444 uses 16 bits per pixel. Empty bounds make createBitmap throw
            // IllegalArgumentException, which is caught below, so null is returned.
            returnBitmap = Bitmap.createBitmap(rect.width(), 
                    rect.height() + timeHeight, Config.ARGB_4444);
            
            Canvas canvas = new Canvas(returnBitmap);
            // Shifts drawing right by three quarters of the colon diameter: a diameter of 8 gives
            // 4 + 2 = 6 pixels.
            canvas.translate(colonRound / 2 +  colonRound / 4, 0);
            
            String hour = times[0];
            tFont.getTextBounds(hour, 0, hour.length(), rect);
            
            Log.d(LOG_TAG_ZY, "buildTimeBitmap 1 rect.width() = " + rect.width() + "  rect.height() = " + rect.height());
            // With center alignment, x is the middle of the hour text, and y equal to the bounds
            // height puts the baseline that far below the top.
            canvas.drawText(hour, rect.width() /2, rect.height(), tFont);
            // Moves the origin to the hour's right edge, so the colon circles and the minute are
            // placed relative to it.
            canvas.translate(rect.width(), 0);
            
            // The paint is still in FILL style with the shadow layer, so the colon dots are solid
            // and shadowed like the digits.
            canvas.drawCircle(firstX, firstY, colonRa, tFont);
            canvas.drawCircle(secondX, secondY, colonRa, tFont);
            String minte = times[2];
            tFont.getTextBounds(minte, 0, minte.length(), rect);
            
            Log.d(LOG_TAG_ZY, "buildTimeBitmap 2 rect.width() = " + rect.width() + "  rect.height() = " + rect.height());
            // The minute is centred at tranlasteMinte from the hour's right edge; rect now holds
            // the minute's bounds, and only its height is used, for the baseline.
            canvas.drawText(minte, tranlasteMinte, rect.height(), tFont);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        
        return returnBitmap;
    }
    
    /** 创建文字
     * @param context
     * @param text
     * @return
     */
    public static Bitmap buildTextBitmap(Context context, String text) {
        
        // Draws text at the temperature size into a bitmap exactly as large as its bounds, without
        // the shadow the other two builders add. Null or empty text is drawn as "0", and failures
        // are printed and give null.
        if(TextUtils.isEmpty(text)) {
            text = "0";
        }
        Bitmap returnBitmap = null;
        try {
            int tempSize = context.getResources().getDimensionPixelOffset(R.dimen.widget_temp_size);
            Paint tFont = new Paint();
            if(clock == null) {
                clock = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica_thin.ttf");
            }
            tFont.setAntiAlias(true);
            tFont.setSubpixelText(true);
            tFont.setTypeface(clock);
            tFont.setStyle(Paint.Style.FILL);
            tFont.setColor(Color.WHITE);
            tFont.setTextSize(tempSize);
            tFont.setTextAlign(Paint.Align.CENTER);
            Rect rect = new Rect();
            tFont.getTextBounds(text, 0, text.length(), rect);
            
            returnBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Config.ARGB_4444);
            Canvas canvas = new Canvas(returnBitmap);
            canvas.drawText(text,/* X */rect.width() / 2, /* Y */rect.height(), tFont);

        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return returnBitmap;
    }
    
    /**
     * Draws a temperature with a hollow degree ring after it; null or empty input is drawn as "0",
     * and failures give null.
     */
    public static Bitmap buildTempBitmap(Context context, String tempStr) {

        if(TextUtils.isEmpty(tempStr)) {
            tempStr = "0";
        }
        Bitmap returnBitmap = null;
        try {
            int tempDu = context.getResources().getDimensionPixelOffset(R.dimen.widget_temp_du);
            // tempDuPourx 度数距離文字的距離
            int tempDuPourx = context.getResources().getDimensionPixelOffset(R.dimen.widget_temp_du_y);
            int tempSize = context.getResources().getDimensionPixelOffset(R.dimen.widget_temp_size);
            Paint tFont = new Paint();
            if(clock == null) {
                clock = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica_thin.ttf");
            }
            tFont.setAntiAlias(true);
            tFont.setSubpixelText(true);
            tFont.setTypeface(clock);
            tFont.setStyle(Paint.Style.FILL);
            tFont.setColor(Color.WHITE);
            tFont.setTextSize(tempSize);
            tFont.setTextAlign(Paint.Align.CENTER);
            tFont.setShadowLayer(3.0f, 1.0f, 1.0f, 0xbf000000); 
            Rect rect = new Rect();
            tFont.getTextBounds(tempStr, 0, tempStr.length(), rect);
            
            // For text 80 wide and 60 high with tempDuPourx 6, the bitmap is 80 + 20 + 12 = 112
            // wide and 60 + 6 = 66 high.
            returnBitmap = Bitmap.createBitmap(rect.width()
                    + rect.width() / 4  + tempDuPourx * 2, 
                    rect.height() + tempDuPourx, Config.ARGB_4444);
            
            Canvas canvas = new Canvas(returnBitmap);
            
            // Shifts by three quarters of tempDu before the text, so tempDu 4 gives 2 + 1 = 3
            // pixels.
            canvas.translate(tempDu / 2 + tempDu / 4, 0);
            
            canvas.drawText(tempStr,/* X */rect.width() / 2, /* Y */rect.height(), tFont);

            // Moves past the text plus one and a half tempDuPourx, so the ring's centre sits at x
            // 0 in the new origin; with the numbers above that is 80 + 6 + 3 = 89 pixels further
            // right.
            canvas.translate(rect.width() + tempDuPourx  + tempDuPourx / 2, 0);
            tFont.setStrokeWidth(3);
            // Switching to stroke after the text makes the ring hollow with a 3-pixel line; the
            // shadow layer set earlier also applies to it.
            tFont.setStyle(Style.STROKE);
            tFont.setAntiAlias(true);
            
            // 度数符号
            canvas.drawCircle(0, tempDuPourx,  tempDu, tFont);
            
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return returnBitmap;
    }
    
    
    /** 设置到数据库
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static boolean setStringPreference(Context context,String key,String value) {
        
        // Stores into the widget-info table rather than shared preferences: key is used as the row
        // key in place of a widget id, and value goes in the third argument. A null context
        // returns false without touching the database.
        boolean isSuccess = false;
        if(context == null) {
            isSuccess = false;
        } else {
            DbManager dbManager = (DbManager) DbManager.getInstance(context);
            Uri uri = null;
            WidgetInfo widgetInfo = dbManager.getWidgetInfo(key);

            if(widgetInfo != null) {
                int  procession = dbManager.updateWidgetInfo(key, null, value, null, null, null, null, null, null, null, null, null);
                if(procession != -1) {
                    isSuccess = true;
                }
            } else {
                uri = dbManager.saveWidgetInfo(key, null, value, null, null, null, null, null, null, null, null, null);
                if(uri != null) {
                    isSuccess = true;
                }
            }
        }
        return isSuccess;
    }

    /** 得到存储的位置信息
     * @param context
     * @param key
     * @return
     */
    public static String getStringPreference(Context context,String key) {
        // Returns "" for a null context, null when no row exists for key, and otherwise the row's
        // getLocated() value, so callers must handle both empty and null.
        String returnString = "";
        if(context == null) {
            returnString = "";
        } else {
            DbManager dbManager = (DbManager) DbManager.getInstance(context);
            WidgetInfo widgetInfo = dbManager.getWidgetInfo(key);
            if(widgetInfo != null) {
                returnString = widgetInfo.getLocated();
            } else {
                returnString = null;
            }
        }
        
        return returnString;
    }
    
    /**
     * 统计打点
     * @param mContext
     * @param action
     * @return
     */
    public static boolean dopoint(final Context mContext, final String action) {
        
        // Each call starts a new thread that writes one DotInfo, holding the action and the
        // current time, through StatisticsImpl. The method returns true at once, before the write
        // and whatever its outcome.
        new Thread(new Runnable() {            
            @Override
            public void run() {
                // setThreadPriority without a thread id applies to the calling thread, here the
                // new worker, so the caller's priority stays unchanged.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                DotInfo info = new DotInfo(action, System.currentTimeMillis());
                StatisticsImpl.getIns().writeDot(mContext, info);
            }
        }).start();
         
        return true;
    }
    
}
