/*
 * Handles the app's broadcasts for scheduled and external weather refreshes, boot, connectivity
 * changes, warning notifications, widget backgrounds and data queries from other apps. onReceive
 * stores the Context in a field and dispatches on the action; each branch either does a small step
 * directly or starts a background thread. The query branches call getWeatherData,
 * getFutureWeatherData and getExponentData, which resolve a city from DbManager and answer with a
 * broadcast full of extras. setAlarm schedules a repeating wake-up alarm that sends
 * ACTION_UPDATE_WEATHER back to this receiver; on boot, the minutes since the last update are
 * stored in miMimute before it is called. Boot and connectivity handling stay inert until the
 * "hasUserRequest" preference is true, and within this receiver only the external update actions
 * set it.
 */
package com.selrelia.android.weather.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.activity.WarningActivity;
import com.selrelia.android.weather.bean.CityBean;
import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.ExpBean;
import com.selrelia.android.weather.bean.ForecastBean;
import com.selrelia.android.weather.bean.MyCityBean;
import com.selrelia.android.weather.bean.PmBean;
import com.selrelia.android.weather.bean.WarningBean;
import com.selrelia.android.weather.beans.PsCity;
import com.selrelia.android.weather.controller.Controller;
import com.selrelia.android.weather.dotstatistics.StatisticsImpl;
import com.selrelia.android.weather.operation.ExternalProcess;
import com.selrelia.android.weather.operation.WeatherWidgetInfo;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.DateUtils;
import com.selrelia.android.weather.utils.InvariantUtils;
import com.selrelia.android.weather.utils.LogTool;
import com.selrelia.android.weather.utils.LogUtils;
import com.selrelia.android.weather.utils.NotifityUtils;
import com.selrelia.android.weather.utils.PreferencesUtils;
import com.selrelia.android.weather.utils.StringUtils;
import com.selrelia.android.weather.utils.SystemUtils;
import com.selrelia.android.weather.utils.WeatherUtils;
import com.selrelia.android.weather.widget.WeatherWidgetService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Instance fields (context, the worker thread references, miMimute, powerManager) are written on
 * the receiving thread and read by the threads it starts, so every helper relies on onReceive
 * having stored the Context first.
 */
public class AutoUpdateReceiver extends BroadcastReceiver {
    private final String TAG = "AutoUpdateReceiver";

    /**
     * Handled by starting a thread that calls WeatherWidgetInfo.getWidgetBackground with the
     * cityId, widgetSize and reScale extras.
     */
    public static final String ACTION_REQUEST_WIDGET_BACKGROUND = "com.selrelia.android.weather.action.REQUEST_WIDGET_BACKGROUND";
    public static final String ACTION_REQUEST_WIDGET_DEFAULT_BACKGROUND = "com.selrelia.android.weather.action.REQUEST_WIDGET_DEFAULT_BACKGROUND";

    /**
     * These two actions only switch SystemUtils.setTestStateOpen on or off, with no thread and no
     * reply.
     */
    public static final String ACTION_REQUEST_OPEN_TEST = "com.selrelia.android.weather.TEST_OPEN";
    public static final String ACTION_REQUEST_CLOSE_TEST = "com.selrelia.android.weather.TEST_CLOSE";
    public static final String ACTION_MY_PACKAGE_REPLACED = "android.intent.action.MY_PACKAGE_REPLACED";
    /**
     * Carries the refresh period in hours as the UPDATE_TYPE int, which goes straight to setAlarm;
     * a missing extra gives 0, and setAlarm then only cancels the alarm.
     */
    public final String ACTION_UPDATE_SETTING = "com.aicoolme.android.weather.updatesetting";
    public final String ACTION_EXTERN_SELECT_WEAHTER_DATA = "android.selrelia.intent.action.GET_SELECT_WEATHER_DATA";
    public final String ACTION_9930_UPDATE_WEATER = "yulong.intent.action.STATUS_BAR_EXPAND_VIEW_UPDATE_ICON";
    public final String ACTION_EXTERN_UPDATE_WEATER = "android.selrelia.intent.action.AUTOUPDATE_WEATHER";

    public final String ACTION_EXTERN_UPDATE_WEATER_NEW = "android.selrelia.intent.action.AUTOUPDATE_WEATHER_NEW";
    public final String ACTION_EXTERN_GET_SPECIAL_IMAGE = "android.selrelia.intent.action.GET_SPECIAL_IMAGE";
    /**
     * Each query action is answered by a reply broadcast: weather data with WEATHER_DATA or
     * WEATHER_DATA_SELECTED, future weather with FEATURE_WEATHER_DATA, exponents with Exponent,
     * and the city list with CITY_LIST_DATA.
     */
    public final String ACTION_EXTERN_GET_WEATER_DATA = "android.selrelia.intent.action.GET_WEATHER_DATA";
    public final String ACTION_EXTERN_GET_FEATURE_WEATER_DATA = "android.selrelia.intent.action.GET_FEATURE_WEATHER_DATA";
    public final String ACTION_EXTERN_GET_EXPONENT = "android.selrelia.intent.action.GET_EXPONENT";
    public final String ACTION_EXTERN_GET_CITY_LIST = "android.selrelia.intent.action.GET_CITY_LIST_DATA";
    /**
     * This is the action carried by the PendingIntent that setAlarm registers; a sender can add
     * the isForceUpdate extra to skip the hour and screen checks.
     */
    public final String ACTION_UPDATE_WEATHER = "com.aicoolme.android.weather.updateweather";
    /**
     * Compared with equalsIgnoreCase in onReceive, unlike most of the other actions.
     */
    private static final String NET_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    private static final String CITY = "city";

    public final String UPDATE_TYPE = "update_type";
    /**
     * Replaced on every onReceive call and used by all helper threads and by setAlarm, so it must
     * be set before any of them runs.
     */
    private Context context;
    private AlarmManager am;

