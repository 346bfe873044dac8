/*
 * Builds and refreshes a 4x2 home-screen widget that shows a clock, the solar and lunar date, a
 * city, the current weather, a PM2.5 block and a skin background, all drawn into RemoteViews from
 * the weather_provider_layout_rigo_4x2 layout. initWidgetView chooses the city, records a
 * per-widget "1"/"0" location flag in a preference keyed by the widget id, caches the
 * WidgetWeather in mWidgetDataMap, saves the widget-to-city mapping and starts
 * WeatherWidgetService to fetch weather. The static updateWidgetWeather draws a full weather
 * result and pushes it. onUpdateTime redraws every instance of this provider from the cache, or
 * from data rebuilt from the stored city id, and stopRefreshAnimation reuses it. The cache map and
 * the per-widget preference are the shared state that all three drawing paths read and write.
 */
package com.selrelia.android.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.utils.ChineseCalendar;
import com.selrelia.android.weather.utils.LogTool;
import com.selrelia.android.weather.widget.bean.WidgetCity;
import com.selrelia.android.weather.widget.bean.WidgetWeather;
import com.selrelia.android.weather.widget.util.DateUtils;
import com.selrelia.android.weather.widget.util.SkinUtils;
import com.selrelia.android.weather.widget.util.WeatherWidgetUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 4 * 2的日&历widget
 *
 */
public class WeatherRigoWidget4x2Provider extends WeatherWidgetProvider {

    /**
     * Gives AppWidgetManager this provider's component, so onUpdateTime can list every placed
     * instance of this widget.
     */
    @Override
    protected ComponentName getComponentName(Context context) {
        return new ComponentName(context, WeatherRigoWidget4x2Provider.class);
    }

