/*
 * Drives the 5x2 home-screen weather widget. Each instance's `RemoteViews` is built from the rigo
 * 5x2 layout and filled with clock, solar and lunar date, city, weather, temperatures, PM2.5
 * block, background and tap targets. Per-widget state lives in `WidgetWeather` objects held in
 * `mWidgetDataMap`, keyed by widget id. `initWidgetView` seeds an entry, resolves the widget's
 * city and flags from preferences, and starts `WeatherWidgetService` with them.
 * `updateWidgetWeather` redraws from fetched data, and `onUpdateTime` redraws every placed
 * instance from the cached entries. A refresh shows a progress bar through
 * `startRefreshAnimation`; `stopRefreshAnimation` clears it by redrawing everything.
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
 * `mWidgetDataMap`, `mDefaultWidgetCity` and `needUpdateWidgetList` are not declared here and come
 * from `WeatherWidgetProvider`. `mWidgetDataMap` must be static, because the static
 * `updateWidgetWeather` reads it.
 */
public class WeatherRigoWidget5x2Provider extends WeatherWidgetProvider {

    @Override
    protected ComponentName getComponentName(Context context) {
        // `onUpdateTime` uses this component to ask `AppWidgetManager` for every placed instance
        // of this provider.
        return new ComponentName(context, WeatherRigoWidget5x2Provider.class);
    }