    /**
     * Each reference blocks a second request of the same kind while the earlier thread is alive;
     * the worker clears it after sending its broadcast.
     */
    private Thread getExponentDataThread = null;
    private Thread getWeatherDataThread = null;
    /**
     * Used to turn an hour count into minutes in setAlarm, e.g. a period of 3 becomes 3 * 60 = 180
     * minutes.
     */
    private final int oneMinute = 60;
    /**
     * Minutes elapsed since the stored "update_time". It is written only by the boot thread and
     * read by setAlarm when bBootCompleted is true.
     */
    private long miMimute = 0;
    private Thread getFutureWeatherDataThread = null;

    private static final int TIME_MINUTE = 60 * 1000; // 1分钟
    private static final int TIME_HOUR = 1000 * 60 * 60; // 1小时
    /**
     * Obtained lazily the first time ACTION_UPDATE_WEATHER needs the screen state, then reused.
     */
    PowerManager powerManager;
    
    /**
     * Dispatch runs through two separate if/else-if chains: the first covers the alarm, setting,
     * boot, scheduled update and location actions, and the second starts at
     * ACTION_EXTERN_UPDATE_WEATER. Because the action strings differ, at most one branch in total
     * matches. A null intent does nothing.
     */
    @Override
    public void onReceive(Context context, final Intent intent) {
        this.context = context;
        if (intent != null) {
            String action = intent.getAction();
            
            // Only the "alarm" value of UpdateStyle leads to a notification; any other style, or a
            // missing one, is ignored.
            if (StringUtils.stringIsEqual(action,"com.selrelia.android.weather.action.SHOURD_UPDATE")){
                String style = intent.getStringExtra("UpdateStyle");
                if (StringUtils.stringIsEqual(style,"alarm")){
                    // The database read for the warn setting runs in doInBackground, and
                    // showNotifityMsg then runs in onPostExecute on the main thread.
                    new NotifityTask(context.getApplicationContext()).
                            execute();
                }
            } else if (ACTION_UPDATE_SETTING.equals(action)) {
                // Runs on the receiving thread, since setAlarm only talks to AlarmManager.
                final int hourPeriod = intent.getIntExtra(UPDATE_TYPE, 0);
                setAlarm(hourPeriod, false);
            } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) { // 开机启动AlarmManger的定时器
                // When SystemUtils.isXianwang() is true, the process kills itself on boot before
                // any alarm is set.
                if (SystemUtils.isXianwang()) { // 渠道移动去装该版本
                    Log.d("selrelia.weather","xianwang kill weather process");
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return;
                }
                
                if (SystemUtils.notNeededAutoUpdte()) {
                    return;
                }
                
                // No alarm is rebuilt after boot until the user or an external request has
                // triggered at least one refresh.
                boolean isUserActed = PreferencesUtils.getBooleanPreference(context, "hasUserRequest");
                if (!isUserActed) { 
                    return;
                }
                // Reads the stored settings off the main thread, then calls setAlarm with or
                // without the boot catch-up delay.
                new Thread() {
                    public void run() {  
                        // Priority 10 is Android's THREAD_PRIORITY_BACKGROUND; every worker thread
                        // in this receiver uses it.
                        android.os.Process.setThreadPriority(10);
                        try {
                            LogTool.getIns(context).d("receiver", Thread.currentThread().getStackTrace()[2].getLineNumber() + "ACTION_BOOT_COMPLETED");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int hourPeriod = 0;
                        // Scheduling is rebuilt only when "update_state" is exactly "1"; any other
                        // value leaves the thread with nothing to do.
                        String str_state = DbManager.getInstance(context).getSetValue("update_state");
                        if (!TextUtils.isEmpty(str_state) && "1".equals(str_state)) {
                            try {
                                String str_period = DbManager.getInstance(context).getSetValue("update_period");
                                String mLastUpdateTime = "";
                                try {
                                    // A non-numeric "update_period" leaves hourPeriod at 0, which
                                    // leads to the process being killed in the next step.
                                    hourPeriod = Integer.parseInt(str_period);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                // A period of zero or less means timed updates are off, so the
                                // process ends instead of setting an alarm.
                                if (hourPeriod <= 0) { // 关闭定时更新退出
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    return;
                                } else { // 开启定时任务
                                    mLastUpdateTime = DbManager.getInstance(context).getSetValue("update_time");
                                    // 得到上次更新时间与现在时间的时间差
                                        long time = Long.parseLong(mLastUpdateTime);
                                        // If "update_time" is empty or not a number,
                                        // Long.parseLong throws and the outer catch sets a normal
                                        // full-period alarm instead.
                                        Date curDate = new Date(time);
                                        long lTableTime = curDate.getTime();
                                        long lBeforeTime = System.currentTimeMillis();
                                        // Example: the last update was 2 hours ago, so miMimute =
                                        // 7,200,000 / 60000 = 120, and with a 3-hour period
                                        // setAlarm makes the first run 60 minutes from now. A
                                        // stored time in the future skips the catch-up and waits a
                                        // full period.
                                        if (lBeforeTime > lTableTime) {
                                            miMimute = (lBeforeTime - lTableTime) / 60000;
                                            setAlarm(hourPeriod, true);
                                        } else {
                                            setAlarm(hourPeriod, false);
                                        }
                                }
                            } catch (Exception e) {
                                // hourPeriod may still be 0 here if parsing failed before it was
                                // set, and setAlarm then only cancels.
                                setAlarm(hourPeriod, false);
                                e.printStackTrace();
                            }
                        }
                    };
                }.start();
            } else if (ACTION_UPDATE_WEATHER.equals(action)) {
                // Alarm-driven updates arrive without this extra, so they go through the hour and
                // screen checks below.
                boolean isForceUpdate = intent.getBooleanExtra("isForceUpdate", false);
                Log.d("weatherdebug", "ACTION_UPDATE_WEATHER " + isForceUpdate);
                if(!isForceUpdate) {
                    try {
                        int hour = DateUtils.getCurrentTimeHour();
                        // Unforced refreshes before 6 o'clock return at once; an exception while
                        // reading the hour is logged and the checks continue.
                        if (hour > 24 || hour < 6) {
                            Log.d("weatherdebug", "ACTION_UPDATE_WEATHER do nothing at morning");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (powerManager == null) {
                        powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
                    }
                    // Unforced refreshes are dropped while the screen is off, so a wake-up alarm
                    // does no network work in that state.
                    if (!powerManager.isScreenOn()) {
                        Log.d("weatherdebug", "ACTION_UPDATE_WEATHER screen black");
                        return;
                    }
                }
                // Runs the refresh off the main thread; everything below happens for each accepted
                // scheduled or forced update.
                new Thread() {
                    public void run() {
                        Log.d("weatherdebug", "ACTION_UPDATE_WEATHER check indeed");
                        // Stores the time of this automatic refresh under "setting_auto_update"
                        // before any request is sent.
                        PreferencesUtils.setLongPreference(context,"setting_auto_update", System.currentTimeMillis());

                        android.os.Process.setThreadPriority(10);
                        LogUtils.d(TAG,Thread.currentThread().getStackTrace()[1].getLineNumber(),"ACTION_UPDATE_WEATHER  begin refresh weather");
                        // Refreshes weather through ExternalProcess and requests the start page
                        // before the once-a-day image check below.
                        ExternalProcess.getInstance().sendRefreshWeatherReq(context);
                        Controller.getInstance().getStartPage(context);
                            try {
                                // Compares the month-and-day string with the one stored last time,
                                // so the image block runs at most once per day.
                                String today = DateUtils.getCurrentMonthAndDay();// 获取当前天
                                String lastDay = PreferencesUtils.getStringPreference(context,"update_special_image");
                                if (!today.equals(lastDay)) { // 更新当前最后天
                                    PreferencesUtils.setStringPreference(context,"update_special_image", today);
                                    // With a network, the start page and widget image are fetched
                                    // now; without one, "isNeedUpdateImage" is set so the
                                    // NET_CHANGE branch fetches them when connectivity returns.
                                    if (SystemUtils.isNetworkActive(context)) {
                                        // 更新特殊日期，直接更新图片
                                        PreferencesUtils.setBooleanPreference(context,"isNeedUpdateImage", false);
                                        Controller.getInstance().getStartPage(context.getApplicationContext());
                                        Controller.getInstance().getWidgetImage(context.getApplicationContext());
                                    } else {
                                        PreferencesUtils.setBooleanPreference(context,"isNeedUpdateImage", true);
                                    }
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                    };
                }.start();
            } else if ("android.selrelia.intent.action.LOCATION_FINISH".equals(action)) {
                // The finish broadcast with state 3 goes out at once, before any weather request,
                // echoing back the cityId extra.
                new Thread() {
                    public void run() {
                        int iType = 0;
                        String cityCode = "";
                        if (intent != null) {
                            iType = intent.getIntExtra("type", 0);
                            cityCode = intent.getStringExtra("cityId");
                        }
                        Intent it = new Intent("android.selrelia.intent.action.WEATHER_PDATE_FINISH");
                        it.putExtra("state", 3);
                        it.putExtra("cityId", cityCode);
                        context.sendBroadcast(it);
                        
                        // Marks the widget as located, even when the update that follows is
                        // skipped.
                        SystemUtils.setWidgetLocationed(true);
                        // Offline, killweather only sets SystemUtils.setWidgetCanExit(true); no
                        // request is made.
                        if (!SystemUtils.isNetworkActive(context)) {
                            AutoUpdateReceiver.this.killweather();
                        } else {
                            // A weather request is sent only for type 1 with a non-empty cityId;
                            // any other type just ends after the broadcast.
                            if (iType == 1 && !TextUtils.isEmpty(cityCode)) {
                                Controller.getInstance().sendGetCityWeatherReq(context, cityCode, 0, false);
                            }
                        }
                    }
                }.start();
            }
            // 外部接口，更新天气
            if (ACTION_EXTERN_UPDATE_WEATER.equals(action)) {
                // The first external update request sets "hasUserRequest", which unlocks the boot
                // and NET_CHANGE branches later.
                boolean isUserActed = PreferencesUtils.getBooleanPreference(context, "hasUserRequest");
                if (!isUserActed) { // 用户触发，自动更新
                    PreferencesUtils.setBooleanPreference(context, "hasUserRequest", true);
                    // Sends the ACTION_UPDATE_SETTING string without an UPDATE_TYPE extra; if it
                    // reaches this receiver, hourPeriod is 0 and setAlarm cancels the alarm.
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.aicoolme.android.weather.updatesetting");
                    context.sendBroadcast(mIntent);
                }
                // A city is named by "city" (a name) or "cityID"; with neither, every saved city
                // is refreshed through the else branch.
                final String extraData = intent.getStringExtra("city");
                final String cityID = intent.getStringExtra("cityID");
                final String isNew = intent.getStringExtra("isNew");
                // This test guarantees that one of the two lookups below runs, so the list holds
                // exactly one id.
                if ((extraData != null && !TextUtils.isEmpty(extraData))
                        || (cityID != null && !TextUtils.isEmpty(cityID))) {
                    new Thread() {
                        public void run() {  
                            LogTool.getIns(context.getApplicationContext()).d("icmweather",Thread.currentThread().getStackTrace()[1].getLineNumber() + "ACTION_EXTERN_UPDATE_WEATER begin refresh  " + cityID + " / " + extraData);
                            android.os.Process.setThreadPriority(10);
                            ArrayList<String> cityIDs = new ArrayList<String>();
                            if (!TextUtils.isEmpty(cityID)) { // 存在cityid时不使用cityName
                                String newId = cityID;
                                // Unless isNew is "1", the given id is treated as an old-format id
                                // and mapped to the new one through DbManager.
                                if (!"1".equals(isNew)) {
                                    newId = DbManager.getInstance(context).getCityIdNewByOldId(cityID);
                                }
                                cityIDs.add(newId);
                            } else if (!TextUtils.isEmpty(extraData)) {
                                String id = DbManager.getInstance(context).getCityIdByName(extraData, "");
                                cityIDs.add(id);
                            }
                            // Online, the request goes to Controller with mode arguments 0 and 2;
                            // offline, the same state-3 finish broadcast as in the location branch
                            // is sent with the original cityID.
                            if (SystemUtils.isNetworkActive(context) && cityIDs.size() >= 1) {
                                Controller.getInstance().sendGetWeatherReqExternal(context, cityIDs, 0, 2);
                            } else {
                                Intent it = new Intent("android.selrelia.intent.action.WEATHER_PDATE_FINISH");
                                it.putExtra("state", 3);
                                it.putExtra("cityId", cityID);
                                context.sendBroadcast(it);
                            }
                        };
                    }.start();
                } else {
                    // With no city given, all weather is refreshed through ExternalProcess, the
                    // same call the scheduled update uses.
                    new Thread() {
                        public void run() {
                            android.os.Process.setThreadPriority(10);
                            LogTool.getIns(context.getApplicationContext()).d("AutoUpdateReceiver",
                                    "ACTION_EXTERN_UPDATE_WEATER  begin refresh all  weather"); 
                            ExternalProcess.getInstance().sendRefreshWeatherReq(context);
                        }
                    }.start();
                }

            } else if (ACTION_9930_UPDATE_WEATER.equals(action)) {
                // Applies the same first-request rule as the external update branch: it sets the
                // flag and sends the setting broadcast.
                boolean isUserActed = PreferencesUtils.getBooleanPreference(context, "hasUserRequest");
                if (!isUserActed) { // 用户触发，自动更新
                    PreferencesUtils.setBooleanPreference(context, "hasUserRequest", true);
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.aicoolme.android.weather.updatesetting");
                    context.sendBroadcast(mIntent);
                }
                final Context mContext =  context.getApplicationContext();
                final String extraData = intent.getStringExtra("weather");
                new Thread() {
                    public void run() {  
                        android.os.Process.setThreadPriority(10);
                        // The refresh happens only when the "weather" extra is exactly "update";
                        // other values start a thread that does nothing.
                        if (null != extraData && extraData.equals("update")) {
                            LogTool.getIns(context.getApplicationContext()).d("AutoUpdateReceiver",
                                    "ACTION_9930_UPDATE_WEATER  begin refresh weather"); 
                            ExternalProcess.getInstance().sendRefreshWeatherReq(mContext);
                        }
                    }
                }.start();

            }
            // 获取天气数据
            else if (ACTION_EXTERN_GET_WEATER_DATA.equals(action)) {
                // getWeatherData starts its own worker thread, so this outer thread only reads the
                // extra and returns.
                new Thread() {
                    public void run() {
                        String extraData = intent.getStringExtra("city");
                        getWeatherData(extraData);
                    };
                }.start();

            }
            // 获取天气指数
            else if (ACTION_EXTERN_GET_EXPONENT.equals(action)) {
                // getExponentData spawns a second thread as well; a request that arrives while one
                // is alive is silently dropped.
                new Thread() {
                    public void run() {  
                        android.os.Process.setThreadPriority(10);
                        String extraData = intent.getStringExtra("city");
                        getExponentData(extraData);
                    };
                }.start();
            }
            // 获取城市列表
            else if (ACTION_EXTERN_GET_CITY_LIST.equals(action)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.setThreadPriority(10);
                        try {
                            // Each saved city is looked up in full, then copied into a PsCity so
                            // the list can travel as a Parcelable array extra.
                            ArrayList<MyCityBean> cities = DbManager.getInstance(context).getMycitys();
                            ArrayList<CityBean> citys = new ArrayList<CityBean>();
                            ArrayList<PsCity> psCities = new ArrayList<PsCity>();
                            // The null check covers a missing saved-city list; an empty list
                            // produces an empty broadcast list.
                            if (cities != null) {
                                for (MyCityBean bean : cities) {
                                    citys.add(DbManager.getInstance(context).getCity(bean.getCity_id()));
                                }
                            }
                            if (cities != null) {
                                for (CityBean city : citys) {
                                    PsCity psCity = new PsCity();
                                    psCity.setCityId(city.getCity_id());
                                    psCity.setCityName(city.getCity_name());
                                    psCity.setCityAb(city.getCity_ab());
                                    // The city_extend1 column is sent as the Taiwan name, matching
                                    // the name chosen for the TW language in the data helpers.
                                    psCity.setCityNameTw(city.getCity_extend1());
                                    psCity.setCityPh(city.getCity_ph());
                                    psCities.add(psCity);
                                }
                            }

                            Intent it = new Intent("android.selrelia.intent.action.CITY_LIST_DATA");
                            it.putParcelableArrayListExtra("cityList", psCities);
                            context.sendBroadcast(it);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
            // 指定城市最近周的天气信息
            else if (ACTION_EXTERN_GET_FEATURE_WEATER_DATA.equals(action)) {
                // The forecast helper also guards itself with a thread reference, so overlapping
                // requests are dropped.
                new Thread() {
                    public void run() {
                        android.os.Process.setThreadPriority(10);
                        String extraData = intent.getStringExtra("city");
                        getFutureWeatherData(extraData);
                    };
                }.start();

            } else if (NET_CHANGE.equalsIgnoreCase(action)) { // 开机,网络改变启动widgetservice
                Log.d("selrelia.weather","NET_CHANGE start widget service");
                try{
                    // The widget service is started with startFlag 2 on every connectivity change,
                    // before the channel and user-request gates below.
                    Intent it = new Intent(context, WeatherWidgetService.class);
                    it.putExtra("startFlag",2);
                    context.startService(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (SystemUtils.isXianwang()) { // 渠道移动去装该版本
                    return;
                }
                // Until some refresh has set "hasUserRequest", nothing after the service start
                // runs.
                boolean isUserActed = PreferencesUtils.getBooleanPreference(context, "hasUserRequest");
                if (!isUserActed) { // 没有一次自动刷新或者手动刷新的，不工作
                    return;
                }
                try {
                    LogTool.getIns(context).d("receiver", Thread.currentThread().getStackTrace()[2].getLineNumber() + "NET_CHANGE");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try { // 请求图片
                    // Uses the pending-image flag left by the scheduled update when it ran
                    // offline; it is cleared before the fetch, so a failure does not retry on the
                    // next change.
                    if (PreferencesUtils.getBooleanPreference(context, "isNeedUpdateImage")) { // 增加判断，是否需要更新图片标识
                        PreferencesUtils.setBooleanPreference(context, "isNeedUpdateImage", false); // 置为否
                        Controller.getInstance().getStartPage(context.getApplicationContext());
                        Controller.getInstance().getWidgetImage(context.getApplicationContext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Records that the network changed, for readers of the "netChanged" preference.
                PreferencesUtils.setBooleanPreference(context.getApplicationContext(),"netChanged", true);
                if ( SystemUtils.isNetworkActive(context) ){// 有网络的时候更新统计数据
                    // Statistics are uploaded on the receiving thread, and only while a network is
                    // active.
                    StatisticsImpl.getIns().uploadDotStatistic(context.getApplicationContext());
                }
            } else if (ACTION_REQUEST_WIDGET_BACKGROUND.equalsIgnoreCase(action)) {
                new Thread() {
                    public void run() {
                        android.os.Process.setThreadPriority(10);
                        String cityId = intent.getStringExtra("cityId");
                        String widgetSize = intent.getStringExtra("widgetSize");
                        boolean reScale = intent.getBooleanExtra("reScale", false);
                        WeatherWidgetInfo.getWidgetBackground(context, cityId, widgetSize, reScale);
                    };
                }.start();
                // This statistics upload also runs on the receiving thread, next to the background
                // request rather than after it.
                if ( SystemUtils.isNetworkActive(context) ){// 有网络的时候更新统计数据
                    StatisticsImpl.getIns().uploadDotStatistic(context.getApplicationContext());
                }
            } else if (ACTION_MY_PACKAGE_REPLACED.equalsIgnoreCase(action)) {
                // After a package replacement, flags the reinstall and guide, and stores the value
                // of getSoftwareVerCode under "old_version".
                PreferencesUtils.setBooleanPreference(context, "isReInstall", true);
                PreferencesUtils.setStringPreference(context, "old_version",
                        String.valueOf(SystemUtils.getSoftwareVerCode(context)));
                PreferencesUtils.setBooleanPreference(context, "isReinstall_guide", true);
            } else if (ACTION_REQUEST_OPEN_TEST.equalsIgnoreCase(action)) {
                SystemUtils.setTestStateOpen(context, true);
            } else if (ACTION_REQUEST_CLOSE_TEST.equalsIgnoreCase(action)) {
                SystemUtils.setTestStateOpen(context, false);
            }
        }
    }

    /**
     * Resolves a city in this order: the default saved city when cityName is empty, else the id
     * matching the name; if no CityBean comes back, the first saved city. It then broadcasts that
     * city's exponent names and notes. The broadcast goes out even when nothing was found,
     * carrying only the action.
     */
    private void getExponentData(final String cityName) {
        if (null != getExponentDataThread) {
            if (getExponentDataThread.isAlive()) {
                return; // 已存在获取指数线程在工作
            }
            getExponentDataThread = null;
        }
        getExponentDataThread = new Thread() {
            public void run() {
                android.os.Process.setThreadPriority(10);
                try {
                    // Widget exit is blocked while this runs; killweather re-enables it after the
                    // broadcast.
                    SystemUtils.setWidgetCanExit(false);
                    Intent it = new Intent("android.selrelia.intent.action.Exponent");
                    CityBean defCityInfo = null;
                    String id = "";

                    if (StringUtils.stringIsNull(cityName)) {
                        try {
                            id = DbManager.getInstance(AutoUpdateReceiver.this.context).getMyCityIdDefault();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            id = DbManager.getInstance(AutoUpdateReceiver.this.context).getCityIdByName(cityName, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(id)) {
                        defCityInfo = DbManager.getInstance(AutoUpdateReceiver.this.context).getCity(id);
                    }
                    // A name that matches no city, or an empty default, falls back to the first
                    // entry of the saved-city list.
                    if (null == defCityInfo || TextUtils.isEmpty(defCityInfo.getCity_id())) { // 没有默认城市
                        try {
                            ArrayList<MyCityBean> mMycityList = DbManager.getInstance(AutoUpdateReceiver.this.context)
                                    .getMycitys();
                            if (null != mMycityList && mMycityList.size() > 0) {
                                id = mMycityList.get(0).getCity_id();
                                if (!TextUtils.isEmpty(id)) {
                                    defCityInfo = DbManager.getInstance(AutoUpdateReceiver.this.context).getCity(id);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    CityWeatherInfoBean cityWeather = null;
                    // The weather row is read by id, which may already be the fallback city's id.
                    if (!TextUtils.isEmpty(id)) {
                        cityWeather = DbManager.getInstance(AutoUpdateReceiver.this.context).getCityWthInfo(id);
                    }

                    if (cityWeather != null) {
                        ArrayList<ExpBean> expBeans = cityWeather.getmExpBeans();
                        if (expBeans != null && expBeans.size() > 0) {
                            // ExpName and ExpDetail are built in the same order, so a receiver
                            // pairs them by index.
                            ArrayList<String> ExpName = new ArrayList<String>();
                            ArrayList<String> ExpDetail = new ArrayList<String>();
                            for (int i = 0; i < expBeans.size(); i++) {
                                ExpName.add(expBeans.get(i).getExp_name());
                                ExpDetail.add(expBeans.get(i).getExp_note());
                            }
                            it.putStringArrayListExtra("ExpName", ExpName);
                            it.putStringArrayListExtra("ExpDetail", ExpDetail);
                        }
                    }
                    AutoUpdateReceiver.this.context.sendBroadcast(it);
                    // Clearing the reference lets the next request start a new thread.
                    AutoUpdateReceiver.this.getExponentDataThread = null;
                    AutoUpdateReceiver.this.killweather();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        getExponentDataThread.start();
    }

    /**
     * Resolves a city the same way as getExponentData and broadcasts its current temperatures,
     * weather type, description, old-format id and air quality. isRefreshDefault picks the reply
     * action: WEATHER_DATA for the default or fallback city, and WEATHER_DATA_SELECTED only when a
     * named city resolved.
     */
    private void getWeatherData(final String cityName) {
        if (null != getWeatherDataThread) {
            if (getWeatherDataThread.isAlive()) {
                return; // 已存在获取天气线程在工作
            }
            getWeatherDataThread = null;
        }
        getWeatherDataThread = new Thread() {
            public void run() {
                try {
                    android.os.Process.setThreadPriority(10);
                    SystemUtils.setWidgetCanExit(false);
                    Intent it = new Intent();
                    CityBean defCityInfo = null;
                    boolean isRefreshDefault = true;
                    String id = "";

                    if (StringUtils.stringIsNull(cityName)) {
                        isRefreshDefault = true;
                        try {
                            id = DbManager.getInstance(AutoUpdateReceiver.this.context).getMyCityIdDefault();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            id = DbManager.getInstance(AutoUpdateReceiver.this.context).getCityIdByName(cityName, "");
                            // If the name lookup throws, this line is skipped and isRefreshDefault
                            // stays true, so the reply reports the default action.
                            isRefreshDefault = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(id)) {
                        defCityInfo = DbManager.getInstance(AutoUpdateReceiver.this.context).getCity(id);
                    }
                    if (null == defCityInfo || TextUtils.isEmpty(defCityInfo.getCity_id())) { // 没有默认城市
                        ArrayList<MyCityBean> mMycityList;
                        try {
                            mMycityList = DbManager.getInstance(AutoUpdateReceiver.this.context).getMycitys();
                            if (null != mMycityList && mMycityList.size() > 0) {
                                id = mMycityList.get(0).getCity_id();
                                if (!TextUtils.isEmpty(id)) {
                                    defCityInfo = DbManager.getInstance(AutoUpdateReceiver.this.context).getCity(id);
                                }
                                // Falling back to the first saved city always marks the reply as
                                // the default one, even when a name was given.
                                isRefreshDefault = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (isRefreshDefault) {
                        it.setAction("android.selrelia.intent.action.WEATHER_DATA");
                    } else {
                        it.setAction("android.selrelia.intent.action.WEATHER_DATA_SELECTED");
                    }
                    // 设置Unit
                    String Unit = "C";
                    // Writes the shared static SystemUtils.appLanguage. Only exact matches count:
                    // en_US or zh_CN match, but a locale such as en_AU matches none and keeps the
                    // previous value.
                    Locale locale = AutoUpdateReceiver.this.context.getResources().getConfiguration().locale;
                    if (Locale.UK.equals(locale) || Locale.US.equals(locale) || Locale.ENGLISH.equals(locale)) {
                        SystemUtils.appLanguage = InvariantUtils.SystemLanguage.EN;
                    } else if (Locale.TAIWAN.equals(locale) || Locale.TRADITIONAL_CHINESE.equals(locale)) {
                        SystemUtils.appLanguage = InvariantUtils.SystemLanguage.TW;
                    } else if (Locale.CHINA.equals(locale) || Locale.CHINESE.equals(locale)) {
                        SystemUtils.appLanguage = InvariantUtils.SystemLanguage.CN;
                    }

                    if (null != defCityInfo) {
                        // The city name follows that language: the extend1 column for TW, the ph
                        // column for EN, and the plain name otherwise.
                        if (SystemUtils.appLanguage == InvariantUtils.SystemLanguage.TW) {
                            it.putExtra("city", defCityInfo.getCity_extend1());
                        } else if (SystemUtils.appLanguage == InvariantUtils.SystemLanguage.EN) {
                            it.putExtra("city", defCityInfo.getCity_ph());
                        }else {
                            it.putExtra("city", defCityInfo.getCity_name());
                        }
                    }
                    
                    // The weather row is read by the resolved city's own id; without a city, every
                    // weather extra is skipped.
                    CityWeatherInfoBean cityWeatherInfoArr = null == defCityInfo ? null
                            : DbManager.getInstance(AutoUpdateReceiver.this.context).getCityWthInfo(defCityInfo.getCity_id());
                    if (cityWeatherInfoArr != null && cityWeatherInfoArr.getmActualBean() != null) {
                            // The low and high temperatures come from the actual bean's extend1
                            // and extend2 fields, and the current temperature from temp_curr.
                            String lTemp = cityWeatherInfoArr.getmActualBean().getActual_extend1();
                            String hTemp = cityWeatherInfoArr.getmActualBean().getActual_extend2();
                            String cTemp = cityWeatherInfoArr.getmActualBean().getActual_temp_curr();
                            it.putExtra("lTemp", lTemp);
                            it.putExtra("hTemp", hTemp);

                            // weatherType stays -1 when parsing fails, and weatherDes is then
                            // omitted, while weatherType still carries the getOldWeatherType
                            // result for -1.
                            int weatherType = -1;
                            try {
                                String type = cityWeatherInfoArr.getmActualBean().getActual_weather_type();
                                weatherType = WeatherUtils.getWeatherCodeFromString(type);
                            } catch (NumberFormatException e1) {
                                e1.printStackTrace();
                            }

                            int oldType = WeatherUtils.getOldWeatherType(AutoUpdateReceiver.this.context, weatherType);
                            it.putExtra("weatherType", oldType);
                            // Unit is always "C" here; it is set only when actual weather data
                            // exists.
                            it.putExtra("Unit", Unit);
                            if(weatherType >= 0) {
                                try {
                                    String weatherName = WeatherUtils.getWeatherCNFromExactCode(weatherType);
                                    it.putExtra("weatherDes", weatherName);
                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            }
                            it.putExtra("cTemp", cTemp);
                            // The city id is sent back in its old format, the reverse of the
                            // mapping the external update branch does.
                            String oldId = DbManager.getInstance(AutoUpdateReceiver.this.context).
                                    getCityIdOldByNewId(id);
                            it.putExtra("cityid", oldId);
                    }

                    try {
                        if (cityWeatherInfoArr != null && cityWeatherInfoArr.getmPmBean() != null) {
                            PmBean mPmBean = cityWeatherInfoArr.getmPmBean();
                            // Each air-quality field is added only when non-empty, so receivers
                            // must treat pm_aqi, pm_level and pm_desc as optional.
                            if (!TextUtils.isEmpty(mPmBean.getPm_aqi())) {
                                it.putExtra("pm_aqi", String.valueOf(mPmBean.getPm_aqi()));
                            }
                            if (!TextUtils.isEmpty(mPmBean.getPm_lv())) {
                                it.putExtra("pm_level", String.valueOf(mPmBean.getPm_lv()));
                            }
                            if (!TextUtils.isEmpty(mPmBean.getPm_guard())) {
                                it.putExtra("pm_desc", String.valueOf(mPmBean.getPm_guard()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AutoUpdateReceiver.this.context.sendBroadcast(it);
                    // The thread reference is cleared only after a successful broadcast; an
                    // exception leaves it set until the dead thread is found on the next call.
                    AutoUpdateReceiver.this.getWeatherDataThread = null;
                    AutoUpdateReceiver.this.killweather();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        };
        getWeatherDataThread.start();
    }

    /**
     * Only lifts the widget exit block set by the data helpers; it does not stop any process.
     */
    private void killweather() {
        SystemUtils.setWidgetCanExit(true);
    }

    /**
     * Uses the same explicit intent and request code 0 on every call, so the PendingIntent matches
     * the earlier one; cancelling first replaces the old schedule. A period of zero or less only
     * cancels. Repeats use RTC_WAKEUP every hourPeriod hours.
     */
    public void setAlarm(int hourPeriod, boolean bBootCompleted) {
        Intent intent = new Intent(context, AutoUpdateReceiver.class);
        intent.setAction(ACTION_UPDATE_WEATHER);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 距离上次更新的时间差
        long lTime;
        if (hourPeriod > 0) {
            am.cancel(pi);
            if (bBootCompleted) { // 开机后的第一次更新
                // Example with a 3-hour period: miMimute 200 is at least 180, so the first run
                // comes after 1 minute; miMimute 100 gives 180 - 100 = 80 minutes.
                if (miMimute >= hourPeriod * oneMinute) { // 时间差大于更新周期
                    lTime = 1;
                } else {
                    lTime = hourPeriod * oneMinute - miMimute;
                }
                // The first trigger is lTime minutes from now, and the interval is a full period,
                // 3 * 3,600,000 = 10,800,000 ms for 3 hours.
                am.setRepeating(AlarmManager.RTC_WAKEUP,
                        java.lang.System.currentTimeMillis() + lTime * TIME_MINUTE, hourPeriod * TIME_HOUR, pi);
            } else { // 正常时，设置定时任务
                // Outside the boot catch-up, the first run is one full period away; this is the
                // case when settings change or the stored time is unreadable.
                am.setRepeating(AlarmManager.RTC_WAKEUP,
                        java.lang.System.currentTimeMillis() + hourPeriod * TIME_HOUR, hourPeriod * TIME_HOUR, pi);
            }
        } else {
            am.cancel(pi);
        }
    }

    /**
     * Resolves a city like the other data helpers (without setting isRefreshDefault) and
     * broadcasts up to five forecast days under suffixed keys, plus the city name and Unit.
     */
    private void getFutureWeatherData(final String cityName) {
        if (null != getFutureWeatherDataThread) {
            if (getFutureWeatherDataThread.isAlive()) {
                return; // 已存在获取天气线程在工作
            }
            getFutureWeatherDataThread = null;
        }
        getFutureWeatherDataThread = new Thread() {
            public void run() {
                try {
                    android.os.Process.setThreadPriority(10);
                    SystemUtils.setWidgetCanExit(false);
                    Intent it = new Intent("android.selrelia.intent.action.FEATURE_WEATHER_DATA");
                    CityBean defCityInfo = null;
                    String id = "";

                    if (StringUtils.stringIsNull(cityName)) {
                        try {
                            id = DbManager.getInstance(AutoUpdateReceiver.this.context).getMyCityIdDefault();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            id = DbManager.getInstance(AutoUpdateReceiver.this.context).getCityIdByName(cityName, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(id)) {
                        defCityInfo = DbManager.getInstance(AutoUpdateReceiver.this.context).getCity(id);
                    }
                    if (null == defCityInfo || TextUtils.isEmpty(defCityInfo.getCity_id())) { // 没有默认城市
                        ArrayList<MyCityBean> mMycityList;
                        try {
                            mMycityList = DbManager.getInstance(AutoUpdateReceiver.this.context).getMycitys();
                            if (null != mMycityList && mMycityList.size() > 0) {
                                id = mMycityList.get(0).getCity_id();
                                if (!TextUtils.isEmpty(id)) {
                                    defCityInfo = DbManager.getInstance(AutoUpdateReceiver.this.context).getCity(id);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 设置Unit
                    String Unit = "C";
                    Locale locale = AutoUpdateReceiver.this.context.getResources().getConfiguration().locale;
                    if (Locale.UK.equals(locale) || Locale.US.equals(locale) || Locale.ENGLISH.equals(locale)) {
                        SystemUtils.appLanguage = InvariantUtils.SystemLanguage.EN;
                    } else if (Locale.TAIWAN.equals(locale) || Locale.TRADITIONAL_CHINESE.equals(locale)) {
                        SystemUtils.appLanguage = InvariantUtils.SystemLanguage.TW;
                    } else if (Locale.CHINA.equals(locale) || Locale.CHINESE.equals(locale)) {
                        SystemUtils.appLanguage = InvariantUtils.SystemLanguage.CN;
                    }

                    if (null != defCityInfo) {
                        if (SystemUtils.appLanguage == InvariantUtils.SystemLanguage.TW) {
                            it.putExtra("city", defCityInfo.getCity_extend1());
                        } else if (SystemUtils.appLanguage == InvariantUtils.SystemLanguage.EN) {
                            it.putExtra("city", defCityInfo.getCity_ph());
                        }else {
                            it.putExtra("city", defCityInfo.getCity_name());
                        }
                    }

                    CityWeatherInfoBean cityWeatherInfoArr = null;
                    if (!TextUtils.isEmpty(id)) {
                        cityWeatherInfoArr = DbManager.getInstance(AutoUpdateReceiver.this.context).getCityWthInfo(id);
                        if (cityWeatherInfoArr != null) {
                            ArrayList<ForecastBean> forecastBeans = cityWeatherInfoArr.getmForecastBeans();
                            // Index 0 of the forecast list is skipped; days 1 to 5 become keys
                            // lTemp_1 through weatherDes_5. With four forecast entries, only the
                            // _1 to _3 keys are filled.
                            for (int i = 1; i < 6; i++) {
                                    if(null != forecastBeans && i < forecastBeans.size()) {
                                        try {
                                            String lTemp = forecastBeans.get(i).getForecast_temp_low();
                                            String hTemp = forecastBeans.get(i).getForecast_temp_high();
                                            it.putExtra("lTemp" + "_" + i, lTemp);
                                            it.putExtra("hTemp" + "_" + i, hTemp);
                                            it.putExtra("date" + "_" + i,
                                                    DateUtils
                                                            .formatExternalTimeFormat(forecastBeans.get(i)
                                                                    .getForecast_time()));
                                            int weatherType = -1;
                                            try {
                                                // The forecast weather code is read from the
                                                // forecast_vis field; if parsing throws,
                                                // weatherType_i is left out and weatherType stays
                                                // -1.
                                                weatherType = WeatherUtils.getWeatherCodeFromString(forecastBeans.get(i)
                                                        .getForecast_vis());
                                                int oldType = WeatherUtils.getOldWeatherType(
                                                        AutoUpdateReceiver.this.context, weatherType);
                                                it.putExtra("weatherType" + "_" + i, oldType);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // The description is looked up even when weatherType
                                            // is -1; an IndexOutOfBoundsException drops only the
                                            // rest of that day's extras.
                                            String weatherName = WeatherUtils.getWeatherCNFromExactCode(weatherType);
                                            it.putExtra("weatherDes" + "_" + i, weatherName);
                                        } catch (IndexOutOfBoundsException e) {
                                            e.printStackTrace();
                                        }
                                    }
                            }
                        }
                    }
                    // Unit "C" is added even when no forecast was found, so the reply always
                    // carries it.
                    it.putExtra("Unit", Unit);
                    AutoUpdateReceiver.this.context.sendBroadcast(it);
                    AutoUpdateReceiver.this.getFutureWeatherDataThread = null;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        getFutureWeatherDataThread.start();

    }

    /**
     * 显示天气预警通知
     * 
     * @param context
     */
    private void showNotifityMsg(Context context) {
        // No notification is shown while WeatherWarningActivity is the top activity.
        String name = SystemUtils.getTaskTopActivityClassName(context);
        if (!StringUtils.stringIsEqual("com.selrelia.android.weather.activity.WeatherWarningActivity", name)) {
            ArrayList<WarningBean> arrWarn = DbManager.getInstance(context).getAllWarning();
            if (null != arrWarn) {
                // With several warnings, a summary built from the warning count is shown, at the
                // first warning's level and time.
                if (arrWarn.size() > 1) {
                    try {
                        long time = DateUtils.getMillisecondByDate2(arrWarn.get(0).getWarning_time());
                        String content = context.getString(R.string.notification_warn_have) + arrWarn.size()
                                + context.getString(R.string.notification_warn_message);
                        NotifityUtils.showNotifityMsg2(context, arrWarn.size(),
                                context.getString(R.string.notification_warn_title), content, WarningActivity.class, 1,
                                arrWarn.get(0).getWarning_level(), time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (null != arrWarn && arrWarn.size() > 0) {
                    try {
                        long time = DateUtils.getMillisecondByDate2(arrWarn.get(0).getWarning_time());
                        // A single warning shows its own title and detail, with the level fixed at
                        // "1".
                        NotifityUtils.showNotifityMsg2(context, 1, arrWarn.get(0).getWarning_title(), arrWarn.get(0)
                                .getWarning_detail(), WarningActivity.class, 1, "1", time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Reads the warning switch in the background and shows the warning notification on the main
     * thread.
     */
    private class NotifityTask extends AsyncTask<Void, Void, Boolean> {
        private Context mContext;

        NotifityTask(Context context) {
            mContext = context;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // 判断提示是否开启
            boolean isShow = false;
            String state = DbManager.getInstance(mContext).getSetValue("warn_state");
            // A missing "warn_state" counts as enabled; only a value other than empty or "1" turns
            // the notification off.
            if (TextUtils.isEmpty(state) || "1".equals(state)) {
                isShow = true;
            } else {
                isShow = false;
            }
            return isShow;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                showNotifityMsg(mContext);
            }
        }
    }
}
