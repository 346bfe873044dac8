/*
 * Keeps the weather widgets running as a background service. It registers one receiver for screen,
 * user-present, weather-update, background-download, launcher and skin-change broadcasts, and
 * hands the slow widget redraws in WeatherWidgetProvider to short-lived background threads.
 * onStartCommand reads an integer "startFlag" extra to choose between refreshing one widget's city
 * weather, forcing a tick redraw, or opening the clock or calendar app. onDestroy unregisters the
 * receiver and starts the service again while any widget of the three sizes is still on the home
 * screen, so the service stays alive as long as widgets exist.
 */
package com.selrelia.android.weather.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.selrelia.android.weather.utils.LogTool;
import com.selrelia.android.weather.widget.bean.WidgetWeather;
import com.selrelia.android.weather.widget.util.DateUtils;
import com.selrelia.android.weather.widget.util.WeatherWidgetUtil;

public class WeatherWidgetService extends Service {

	private static final int UPDAT_WIDGET_BACKGROUND = 1;
	
	/**
	 * Shared by both registrations in onCreate and unregistered once in onDestroy. onReceive runs
	 * on the main thread, so each branch that redraws widgets starts its own thread. Any exception
	 * is only logged, so a bad intent never crashes the service.
	 */
	BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			final String action = intent.getAction();
			try {
				LogTool.getIns(context.getApplicationContext()).d("zy", "WeatherWidgetService action= " + action);
				if ("android.selrelia.intent.action.AUTOUPDATE_WEATHER".equals(action)) {
					WeatherWidgetUtil.dopoint(context.getApplicationContext(), "1060100");
					final String widgetSize = intent.getStringExtra("widgetSize");
					// Without a "widgetId" extra this stays -1000; the self-sent
					// AUTOUPDATE_WEATHER broadcast from onStartCommand carries neither this nor
					// "widgetSize".
					final int widgetId = intent.getIntExtra("widgetId", -1000);
						Log.d("zy", "WeatherWidgetService widgetSize= " + widgetSize + " widgetId = " + widgetId);
						new Thread() {
							public void run() {
								android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
								WeatherWidgetProvider.updateFreshIcon(WeatherWidgetService.this, widgetSize, widgetId);
							};
						}.start();
					
				} else if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
						Intent mIntent2 = new Intent("com.selrelia.android.weather.TIME_TICK");
						context.sendBroadcast(mIntent2);
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					// The update alarm is cancelled while the screen is off and started again on
					// ACTION_USER_PRESENT below.
					WeatherWidgetAlarmReceiver.cancelAlarm(WeatherWidgetService.this);
				} else if ("com.selrelia.android.weather.action.WIDGET_BACKGROUND_DOWNLOAD_SUCCESS".equals(action)) {
					final String widgetSize = intent.getStringExtra("widgetSize");
					final String cityId = intent.getStringExtra("cityId");
					final String picPath = intent.getStringExtra("picPath");
					try {
						Log.d("zy", "WeatherWidgetService widget backgroud download success :::  widgetSize = "
								+ widgetSize + " cityId = " + cityId + "  picPath = " + picPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
					new Thread() {
						public void run() {
							android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
							WeatherWidgetProvider.setWidgetBackground(WeatherWidgetService.this, cityId, picPath,
									widgetSize);
						};
					}.start();
					
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
					Intent localIntent = new Intent(context, WeatherWidgetService.class);
					WeatherWidgetAlarmReceiver.startAlarm(context.getApplicationContext(),true); // 开亮屏
					WeatherWidgetService.this.startService(localIntent);
				} else if ("android.intent.action.LAUNCHER_CLOCK".equals(action)) {
					DateUtils.gotoClockActivity(context.getApplicationContext(),0);
				} else if ("android.intent.action.LAUNCHER_CALANDAR".equals(action)) {
					DateUtils.gotoCalandarActivity(context.getApplicationContext(),0);
				} else if ("android.intent.action.WIDGET_CITY_CHANGE".equals(action)) {
					// 单个小插件城市切换
				} else if ("android.intent.action.WIDGET_BACKGROUND_STYLE_CHANGE".equals(action)) {
					final String skin = intent.getStringExtra("skin");
					Log.d("zy", " WeatherWidgetService skin = " + skin);
					// "widget_skin_city" selects the skin that comes with the city; any other
					// value means a transparent skin, whose alpha defaults to 36 when the sender
					// leaves it out.
					if ("widget_skin_city".equals(skin)) { // 自带皮肤
						new Thread() {
							public void run() {
								android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
								WeatherWidgetProvider.updateWidgetCitySkin(WeatherWidgetService.this);
							};
						}.start();
					} else { // 透明皮肤
						final int value = intent.getIntExtra("alpha", 36);
						Log.d("zy", "WeatherWidgetService  alpha =" + value);
						new Thread() {
							public void run() {
								android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
								WeatherWidgetProvider.updateWidgetTranparentSkin(WeatherWidgetService.this, value);
							};
						}.start();
					}
				}
			} catch (Exception e) {
				LogTool.getIns(context.getApplicationContext()).d("zy", "WeatherWidgetService mTimeReceiver e.getMessage= " + e.getMessage());
			}
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("zy", "Service onCreater");

		// ACTION_USER_PRESENT gets a second filter of its own so that it can be raised to the
		// highest receiver priority; the other actions keep the default priority.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction("android.selrelia.intent.action.AUTOUPDATE_WEATHER");
		intentFilter.addAction("com.selrelia.android.weather.action.WIDGET_BACKGROUND_DOWNLOAD_SUCCESS");
		intentFilter.addAction("android.intent.action.LAUNCHER_CLOCK");
		intentFilter.addAction("android.intent.action.LAUNCHER_CALANDAR");
		intentFilter.addAction("android.intent.action.WIDGET_BACKGROUND_STYLE_CHANGE");

		// Registered on the application context, so onDestroy must unregister on that same
		// context.
		getApplicationContext().registerReceiver(mTimeReceiver, intentFilter);

		IntentFilter localIntentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		localIntentFilter.setPriority(Integer.MAX_VALUE);
		getApplicationContext().registerReceiver(mTimeReceiver, localIntentFilter);

		WeatherWidgetAlarmReceiver.startAlarm(WeatherWidgetService.this, true);
	}