    /**
     * Builds and returns the views but does not push them to `AppWidgetManager` itself. It also
     * writes the widget's city, flags and cache entry to preferences and `mWidgetDataMap`, then
     * starts the service.
     */
    @Override
    protected RemoteViews initWidgetView(Context context, int localeType, int widgetId) {

        try {
            // Logging is wrapped so that a failure inside `LogTool` cannot abort building the
            // widget.
            LogTool.getIns(context.getApplicationContext()).d("zy", getClassName(context) + " initWidgetView  localeType = " + localeType + " widgetId = " + widgetId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RemoteViews remoteView = getRemoteViews(context);
        WidgetWeather widgetWeather = null;
        // Reusing a cached entry keeps fields set by earlier fetches, such as weather and
        // background data. A new empty `WidgetWeather` is used only when no entry exists.
        if (mWidgetDataMap.containsKey(widgetId)) {
            widgetWeather = mWidgetDataMap.get(widgetId);
        }
        if (widgetWeather == null) {
            widgetWeather = new WidgetWeather();
        }
        // 更新时间
        updateTime(context, remoteView, widgetWeather);

        // 更新日期
        updateDate(context, remoteView, widgetWeather);

        // 设置时钟点击事件
        setLauncherClockPendingIntent(context.getApplicationContext(), remoteView, widgetId);

        // 设置选择城市点击事件
        setLauncherSelectCityPendingIntent(context, remoteView, widgetId, getWidgetSize());

        // 设置天气点击事件
        setLauncherWeatherPedingIntent(context, remoteView, widgetId);

        // 设置日历点击事件
        setLauncherCalandarPendingIntent(context, remoteView, widgetId);

        // 获取默认城市
        mDefaultWidgetCity = WeatherWidgetUtil.getDefaultCity(context);

        // `mDefaultWidgetCity` starts as the app-wide default and is replaced by the city saved
        // for this widget id when that id maps to a known city. Any exception here leaves the
        // default in place.
        try {
            String cityId = WeatherWidgetUtil.getCityIdByWidgetId(context, widgetId);
            if (!TextUtils.isEmpty(cityId)) {
                WidgetCity widgetCityTmp = WeatherWidgetUtil.getCityById(context, cityId);
                if (widgetCityTmp != null) {
                    // `mDefaultWidgetCity` is instance state that the rest of this method reads
                    // for the city id, name and location flag, so this assignment decides which
                    // city the widget shows.
                    mDefaultWidgetCity = WeatherWidgetUtil.getCityById(context, cityId);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // A stored flag of "1" means the widget has its own city, so the default is not used. Any
        // other non-empty value keeps the default. A missing or empty flag also keeps the default
        // and stores "0", so later reads find a value.
        boolean isUseDefaultCity = true;
        String isChanged = WeatherWidgetUtil.isWidgetCityChanged(context.getApplicationContext(), widgetId);
        if (isChanged != null && !"".equals(isChanged)) {
            if ("1".equals(isChanged)) {
                isUseDefaultCity = false;
            } else {
                isUseDefaultCity = true;
            }
        } else {
            // 为空，初始化状态为0
            WeatherWidgetUtil.saveFlagOfWidgetCityChanged(context.getApplicationContext(), widgetId, "0");
        }
        // This flag travels on to the service extras and to the refresh broadcast built in
        // `resetRefreshPedingIntent`.
        widgetWeather.isUseDeafaultCity = isUseDefaultCity; // false为非默认

        widgetWeather.widgetSize = "5x2";

        // The city id chosen above becomes the key used for the service request, the
        // widget-to-city mapping and refresh.
        widgetWeather.cityId = mDefaultWidgetCity.getCityId();

        // The preference keyed by the widget id as text (widget 42 uses key "42") holds "1" or "0"
        // for the location icon. It is "1" only when the city's `extend3` is "1" and the stored
        // value is empty or "1". Example: `extend3` "1" with a stored "0" gives false and keeps
        // "0". Once "0" is stored, this path never turns the icon back on.
        String localBoolean = WeatherWidgetUtil.getStringPreference(context.getApplicationContext(), String.valueOf(widgetId));
        if ("1".equals(mDefaultWidgetCity.getExtend3()) && (TextUtils.isEmpty(localBoolean) || "1".equals(localBoolean))) {
            // 定位城市，且为初始化状态或已定位
            widgetWeather.isLocatCity = true;
            WeatherWidgetUtil.setStringPreference(context.getApplicationContext(), String.valueOf(widgetId), "1");
            remoteView.setViewVisibility(R.id.location_icon_view, View.VISIBLE);
        } else { // 默认状态
            widgetWeather.isLocatCity = false;
            WeatherWidgetUtil.setStringPreference(context.getApplicationContext(), String.valueOf(widgetId), "0");
            remoteView.setViewVisibility(R.id.location_icon_view, View.GONE);

        }

        // The same name is stored in the model, so `restoreCityAndWidget` can later redraw it
        // without looking the city up again.
        String defaultCityName = mDefaultWidgetCity.getCityName();
        widgetWeather.cityName = defaultCityName;
        remoteView.setTextViewText(R.id.location_view, defaultCityName);

        try {
            LogTool.getIns(context.getApplicationContext()).d("zy", getClassName(context)
                            + "initview  cityName = " +
                            defaultCityName + " getCityId = " + mDefaultWidgetCity.getCityId()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 隐藏进度条，显示刷新图标
        remoteView.setViewVisibility(R.id.widget_fresh_progressbar, View.GONE);
        // A freshly built widget starts in the idle state: refresh icon visible, progress bar
        // hidden.
        remoteView.setViewVisibility(R.id.refresh_view, View.VISIBLE);

        // `SkinUtils` picks the background from the `WidgetWeather` fields. Its success result is
        // only logged and does not change the flow.
        boolean isSucess = SkinUtils.setBackground(context, remoteView, widgetWeather);
        Log.d("zy", " set WIDGET_SIZE_5_2 background success=" + isSucess);

        // Binding the refresh tap here means a new widget can be refreshed before any weather data
        // arrives.
        resetRefreshPedingIntent(context, remoteView, widgetWeather, widgetId);
        // 放入数据存储
        mWidgetDataMap.put(widgetId, widgetWeather);

        /***重新存储widgetId 和 cityId的关联*/
        WeatherWidgetUtil.saveWidgetIdAndCityId(
                context.getApplicationContext(),
                widgetId,
                widgetWeather.cityId);
        // 启动服务
        Intent serviceOne = new Intent(context.getApplicationContext(), WeatherWidgetService.class);

        // The service receives the widget's city, id, size and both flags. The same "5x2" literal
        // is returned by `getWidgetSize`.
        serviceOne.putExtra("cityId", widgetWeather.cityId);
        serviceOne.putExtra("widgetId", widgetId);
        serviceOne.putExtra("widgetSize", "5x2");

        serviceOne.putExtra("isUseDefault", widgetWeather.isUseDeafaultCity);
        serviceOne.putExtra("isLocaled", widgetWeather.isLocatCity);
        serviceOne.putExtra("startFlag", 1);
        // The application context is used so that starting the service does not depend on the
        // provider's short-lived context.
        context.getApplicationContext().startService(serviceOne);
        Log.d("zy", getClassName(context) + " initView " + "mWidgetWeatherMap.size = " + mWidgetDataMap.size() + "  cityId = " + widgetWeather.cityId);
        // `mWidgetDataMap` now holds this widget's entry, so later `onUpdateTime` calls skip the
        // `createWidgetWeatherData` path for it.
        return remoteView;
    }

    /**
     * 用传入的天气数据更新widget显示
     *
     * @param context
     * @param widgetWeather
     * @param widgetId
     * @return
     */
    public static boolean updateWidgetWeather(Context context, WidgetWeather widgetWeather, int widgetId) {
        // Stays false unless every step up to and including `updateAppWidget` completes. An
        // `OutOfMemoryError` or any exception leaves it false and nothing is pushed.
        boolean isSuccess = false;
        try {
            // A fresh view set is built on every call and later sent with `updateAppWidget`, which
            // replaces the whole widget. That is why every view and tap target is set again below.
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.weather_provider_layout_rigo_5x2);

            //  实现时间动态变化
            updateTime(context, remoteView, widgetWeather);
            //  实现日期动态变化
            updateDate(context, remoteView, widgetWeather);

            // 城市和天气等数据的更新
            remoteView.setTextViewText(R.id.location_view, widgetWeather.cityName);
            try {
                // An `OutOfMemoryError` while setting the icon is caught here, so the remaining
                // fields still get drawn.
                remoteView.setImageViewResource(R.id.weather_icon_view, widgetWeather.weatherIconId);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            remoteView.setTextViewText(R.id.weather_text_view, widgetWeather.weatherDesc);

            //build tempBitmap
            Bitmap bitmap = WeatherWidgetUtil.buildTempBitmap(context, widgetWeather.currentTemp);
            // When no temperature bitmap is built, the view keeps whatever the layout supplies.
            if (bitmap != null) {
                remoteView.setImageViewBitmap(R.id.current_temperature_view, bitmap);
            }
            remoteView.setTextViewText(R.id.high_temperature_view, widgetWeather.highTemp);
            remoteView.setTextViewText(R.id.low_temperature_view, widgetWeather.lowTemp);

            // Unlike `initWidgetView`, this reads only the stored preference, not the city's
            // `extend3`. It also overwrites `isLocatCity` on the passed-in object.
            String localBoolean = WeatherWidgetUtil.getStringPreference(context.getApplicationContext(), String.valueOf(widgetId));
            if ("1".equals(localBoolean)) {
                widgetWeather.isLocatCity = true;
                remoteView.setViewVisibility(R.id.location_icon_view, View.VISIBLE);
            } else { // 默认状态
                widgetWeather.isLocatCity = false;
                remoteView.setViewVisibility(R.id.location_icon_view, View.GONE);

            }

            // 显示进度条，隐藏刷新图标
            remoteView.setViewVisibility(R.id.widget_fresh_progressbar, View.VISIBLE);
            remoteView.setViewVisibility(R.id.refresh_view, View.GONE);

            //  PM2.5显示
            String pmDesc = widgetWeather.pmDesc;
            // The PM2.5 block is shown only when `pmDesc` is non-null, non-empty and not "0". For
            // example, "0" hides the whole block. A non-positive `pmIconId` keeps the layout's
            // background, and an empty `pmGuard` falls back to the `air_good` string.
            if (pmDesc != null && !"".equals(pmDesc) && !"0".equals(pmDesc)) {
                remoteView.setViewVisibility(R.id.pm_view, View.VISIBLE);
                if (widgetWeather.pmIconId > 0) {
                    remoteView.setImageViewResource(R.id.pm_background_view, widgetWeather.pmIconId);
                }

                remoteView.setTextViewText(R.id.pm_value_view, pmDesc);
                String pmGuard = widgetWeather.pmGuard;
                if (pmGuard == null || "".equals(pmGuard)) {
                    pmGuard = context.getResources().getString(R.string.air_good);
                }
                remoteView.setTextViewText(R.id.pm_level_view, pmGuard);
            } else {
                remoteView.setViewVisibility(R.id.pm_view, View.GONE);
            }

            boolean isSucess = SkinUtils.setBackground(context, remoteView, widgetWeather);
            Log.d("zy", " set WIDGET_SIZE_5_2 background success=" + isSucess);

            // 为小部件设置监听
            remoteView.setViewVisibility(R.id.widget_fresh_progressbar, View.GONE);
            // `RemoteViews` applies actions in recorded order. These two calls therefore cancel
            // the progress-bar state set above, and the pushed widget shows the refresh icon.
            remoteView.setViewVisibility(R.id.refresh_view, View.VISIBLE);
            // This is the inherited refresh binder that takes an explicit size. The other entry
            // points use this class's `resetRefreshPedingIntent` instead.
            setRefreshPedingIntent(context, remoteView, widgetWeather, widgetId, "5x2");
            //模块1：设置时钟的单击事件PendingIntent
            setLauncherClockPendingIntent(context, remoteView, widgetId);

            //模块2：设置天气图标上的单击事件PendingIntent
            setLauncherWeatherPedingIntent(context, remoteView, widgetId);

            //模块3：设置天气详情的单击事件
            setLauncherWeatherDetailsPedingIntent(context, remoteView, widgetId);

            // 设置日历点击事件
            setLauncherCalandarPendingIntent(context, remoteView, widgetId);

            setLauncherSelectCityPendingIntent(context, remoteView, widgetId, "5x2");

            // 放入临时数据存储，用于定时更新widget
            mWidgetDataMap.put(widgetId, widgetWeather);
            // The widget-to-city mapping is rewritten each time, so a rebuild after the cache is
            // cleared finds the city that was last shown.
            WeatherWidgetUtil.saveWidgetIdAndCityId(context, widgetId, widgetWeather.cityId);
            // 更新widget显示
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            // The full view set replaces whatever the widget showed before.
            appWidgetManager.updateAppWidget(widgetId, remoteView);
            if (SkinUtils.isNeedRequestBackground(context)) {
            }

            isSuccess = true;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }


    /**
     * RemoteViews 用于更新Widget上的组件
     *
     * @param context
     * @return
     */
    private RemoteViews getRemoteViews(Context context) {
        // Each call returns a new, empty-action `RemoteViews` for the 5x2 layout. Callers add
        // every change onto it before pushing.
        return new RemoteViews(context.getPackageName(), R.layout.weather_provider_layout_rigo_5x2);
    }

    /**
     * 设置刷新的PendingIntent
     *
     * @param context
     * @param remoteView
     * @param widgetWeather
     * @param widgetId
     */
    private void resetRefreshPedingIntent(Context context, RemoteViews remoteView, WidgetWeather widgetWeather, int widgetId) {
        try {
            // Tapping the refresh area sends this broadcast. It carries enough city and widget
            // data to refresh just this instance; "isNew" is always "1" here.
            Intent weather_refresh_Intent = new Intent("android.selrelia.intent.action.AUTOUPDATE_WEATHER");
            weather_refresh_Intent.putExtra("cityID", widgetWeather.cityId);
            weather_refresh_Intent.putExtra("city", widgetWeather.cityName);
            weather_refresh_Intent.putExtra("isNew", "1");
            weather_refresh_Intent.putExtra("isUseDefault", widgetWeather.isUseDeafaultCity);
            weather_refresh_Intent.putExtra("widgetId", widgetId);
            weather_refresh_Intent.putExtra("widgetSize", "5x2");

            // `PendingIntent` identity ignores extras, so the widget id is used as the request
            // code to give each widget its own intent. `FLAG_CANCEL_CURRENT` drops any earlier
            // one, so the extras are current.
            PendingIntent weather_refresh_PendingIntent = PendingIntent.getBroadcast(context, widgetId, weather_refresh_Intent, PendingIntent.FLAG_CANCEL_CURRENT);
            if (weather_refresh_PendingIntent != null) {
                remoteView.setOnClickPendingIntent(R.id.refresh_layout_view, weather_refresh_PendingIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新时间显示
     *
     * @param context
     * @param remoteView
     * @param widgetWeather
     */
    private static void updateTime(Context context, RemoteViews remoteView, WidgetWeather widgetWeather) {
            LogTool.getIns(context).d("zy", "   updateTime  ");
        // Element 0 is drawn as a bitmap into `time_view`, and element 1 is shown as text in
        // `time_a_view`.
        String[] timeString = DateUtils.getCurrentTime(context);
        // A null array leaves both the views and the model's `time` and `timeAm` untouched.
        if (timeString != null) {
            widgetWeather.time = timeString[0];
            // 转化时间
            Bitmap timeBitmap = WeatherWidgetUtil.buildTimeBitmap(context, timeString[0]);
            //设置小时和分钟的图片
            try {
                // A failure here is swallowed, so the marker text below is still set.
                remoteView.setImageViewBitmap(R.id.time_view, timeBitmap);
            } catch (Exception e) {
            }
            widgetWeather.timeAm = timeString[1];
            // An empty second element hides the marker view, and a non-empty one shows it.
            if ("".equals(timeString[1])) {
                remoteView.setViewVisibility(R.id.time_a_view, View.GONE);
            } else {
                remoteView.setViewVisibility(R.id.time_a_view, View.VISIBLE);
            }
            remoteView.setTextViewText(R.id.time_a_view, timeString[1]);
        }

    }

    /**
     * 更新日期显示
     *
     * @param context
     * @param remoteView
     * @param widgetWeather
     */
    private static void updateDate(Context context, RemoteViews remoteView, WidgetWeather widgetWeather) {
        // 更新日期
        String solorDate = DateUtils.getCurrentSolorDate(context);
        // The model copy lets other code read back the date that was drawn.
        widgetWeather.solorDate = solorDate;
        remoteView.setTextViewText(R.id.solor_date_view, solorDate);
        // 农历日期
        String calendar = ChineseCalendar.longTimeToChineseCalendar(System.currentTimeMillis());
        widgetWeather.lunarDate = calendar;
        // The festival field and view receive the same lunar text as the lunar date, so both views
        // show identical content.
        widgetWeather.festival = calendar;
        remoteView.setTextViewText(R.id.lunar_date_view, calendar);
        remoteView.setTextViewText(R.id.festival_view, calendar);
    }

    /**
     * 用缓存的数据恢复城市和天气显示
     *
     * @param context
     * @param remoteView
     * @param widgetWeather
     */
    private void restoreCityAndWidget(Context context, RemoteViews remoteView, WidgetWeather widgetWeather) {
        // Redraws city and weather purely from the cached `WidgetWeather`, with no fetch.
        // `onUpdateTime` uses it to keep the weather visible on a timer-driven redraw.
        remoteView.setTextViewText(R.id.location_view, widgetWeather.cityName);
        remoteView.setImageViewResource(R.id.weather_icon_view, widgetWeather.weatherIconId);
        remoteView.setTextViewText(R.id.weather_text_view, widgetWeather.weatherDesc);

        Bitmap bitmap = WeatherWidgetUtil.buildTempBitmap(context, widgetWeather.currentTemp);
        if (bitmap != null) {
            remoteView.setImageViewBitmap(R.id.current_temperature_view, bitmap);
        }
        remoteView.setTextViewText(R.id.high_temperature_view, widgetWeather.highTemp);
        remoteView.setTextViewText(R.id.low_temperature_view, widgetWeather.lowTemp);

        //  PM2.5显示
        String pmDesc = widgetWeather.pmDesc;
        // Same PM2.5 visibility rule as in `updateWidgetWeather`: hidden for null, empty or "0".
        if (pmDesc != null && !"".equals(pmDesc) && !"0".equals(pmDesc)) {
            remoteView.setViewVisibility(R.id.pm_view, View.VISIBLE);
            if (widgetWeather.pmIconId > 0) {
                remoteView.setImageViewResource(R.id.pm_background_view, widgetWeather.pmIconId);
            }

            remoteView.setTextViewText(R.id.pm_value_view, pmDesc);
            String pmGuard = widgetWeather.pmGuard;
            if (pmGuard == null || "".equals(pmGuard)) {
                pmGuard = context.getResources().getString(R.string.air_good);
            }
            remoteView.setTextViewText(R.id.pm_level_view, pmGuard);
        } else {
            remoteView.setViewVisibility(R.id.pm_view, View.GONE);
        }

        // This uses the cached flag, but `onUpdateTime` then overrides the icon from the stored
        // preference.
        if (widgetWeather.isLocatCity) {
            remoteView.setViewVisibility(R.id.location_icon_view, View.VISIBLE);
        } else {
            remoteView.setViewVisibility(R.id.location_icon_view, View.GONE);
        }
    }

    @Override
    protected String getWidgetSize() {
        // This value overwrites `widgetSize` on cached entries in `onUpdateTime`, and it matches
        // the "5x2" literal used in intents.
        return "5x2";
    }

    @Override
    protected void onUpdateBackground(Context context, String picPath, Bitmap background, ArrayList<Integer> needUpdateWidgetList) {
    }

    @Override
    protected boolean needRegisterBroadcast() {
        // Returns true for this provider.
        return true;
    }

    @Override
    protected HashMap<Integer, WidgetWeather> getWidgetWeatherMap() {
        // Returns the live map, not a copy, so changes by the caller affect this provider's cache.
        return mWidgetDataMap;
    }

    @Override
    protected boolean clearWidgetWeatherMap() {
        // After clearing, `onUpdateTime` rebuilds each entry through `createWidgetWeatherData`
        // from the stored city id.
        mWidgetDataMap.clear();
        return true;
    }

    private void useDefaultBackground() {

    }

    @Override
    protected void onUpdateDate(Context context) {
    }

    @Override
    protected void onUpdateWeather(Context context) {
    }

    @Override
    protected void startRefreshAnimation(Context context, int widgetId) {
        Log.d("zy", getClassName(context) + " startRefreshAnimation widgetId = " + widgetId);
        // A widget id of -1000 is only logged. Any other id gets a view that holds just the
        // progress-bar state, applied over the widget's other views, which keep what they show.
        if (widgetId == -1000) {
            Log.d("zy", getClassName(context) + "  invalid widgetId");
        } else {
            try {
                //开始刷新
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                RemoteViews views = getRemoteViews(context);
                views.setViewVisibility(R.id.widget_fresh_progressbar, View.VISIBLE);
                views.setViewVisibility(R.id.refresh_view, View.GONE);
                // A partial update merges only these visibility changes into what the widget
                // already shows, so the time, weather and tap targets stay as they are.
                appWidgetManager.partiallyUpdateAppWidget(widgetId, views);
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void stopRefreshAnimation(Context context, int[] widgetIds) {
        // The given ids are ignored. Every instance is redrawn through `onUpdateTime`, which hides
        // the progress bar and shows the refresh icon.
        onUpdateTime(context);
    }

    @Override
    protected void onUpdateTime(Context context) {
            Log.d("zy", getClassName(context) + "   onUpdateTime  begin ");
        AppWidgetManager widgetMgr = AppWidgetManager.getInstance(context);
        ComponentName componentName = getComponentName(context);

        // All instances of this provider are listed, so each placed 5x2 widget is redrawn in one
        // pass.
        int[] widgetIds = widgetMgr.getAppWidgetIds(componentName);
        int N = widgetIds.length;
        for (int i = 0; i < N; i++) {
            int widgetId = widgetIds[i];
            try {
                RemoteViews remoteView = getRemoteViews(context.getApplicationContext());

                // 缓存中没有数据时，按widgetId获取对应cityId重新创建
                WidgetWeather widgetWeather = null;
                // On a cache miss, the entry is rebuilt from the widget's stored city id and
                // cached. If that returns null, this widget is skipped and no update is sent for
                // it.
                if (!mWidgetDataMap.containsKey(widgetId)) {
                    LogTool.getIns(context).d("zy", "onUpdatetime !mWidgetDataMap.containsKey(appWidgetId) 5x2");
                    String cityId = WeatherWidgetUtil.getCityIdByWidgetId(context.getApplicationContext(), widgetId);
                    widgetWeather = createWidgetWeatherData(context.getApplicationContext(), cityId);
                    if (widgetWeather == null) {
                        LogTool.getIns(context).d("zy", "onUpdateTime createWidgetWeatherData widgetWeather == null cityId =" + cityId);
                        continue;
                    } else {
                        mWidgetDataMap.put(widgetId, widgetWeather);
                    }

                } else {
                    widgetWeather = mWidgetDataMap.get(widgetId);
                }
                LogTool.getIns(context).d("zy", "onUpdateTime widgetWeather= " + widgetWeather);
                //增加为空情况的判断
                if (widgetWeather != null) {
                    //覆盖widgetSize，保留其余数据
                    widgetWeather.widgetSize = getWidgetSize();

                    updateTime(context.getApplicationContext(), remoteView, widgetWeather);

                    updateDate(context.getApplicationContext(), remoteView, widgetWeather);

                    // 隐藏进度条，显示刷新图标
                    remoteView.setViewVisibility(R.id.widget_fresh_progressbar, View.GONE);
                    remoteView.setViewVisibility(R.id.refresh_view, View.VISIBLE);

                    // Restoring after the time and date means a single full update carries both
                    // the fresh clock and the cached weather.
                    restoreCityAndWidget(context.getApplicationContext(), remoteView, widgetWeather);

                    resetRefreshPedingIntent(context.getApplicationContext(), remoteView, widgetWeather, widgetId);

                    setLauncherSelectCityPendingIntent(context.getApplicationContext(), remoteView, widgetId, getWidgetSize());

                    setLauncherWeatherPedingIntent(context.getApplicationContext(), remoteView, widgetId);

                    setLauncherClockPendingIntent(context.getApplicationContext(), remoteView, widgetId);

                    setLauncherWeatherDetailsPedingIntent(context.getApplicationContext(), remoteView, widgetId);

                    setLauncherCalandarPendingIntent(context.getApplicationContext(), remoteView, widgetId);

                    String localBoolean = WeatherWidgetUtil.getStringPreference(context.getApplicationContext(), String.valueOf(widgetId));
                    // The stored preference decides the icon here, replacing what
                    // `restoreCityAndWidget` set from the cached flag.
                    if ("1".equals(localBoolean)) {
                        widgetWeather.isLocatCity = true;
                        remoteView.setViewVisibility(R.id.location_icon_view, View.VISIBLE);
                    } else { // 默认状态
                        widgetWeather.isLocatCity = false;
                        remoteView.setViewVisibility(R.id.location_icon_view, View.GONE);
                    }
                    LogTool.getIns(context.getApplicationContext()).d("zy", "onUpdateTime localed= " + localBoolean);
                    Log.d("zy", "onUpdateTime localed= " + localBoolean);

                    String picPath = widgetWeather.picPath;
                    // Any error in this block, including one from the log line, skips only the
                    // background. The widget is still pushed below.
                    try {
                        Log.d("zy", " widgetWeather.picPath = " + picPath + "  needUpdateWidgetList.size = " + needUpdateWidgetList.size());
                        boolean isSucess = SkinUtils.setBackground(context.getApplicationContext(), remoteView, widgetWeather);
                        Log.d("zy", " set WIDGET_SIZE_5_2 background success=" + isSucess);

                    } catch (OutOfMemoryError e) {
                        LogTool.getIns(context.getApplicationContext()).d("zy", " 5x2 provider onUpdatetime  outofMemoryError e.getMessage()= " + e.getMessage());
                    } catch (Exception e) {
                        LogTool.getIns(context.getApplicationContext()).d("zy", " 5x2 provider onUpdatetime Exception e.getMessage()= " + e.getMessage());
                    }

                    // A full update replaces the widget, which is why every view and tap target
                    // was set again above.
                    widgetMgr.updateAppWidget(widgetId, remoteView);

                }
            } catch (IllegalStateException ise) {
                LogTool.getIns(context.getApplicationContext()).d("zy", " 5x2 provider onUpdatetime   e.getMessage()= " + ise.getMessage());
            } catch (NullPointerException ne) {
                LogTool.getIns(context.getApplicationContext()).d("zy", " 5x2 provider onUpdatetime   e.getMessage()= " + ne.getMessage());
            } catch (Exception e) {
                LogTool.getIns(context.getApplicationContext()).d("zy", " 5x2 provider onUpdatetime   e.getMessage()= " + e.getMessage());
            }
        }
            Log.d("zy", getClassName(context) + "   onUpdateTime  end ");
    }

}