    @Override
    protected RemoteViews initWidgetView(Context context, int localeType, int widgetId) {
        try {
            // Logging is wrapped in try so that a logger failure cannot stop the view from being
            // built.
            LogTool.getIns(context.getApplicationContext()).d("zy",getClassName(context) + " initWidgetView  localeType = " 
                    + localeType + " widgetId = " + widgetId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RemoteViews remoteViews = null;
        WidgetWeather widgetWeather = null;

        remoteViews = getRemoteViews(context);

        // Reuses the cached data for this widget when there is some. Otherwise a new empty
        // WidgetWeather is made, so the field writes below never hit null.
        if (mWidgetDataMap.containsKey(widgetId)) {
            widgetWeather = mWidgetDataMap.get(widgetId);
        }
        if (widgetWeather == null) {
            widgetWeather = new WidgetWeather();
        }

        // Time and date are drawn first. Both also store their text into widgetWeather (time,
        // timeAm, solorDate, lunarDate, festival).
        updateTime(context, remoteViews, widgetWeather);
        updateDate(context, remoteViews, widgetWeather);

        // Attaches the click targets for clock, city picker, weather and calendar. The rest of
        // this method only changes text, visibility and the refresh target.
        setLauncherClockPendingIntent(context.getApplicationContext(), remoteViews, widgetId);
        setLauncherSelectCityPendingIntent(context, remoteViews,widgetId,getWidgetSize());
        setLauncherWeatherPedingIntent(context, remoteViews,widgetId);
        setLauncherCalandarPendingIntent(context, remoteViews,widgetId);

        // Starts from the default city. It is replaced below only when the widget has a stored
        // city id and that id resolves to a city. An exception during the lookup keeps the
        // default.
        mDefaultWidgetCity = WeatherWidgetUtil.getDefaultCity(context);

        try {
            String widgetCityId = WeatherWidgetUtil.getCityIdByWidgetId(context, widgetId);
            if (!TextUtils.isEmpty(widgetCityId)) {
                WidgetCity city = WeatherWidgetUtil.getCityById(context, widgetCityId);
                if (city != null) {
                    mDefaultWidgetCity = WeatherWidgetUtil.getCityById(context, widgetCityId);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
		
        // Flag "1" means the widget's city was changed, so isUseDefault becomes false. Any other
        // non-empty value keeps true. For null or empty, true is kept and "0" is written, so the
        // next call finds a flag.
        String flag = WeatherWidgetUtil.isWidgetCityChanged(context.getApplicationContext(), widgetId);
        boolean isUseDefault = true;
        if (flag != null && !"".equals(flag)) {
            if ("1".equals(flag)) {//城市修改过了
                isUseDefault = false;
            } else {
                isUseDefault = true;
            }
        } else {
            WeatherWidgetUtil.saveFlagOfWidgetCityChanged(context.getApplicationContext(), widgetId, "0");
        }

        widgetWeather.isUseDeafaultCity = isUseDefault;
        widgetWeather.widgetSize = "4x2";
        widgetWeather.cityId = mDefaultWidgetCity.getCityId();
        // The per-widget preference holds "1" when the widget shows its location city. For
        // example, if extend3 is "1" and the preference is empty or "1", isLocatCity is true, "1"
        // is stored and the icon is shown. If the preference is "0", it is cleared to false. Any
        // city whose extend3 is not "1" always stores "0".
        String value = WeatherWidgetUtil.getStringPreference(context.getApplicationContext(), String.valueOf(widgetId));
        if ("1".equals(mDefaultWidgetCity.getExtend3())) {
            if (TextUtils.isEmpty(value) || "1".equals(value)) {
                widgetWeather.isLocatCity = true;
                WeatherWidgetUtil.setStringPreference(context.getApplicationContext(), String.valueOf(widgetId), "1");
                remoteViews.setViewVisibility(R.id.location_icon_view, View.VISIBLE);
            } else {
                widgetWeather.isLocatCity = false;
                WeatherWidgetUtil.setStringPreference(context.getApplicationContext(), String.valueOf(widgetId), "0");
                remoteViews.setViewVisibility(R.id.location_icon_view, View.GONE);
            }
        } else {
            widgetWeather.isLocatCity = false;
            WeatherWidgetUtil.setStringPreference(context.getApplicationContext(), String.valueOf(widgetId), "0");
            remoteViews.setViewVisibility(R.id.location_icon_view, View.GONE);
        }

        // The city name is kept in the cache and drawn right away, before any weather has arrived.
        String cityName = mDefaultWidgetCity.getCityName();
        widgetWeather.cityName = cityName;
        remoteViews.setTextViewText(R.id.location_view, cityName);

        try {
            LogTool.getIns(context.getApplicationContext()).d("zy", getClassName(context) + "initview  cityName = " + cityName + " getCityId = "
                            + mDefaultWidgetCity.getCityId());
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Idle state: the progress bar is hidden and the refresh button is shown.
        remoteViews.setViewVisibility(R.id.widget_fresh_progressbar, View.GONE);
        remoteViews.setViewVisibility(R.id.refresh_view,View.VISIBLE);


        // 设置动态背景
        boolean set = SkinUtils.setBackground(context,remoteViews,widgetWeather);
        Log.d("zy"," set WIDGET_SIZE_4_2 background success=" + set);

        // Rebuilds the refresh click for this widget with the city and default flag just chosen.
        resetRefreshPedingIntent(context, remoteViews, widgetWeather, widgetId);
        // The widget is cached and its city id persisted before the service starts, so later
        // redraws see the same city.
        mWidgetDataMap.put(widgetId, widgetWeather);
        WeatherWidgetUtil.saveWidgetIdAndCityId(context.getApplicationContext(), widgetId, widgetWeather.cityId);
        // 启动服务，获取天气
        Intent serviceIntent = new Intent(context.getApplicationContext(), WeatherWidgetService.class);
        // The service receives the city, the widget id, the size, the two flags and startFlag 1.
        serviceIntent.putExtra("cityId", widgetWeather.cityId);
        serviceIntent.putExtra("widgetId", widgetId);
        serviceIntent.putExtra("widgetSize", "4x2");
        serviceIntent.putExtra("isUseDefault", widgetWeather.isUseDeafaultCity);
        serviceIntent.putExtra("isLocaled",widgetWeather.isLocatCity);
        serviceIntent.putExtra("startFlag", 1);
        // The service is started through the application context rather than the caller's context.
        context.getApplicationContext().startService(serviceIntent);

        Log.d("zy",getClassName(context) + " initView mWidgetWeatherMap.size = "+ mWidgetDataMap.size()+ "  cityId = "+widgetWeather.cityId);

        return remoteViews;
    }


    /**
     * 空间改变或背景更新时，更新界面
     *
     * @param context
     */
    public static boolean updateWidgetWeather(Context context, WidgetWeather widgetWeather, int widgetId) {
        // Draws a full weather result for one widget and pushes it. Returns true only after
        // updateAppWidget and the optional background request succeed. Returns false on any
        // Exception or OutOfMemoryError.
        boolean set = false;
        try {

            // A fresh RemoteViews is used, so the pushed view replaces the widget's whole layout.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.weather_provider_layout_rigo_4x2);

            // 设置时间
            WeatherRigoWidget4x2Provider.updateTime(context, remoteViews, widgetWeather);

            // 设置日期
            WeatherRigoWidget4x2Provider.updateDate(context, remoteViews, widgetWeather);

            // 设置城市
            remoteViews.setTextViewText(R.id.location_view, widgetWeather.cityName);

            // 设置天气图标
            try {
                // An OutOfMemoryError while setting the icon is caught here, so the rest of the
                // view is still drawn.
                remoteViews.setImageViewResource(R.id.weather_icon_view, widgetWeather.weatherIconId);
            } catch(OutOfMemoryError e) {
                e.printStackTrace();
            }

            // 设置天气描述
            remoteViews.setTextViewText(R.id.weather_text_view, widgetWeather.weatherDesc);

            // 设置当前气温
            Bitmap currentTempBitmap = WeatherWidgetUtil.buildTempBitmap(context, widgetWeather.currentTemp);
            // A null bitmap leaves the temperature view at its layout default.
            if (currentTempBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.current_temperature_view, currentTempBitmap);
            }

            // 设置最高温度
            remoteViews.setTextViewText(R.id.high_temperature_view, widgetWeather.highTemp);

            // 设置 最低温度
            remoteViews.setTextViewText(R.id.low_temperature_view, widgetWeather.lowTemp);

            // Unlike initWidgetView, this path never defaults to "1". Only a stored "1" shows the
            // location icon, and null or empty counts as not located.
            String value = WeatherWidgetUtil.getStringPreference(context.getApplicationContext(), String.valueOf(widgetId));

            if ("1".equals(value)) {
                widgetWeather.isLocatCity = true;
                remoteViews.setViewVisibility(R.id.location_icon_view, View.VISIBLE);
            } else {
                widgetWeather.isLocatCity = false;
                remoteViews.setViewVisibility(R.id.location_icon_view, View.GONE);
            }

            // 设置刷新
            remoteViews.setViewVisibility(R.id.widget_fresh_progressbar, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.refresh_view,View.GONE);

            String pm = widgetWeather.pmDesc;
            // The PM2.5 block is shown only for a non-null, non-empty value other than "0". For
            // example, pmDesc "0" hides pm_view completely.
            if (pm != null && !"".equals(pm) && !"0".equals(pm)) {
                // 设置PM2.5
                remoteViews.setViewVisibility(R.id.pm_view, View.VISIBLE);

                // 设置pm2.5图标
                if (widgetWeather.pmIconId > 0) {
                    remoteViews.setImageViewResource(R.id.pm_background_view, widgetWeather.pmIconId);
                }

                remoteViews.setTextViewText(R.id.pm_value_view, pm);

                // 设置当前pm2.5 描述
                String pmDesc = widgetWeather.pmGuard;
                // If pmGuard is missing or empty, the air_good string is shown instead.
                if (pmDesc == null || "".equals(pmDesc)) {
                    pmDesc = context.getResources().getString(R.string.air_good);
                }
                remoteViews.setTextViewText(R.id.pm_level_view, pmDesc);
            } else {
                remoteViews.setViewVisibility(R.id.pm_view, View.GONE);
            }


            // 设置动态背景
            set = SkinUtils.setBackground(context,remoteViews,widgetWeather);
            Log.d("zy"," set WIDGET_SIZE_4_2 background success=" + set);
            remoteViews.setViewVisibility(R.id.widget_fresh_progressbar, View.GONE);
            remoteViews.setViewVisibility(R.id.refresh_view,View.VISIBLE);

            // Refresh click via the inherited helper, with the size passed explicitly because this
            // method is static.
            setRefreshPedingIntent(context, remoteViews, widgetWeather, widgetId, "4x2");

            setLauncherClockPendingIntent(context, remoteViews, widgetId);

            setLauncherWeatherPedingIntent(context, remoteViews, widgetId );

            setLauncherWeatherDetailsPedingIntent(context, remoteViews, widgetId);

            setLauncherCalandarPendingIntent(context,remoteViews,widgetId);

            setLauncherSelectCityPendingIntent(context,remoteViews,widgetId,"4x2");

            // 记录当前的cityId
            mWidgetDataMap.put(widgetId, widgetWeather);
            // Caches the data and persists the widget-to-city mapping before the push, matching
            // initWidgetView.
            WeatherWidgetUtil.saveWidgetIdAndCityId(context, widgetId, widgetWeather.cityId);

            // 更新widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Full update: anything not set on this RemoteViews falls back to the layout's
            // defaults.
            appWidgetManager.updateAppWidget(widgetId, remoteViews);

            // A new background is requested for the city only when SkinUtils reports one is
            // needed, after the widget has already been pushed.
            if(SkinUtils.isNeedRequestBackground(context)){
                requestWidgetBackground(context,widgetWeather.cityId,"4x2");
            }

            return true;
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }

    }



    /**
     * Each call returns a new, empty RemoteViews for the 4x2 layout. Callers either fill it fully
     * or push it as a partial update.
     */
    private RemoteViews getRemoteViews(Context context) {
        RemoteViews remoteViews = null;
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_provider_layout_rigo_4x2);
        return remoteViews;
    }

    private void resetRefreshPedingIntent(Context context, RemoteViews remoteViews,
                                          WidgetWeather widgetWeather, int widgetId) {
        try {
            // Builds the manual-refresh broadcast that fires when refresh_layout_view is tapped.
            Intent intent = new Intent("android.selrelia.intent.action.AUTOUPDATE_WEATHER");// 手动刷新天气
            intent.putExtra("cityID", widgetWeather.cityId);
            intent.putExtra("city", widgetWeather.cityName);
            intent.putExtra("isNew", "1");
            intent.putExtra("isUseDefault", widgetWeather.isUseDeafaultCity);
            intent.putExtra("widgetId", widgetId);
            intent.putExtra("widgetSize", "4x2");
            // The widget id is the request code, so each widget gets its own PendingIntent.
            // FLAG_CANCEL_CURRENT replaces the earlier one, so the extras always match the latest
            // city.
            PendingIntent updatePI = PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            if (updatePI != null) {
                remoteViews.setOnClickPendingIntent(R.id.refresh_layout_view, updatePI);
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DateUtils returns a pair: the time text and a second string stored as timeAm. A null array
     * leaves both views and both fields untouched.
     */
    private static void updateTime(Context context, RemoteViews remoteViews, WidgetWeather widgetWeather) {
        LogTool.getIns(context).d("zy", "   updateTime  ");
        String[] currentTimeArray = DateUtils.getCurrentTime(context);

        if (currentTimeArray != null) {
            String time = currentTimeArray[0];
            widgetWeather.time = time;
            // The time is drawn as a bitmap. Any failure while setting it is swallowed, so the
            // marker view below is still updated.
            Bitmap time_bg = WeatherWidgetUtil.buildTimeBitmap(context, time);

            try {
                remoteViews.setImageViewBitmap(R.id.time_view, time_bg);

            } catch(Exception e) {
            }

            widgetWeather.timeAm = currentTimeArray[1];
            // An empty second element hides time_a_view. Any other value shows it with that text.
            if ("".equals(currentTimeArray[1])) {
                remoteViews.setViewVisibility(R.id.time_a_view, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.time_a_view, View.VISIBLE);
            }
            remoteViews.setTextViewText(R.id.time_a_view, currentTimeArray[1]);
        }
    }

    /**
     * The solar date text comes from DateUtils. The lunar text is computed from the current system
     * time.
     */
    private static void updateDate(Context context, RemoteViews remoteViews, WidgetWeather widgetWeather) {
        // 设置日期
        String date = DateUtils.getCurrentSolorDate(context);
        widgetWeather.solorDate = date;
        remoteViews.setTextViewText(R.id.solor_date_view, date);

        // 计算农历日期
        String chineseCalendar = ChineseCalendar.longTimeToChineseCalendar(System.currentTimeMillis());
        // The festival field and view receive the same lunar string as lunar_date_view.
        String festivalDate = chineseCalendar;
        widgetWeather.lunarDate = chineseCalendar;
        widgetWeather.festival = festivalDate;
        remoteViews.setTextViewText(R.id.lunar_date_view, chineseCalendar);

        // 设置节日
        remoteViews.setTextViewText(R.id.festival_view, festivalDate);

    }

    /**
     * 用已有的widget数据恢复城市和天气显示
     *
     * @param context
     * @param remoteViews
     * @param widgetWeather
     */
    private void restoreCityAndWidget(Context context, RemoteViews remoteViews, WidgetWeather widgetWeather) {

        // 设置城市
        remoteViews.setTextViewText(R.id.location_view, widgetWeather.cityName);

        // 设置天气图标
        remoteViews.setImageViewResource(R.id.weather_icon_view, widgetWeather.weatherIconId);

        // 设置天气描述
        remoteViews.setTextViewText(R.id.weather_text_view, widgetWeather.weatherDesc);

        // 设置当前气温
        Bitmap currentTempBitmap = WeatherWidgetUtil.buildTempBitmap(context, widgetWeather.currentTemp);
        // Redraws the cached weather fields without the OutOfMemoryError guard that
        // updateWidgetWeather uses, so an error here falls through to the caller's handlers.
        if (currentTempBitmap != null) {
            remoteViews.setImageViewBitmap(R.id.current_temperature_view, currentTempBitmap);
        }

        // 设置最高温度
        remoteViews.setTextViewText(R.id.high_temperature_view, widgetWeather.highTemp);

        // 设置 最低温度
        remoteViews.setTextViewText(R.id.low_temperature_view, widgetWeather.lowTemp);

        String pm = widgetWeather.pmDesc;
        // Same PM2.5 rule as in updateWidgetWeather: values that are null, empty or "0" hide the
        // block.
        if (pm != null && !"".equals(pm) && !"0".equals(pm)) {
            // 设置PM2.5
            remoteViews.setViewVisibility(R.id.pm_view, View.VISIBLE);

            // 设置pm2.5图标
            if (widgetWeather.pmIconId > 0) {
                remoteViews.setImageViewResource(R.id.pm_background_view, widgetWeather.pmIconId);
            }

            remoteViews.setTextViewText(R.id.pm_value_view, pm);

            // 设置当前pm2.5 描述
            String pmDesc = widgetWeather.pmGuard;
            if (pmDesc == null || "".equals(pmDesc)) {
                pmDesc = context.getResources().getString(R.string.air_good);
            }
            remoteViews.setTextViewText(R.id.pm_level_view, pmDesc);
        } else {
            remoteViews.setViewVisibility(R.id.pm_view, View.GONE);
        }

        // Uses the cached isLocatCity. onUpdateTime sets this visibility again from the preference
        // afterwards, and that later setting wins.
        if (widgetWeather.isLocatCity) {
            remoteViews.setViewVisibility(R.id.location_icon_view, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.location_icon_view, View.GONE);
        }

    }

    /**
     * Does nothing. The date is redrawn inside onUpdateTime through updateDate.
     */
    @Override
    protected void onUpdateDate(Context context) {

    }

    /**
     * Redraws time, date, city, weather, click targets and background for every placed 4x2 widget,
     * then pushes a full update for each.
     */
    @Override
    protected void onUpdateTime(Context context) {
        Log.d("zy",getClassName(context) + "   onUpdateTime  begin ");
        AppWidgetManager appManager = AppWidgetManager.getInstance(context);

        ComponentName widget4x2Name = getComponentName(context);
        int[] widget4x2Ids = appManager.getAppWidgetIds(widget4x2Name);

        // Each widget has its own try, so one failing widget does not stop the others from
        // updating.
        for (int widgetId : widget4x2Ids) {
            try {

                RemoteViews remoteViews = getRemoteViews(context.getApplicationContext());
                WidgetWeather widgetWeather = null;
                // On a cache miss, the data is rebuilt from the stored city id. If
                // createWidgetWeatherData returns null, the widget is skipped and keeps its
                // current view.
                if (!mWidgetDataMap.containsKey(widgetId)) {
                    LogTool.getIns(context).d("zy", "onUpdatetime !mWidgetDataMap.containsKey(appWidgetId) 4x2");
                    String cityId = WeatherWidgetUtil.getCityIdByWidgetId(context.getApplicationContext(), widgetId);
                    widgetWeather = createWidgetWeatherData(context.getApplicationContext(), cityId);
                    if(widgetWeather == null){
                        LogTool.getIns(context).d("zy", "onUpdateTime createWidgetWeatherData widgetWeather == null cityId ="
                                        + cityId);
                        continue;
                    }
                    mWidgetDataMap.put(widgetId, widgetWeather);
                } else {
                    widgetWeather = mWidgetDataMap.get(widgetId);
                }

                LogTool.getIns(context).d("zy", "onUpdateTime widgetWeather= " + widgetWeather);

                if (widgetWeather != null) {
                    // The size is written back so the cached data always names this provider's
                    // size.
                    widgetWeather.widgetSize = getWidgetSize();
                    updateTime(context.getApplicationContext(), remoteViews, widgetWeather);

                    updateDate(context.getApplicationContext(), remoteViews, widgetWeather);

                    // Shows the idle refresh state, since a full update cannot keep any running
                    // animation.
                    remoteViews.setViewVisibility(R.id.widget_fresh_progressbar, View.GONE);
                    remoteViews.setViewVisibility(R.id.refresh_view,View.VISIBLE);

                    // Puts the cached city and weather back, because the RemoteViews is new and
                    // would otherwise show layout defaults.
                    restoreCityAndWidget(context.getApplicationContext(), remoteViews, widgetWeather);

                    resetRefreshPedingIntent(context.getApplicationContext(), remoteViews, widgetWeather, widgetId);

                    setLauncherSelectCityPendingIntent(context.getApplicationContext(), remoteViews, widgetId,getWidgetSize());

                    setLauncherWeatherPedingIntent(context.getApplicationContext(), remoteViews, widgetId);

                    setLauncherClockPendingIntent(context.getApplicationContext(), remoteViews, widgetId);

                    setLauncherWeatherDetailsPedingIntent(context.getApplicationContext(),remoteViews,widgetId);

                    setLauncherCalandarPendingIntent(context.getApplicationContext(),remoteViews,widgetId);

                    // The preference is the final authority for the location icon, and the cached
                    // flag is overwritten to match it.
                    String value = WeatherWidgetUtil.getStringPreference(context.getApplicationContext(), String.valueOf(widgetId));
                    if ("1".equals(value)) {
                        widgetWeather.isLocatCity = true;
                        remoteViews.setViewVisibility(R.id.location_icon_view, View.VISIBLE);
                    } else {
                        widgetWeather.isLocatCity = false;
                        remoteViews.setViewVisibility(R.id.location_icon_view, View.GONE);
                    }

                    LogTool.getIns(context.getApplicationContext()).d("zy", "onUpdateTime localed= " + value);
                    Log.d("zy", "onUpdateTime localed= " + value);
                    // picPath is only logged here. The background itself comes from
                    // SkinUtils.setBackground.
                    String picPath = widgetWeather.picPath;
                    try {
                        Log.d("zy"," widgetWeather.picPath = " + picPath + "  needUpdateWidgetList.size = "
                                + needUpdateWidgetList.size());
                        // Background errors are caught on their own, so the widget is still pushed
                        // below without a new skin.
                        boolean set = SkinUtils.setBackground(context.getApplicationContext(),remoteViews,widgetWeather);
                        Log.d("zy"," set WIDGET_SIZE_4_2 background success=" + set);
                    } catch (OutOfMemoryError e) {
                        LogTool.getIns(context.getApplicationContext()).d("zy"," 4x2 provider onUpdatetime  outofMemoryError e.getMessage()= " + e.getMessage());
                    } catch (Exception e) {
                        LogTool.getIns(context.getApplicationContext()).d("zy"," 4x2 provider onUpdatetime Exception e.getMessage()= " + e.getMessage());
                    }

                    // Full update, replacing the whole view with what was drawn above.
                    appManager.updateAppWidget(widgetId, remoteViews);
                }
            } catch (IllegalStateException ise) {
                LogTool.getIns(context.getApplicationContext()).d("zy"," 4x2 provider onUpdatetime   e.getMessage()= " + ise.getMessage());
            } catch (NullPointerException e) {
                LogTool.getIns(context.getApplicationContext()).d("zy"," 4x2 provider onUpdatetime   e.getMessage()= " + e.getMessage());
            } catch (Exception e) {
                LogTool.getIns(context.getApplicationContext()).d("zy"," 4x2 provider onUpdatetime   e.getMessage()= " + e.getMessage());
            }
        }
        Log.d("zy",getClassName(context) + "   onUpdateTime  end ");
    }


    @Override
    protected void onUpdateWeather(Context context) {

    }

    @Override
    protected void startRefreshAnimation(Context context, int widgetId) {
        Log.d("zy",getClassName(context) + " startRefreshAnimation widgetId = " + widgetId);
        // A widget id of -1000 is treated as invalid, so nothing is sent.
        if (widgetId == -1000) {
            Log.d("zy",getClassName(context) + "  invalid widgetId");

        } else {
            try {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                // Partial update: only the two visibilities change, and every other view keeps its
                // current content.
                RemoteViews remoteViews = getRemoteViews(context);

                remoteViews.setViewVisibility(R.id.widget_fresh_progressbar, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.refresh_view,View.GONE);
                appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);
            } catch(IllegalStateException ise) {
                ise.printStackTrace();
            } catch(NullPointerException e) {
                e.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void stopRefreshAnimation(Context context, int[] widgetId) {
        // Stopping the animation redraws every widget of this provider through onUpdateTime, which
        // leaves the refresh button showing. The passed ids are not used.
        onUpdateTime(context);
    }

    /**
     * Does nothing. Backgrounds are applied through SkinUtils in the drawing paths instead.
     */
    @Override
    protected void onUpdateBackground(Context context, String picPath, Bitmap bitmap, ArrayList<Integer> widgetIdList) {
    }

    @Override
    protected String getWidgetSize() {
        // Matches the "4x2" literals passed to the service, the refresh broadcast and the launcher
        // intents.
        return "4x2";
    }

    @Override
    protected boolean needRegisterBroadcast() {
        return true;
    }

    @Override
    protected HashMap<Integer, WidgetWeather> getWidgetWeatherMap() {
        // Returns the shared cache itself, so callers' changes affect every drawing path.
        return mWidgetDataMap;
    }

    @Override
    protected boolean clearWidgetWeatherMap() {
        // After clearing, onUpdateTime rebuilds each widget's data from its stored city id.
        mWidgetDataMap.clear();
        return true;
    }


}