	@Override
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// When no widget is placed, every start request is ignored and only the return value
			// of super is used.
			boolean isAnyWidgetExist = isAnyWidgetExist(this);
			Log.d("zy", "-----onStartCommand------isAnyWidgetExist = " + isAnyWidgetExist);
			if (!isAnyWidgetExist) {
			} else if (intent != null) {
				int flag = intent.getIntExtra("startFlag", -1);
				// Sent by WidgetCitySelectActivity after a city is picked; the weather data is
				// built off the main thread because it may read stored data.
				if (flag == 1) {// 更新天气
					final String cityId = intent.getStringExtra("cityId");
					final int widgetId = intent.getIntExtra("widgetId", -1);
					final String widgetSize = intent.getStringExtra("widgetSize");
					final boolean isLocaled = intent.getBooleanExtra("isLocaled", false);
					LogTool.getIns(this).d("zy","WeatherWidgetService onStartCommand  cityId=" + cityId + " widgetId =" + widgetId + " widgetSize="
							+ widgetSize);
					new Thread() {
						public void run() {
							android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
							try {
								WidgetWeather widgetWeatherData = WeatherWidgetProvider.createWidgetWeatherData(
										WeatherWidgetService.this, cityId);
								// With no cached weather for the city, an update request is
								// broadcast instead. This service's own receiver also catches that
								// action, which leads to updateFreshIcon with a null size and
								// widgetId -1000.
								if (widgetWeatherData == null) {
									try {
										Intent intent = new Intent("android.selrelia.intent.action.AUTOUPDATE_WEATHER");
										intent.putExtra("cityID", cityId);
										intent.putExtra("city", "");
										intent.putExtra("isNew", "1");
										WeatherWidgetService.this.sendBroadcast(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {

									// A non-empty flag means a city was chosen by hand for this
									// widget (WidgetCitySelectActivity stores "1"). Otherwise "0"
									// is stored and the widget is marked as showing the default
									// city.
									String flag = WeatherWidgetUtil.isWidgetCityChanged(WeatherWidgetService.this,
											widgetId);
									boolean isUseDefault = true;
									if (flag != null && !"".equals(flag)) {
										isUseDefault = false;
									} else {
										WeatherWidgetUtil.saveFlagOfWidgetCityChanged(WeatherWidgetService.this,
												widgetId, "0");
									}
									widgetWeatherData.isUseDeafaultCity = isUseDefault;
									widgetWeatherData.isLocatCity = isLocaled;
									boolean success = WeatherWidgetProvider.updateWidgetWeather(
											WeatherWidgetService.this, widgetWeatherData, widgetId, widgetSize);
									LogTool.getIns(WeatherWidgetService.this).d("zy","WeatherWidgetService updateWidgetWeather success ="
											+ success + " cityId = " + cityId + " widgetSize="
											+ widgetSize);
								}
							} catch (Exception e) {
							}
						};
					}.start();
				} else if (flag == 2) {// 常规更新插件
					Log.d("zy", " Enable or update widget");
					Intent mIntent2 = new Intent("com.selrelia.android.weather.TIME_TICK");
					sendBroadcast(mIntent2);
				} else if (flag == 4) {// 调用时钟app
					DateUtils.gotoClockActivity(this,0);
					Intent mIntent2 = new Intent("com.selrelia.android.weather.TIME_TICK");
					sendBroadcast(mIntent2);
				} else if (flag == 3) {// 调用日历app
					DateUtils.gotoCalandarActivity(this,0);
					Intent mIntent2 = new Intent("com.selrelia.android.weather.TIME_TICK");
					sendBroadcast(mIntent2);
				} else {
					Log.d("zy", "WeatherWidgetService just onStartCommand, do noting");
					Intent mIntent = new Intent("android.intent.action.SERVICE_RESTART_UPDATE_WIDGET");
					sendBroadcast(mIntent);
				}
			} else { // 服务被解挂后， 重启天气数据更新和显示
				Log.d("zy", "WeatherWidgetService just onStartCommand, do noting");
				Intent mIntent = new Intent("android.intent.action.SERVICE_RESTART_UPDATE_WIDGET");
				sendBroadcast(mIntent);
			}
		} catch (Exception e) {
			LogTool.getIns(this).d("zy", "WeatherWidgetService onStartCommand e.getMessage= " + e.getMessage());
		}
		// Service's default return value keeps the service sticky, so the null-intent branch above
		// can occur.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e("zy", "service onStart -- ");
		super.onStart(intent, startId);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("zy", "service -- onDestroy -- registerReceiver");
		// Undoes both registrations from onCreate, because one receiver object was registered
		// twice.
		getApplicationContext().unregisterReceiver(mTimeReceiver);
		boolean isAnyWidgetExist = isAnyWidgetExist(this);
		if (!isAnyWidgetExist) {
			Log.d("zy", "--------onStart---isAnyWidgetExist = " + isAnyWidgetExist);
		} else {
			// Restarting here keeps the widgets updated even if the service is stopped, but only
			// while at least one widget exists.
			Intent localIntent = new Intent();
			localIntent.setClass(this, WeatherWidgetService.class);
			startService(localIntent);
		}
	}

	/**
	 * Queries all three widget providers without stopping early and returns true if any one of
	 * them reports at least one placed widget id; for example, a single 4x2 widget gives true.
	 */
	public static boolean isAnyWidgetExist(Context context) {
		boolean isExist = false;
		int[] appWidgetIds = null;
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName compName = new ComponentName(context, WeatherRigoWidget2x2Provider.class);
		appWidgetIds = appWidgetManager.getAppWidgetIds(compName);
		if (appWidgetIds != null && appWidgetIds.length > 0) {
			isExist = true;
		}
		compName = new ComponentName(context, WeatherRigoWidget4x2Provider.class);
		appWidgetIds = appWidgetManager.getAppWidgetIds(compName);
		if (appWidgetIds != null && appWidgetIds.length > 0) {
			isExist = true;
		}
		compName = new ComponentName(context, WeatherRigoWidget5x2Provider.class);
		appWidgetIds = appWidgetManager.getAppWidgetIds(compName);
		if (appWidgetIds != null && appWidgetIds.length > 0) {
			isExist = true;
		}
		return isExist;
	}

}
