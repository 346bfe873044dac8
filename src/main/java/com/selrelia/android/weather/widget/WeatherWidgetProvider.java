/*
 * Base class for the home-screen weather widget providers. A subclass supplies its size string
 * ("2x2", "4x2" or "5x2"), its component name and its views. onReceive turns broadcasts into
 * per-widget refresh intents for WeatherWidgetService, carrying startFlag, cityId, widget id, size
 * and isUseDefault. The static helpers build a WidgetWeather from stored city weather and cache it
 * by widget id in the shared mWidgetDataMap. They then push RemoteViews for backgrounds, skins,
 * refresh progress and click PendingIntents. Each widget also has a stored flag from
 * isWidgetCityChanged: "1" means the widget shows its own city, and anything else means it follows
 * the default city.
 */
package com.selrelia.android.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.activity.SmartWeatherActivity;
import com.selrelia.android.weather.bean.MyCityBean;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.LogTool;
import com.selrelia.android.weather.utils.WeatherUtils;
import com.selrelia.android.weather.widget.bean.WidgetCity;
import com.selrelia.android.weather.widget.bean.WidgetCityWeather;
import com.selrelia.android.weather.widget.bean.WidgetWeather;
import com.selrelia.android.weather.widget.util.DateUtils;
import com.selrelia.android.weather.widget.util.SkinUtils;
import com.selrelia.android.weather.widget.util.WeatherWidgetUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * 天气组件
 * 1、更新天气，日期，时间
 * 2、启动天气，时钟，日历
 * 3、切换城市，切换天气背景
 * 4、切换皮肤
 */
public abstract class WeatherWidgetProvider extends AppWidgetProvider{
	
	// 日志TAG
	protected final static String TAG = "zy";
	//更新每日温度与当前温度
	protected static String tempCurrent = "0";
	/**
	 * These three fields are shared by all providers. createWidgetWeatherData overwrites them with
	 * the first weather entry of whichever city it built last, so they only hold the values from
	 * the latest call.
	 */
	protected static String tempHigh = "0";
	protected static String tempLow = "0";
	// 后缀
	protected static String mSuffix = null;
	
	protected static ArrayList<WidgetCity> mCitiesList = null;
	protected static ArrayList<WidgetCityWeather> cityWeatherInfoArr = null;
	
	//保存默认城市
	public static WidgetCity  mDefaultWidgetCity = null;
	//保存当前城市摄氏度和华摄氏度
	protected static boolean isWidgetCelsius = true;
	protected static int mIndex = 0;
	protected static int selectedIndex = 0;
	
	protected static Timer mTimerUpdateTime = null;	
	
	
	public static final int DEFAULT_ALPHA_VALUE = 36;
	
	/**
	 * This value is sent as the startFlag extra when the service is started from onEnabled, from
	 * onUpdate and from the system-event branch of onReceive. Per-widget weather refreshes send 1
	 * instead, and the click intents send 3 and 4.
	 */
	public static final int FRESH_ONEABLE_START_SERVICE = 2;
	
	/**
	 * It has the same value as the literal startFlag 1 attached to every per-widget refresh intent
	 * built in onReceive.
	 */
	protected static final int FRESH_CITY_WEATHER = 1;
	
	/**
	 * setLauncherCalandarPendingIntent sends this as startFlag, and the clock value below is used
	 * the same way by setLauncherClockPendingIntent.
	 */
	public static final int START_SERVICE_LAUNCHER_CALANDAR = 3;
	//进入时钟应用
	public static final int START_SERVICE_LAUNCHER_CLOCK = 4;
	
	/**
	 * These are the extra keys for the widget id and the size string. Service, broadcast and
	 * activity intents all read them under these names.
	 */
	protected static final String WIDGET_ID = "widgetId";
	
	protected static final String WIDGET_SIZE = "widgetSize";
	
	/**
	 * The three size strings are compared with getWidgetSize() and WidgetWeather.widgetSize.
	 * getLayoutIdByWidgetSize maps each one to its layout, and any other string gets no layout.
	 */
	public static final String WIDGET_SIZE_2_2 = "2x2";
	
	public static final String WIDGET_SIZE_4_2 = "4x2";
	
	public static final String WIDGET_SIZE_5_2 = "5x2";
	//2*2，4*2,5*2
	protected static HashMap<Integer,WidgetWeather> mWidgetDataMap = new HashMap<Integer, WidgetWeather>();
	
	protected static ArrayList<String> needUpdateWidgetList = new ArrayList<String>();

	protected static final int TAG_UPDATE_TIME = 1;

	/**
	 * This is an instance field, unlike the static state above, so it is not shared across
	 * provider instances. onReceive sets it only when an update-finished broadcast reports state
	 * 1.
	 */
	protected boolean isFreshing = false;
	
	protected boolean mIsFreshingTime = false;
	
	protected HashMap<Integer,Boolean> mFreshMap = new HashMap<Integer, Boolean>();


	//缓存数组
	protected Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	
	@Override
	public void onEnabled(final Context context) {
		try {
			// Logging is wrapped in try/catch so that a failure inside LogTool cannot stop the
			// widget from being enabled.
			LogTool.getIns(context.getApplicationContext()).d(TAG, getClassName(context) + "   onEnable");
		}catch (Exception e) {
			e.printStackTrace();
		}
		//默认皮肤与透明度
		String skinName = SkinUtils.getCurrentBackground(context);
		Log.d(TAG, " skinName = " + skinName);
		// An empty or missing saved skin is taken as a first enable, so the city skin and an alpha
		// of 8 are stored as defaults. A skin that was already chosen is left unchanged.
		if ( skinName == null || "".equals(skinName) ) {
			SkinUtils.saveCurrentBackground(context.getApplicationContext(), "widget_skin_city");
			Log.d(TAG, " save alpha first time = " + skinName);
			SkinUtils.saveBackgroundAlpha(context,8);
		}
		
		//默认摄氏度
		try {
			// A result of 0 selects Celsius and any other value selects Fahrenheit. If the lookup
			// throws, the previous static value stays, and that value starts as true.
			if (DateUtils.getCelsiusOrFahrenheit(context) == 0) {
				isWidgetCelsius = true;
			}else {
				isWidgetCelsius = false;
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	
		// The base callback runs before the service is started. A failure to start the service is
		// only printed and does not reach the caller.
		super.onEnabled(context);
		try {
			Log.e("widget_dev","receiver -- onEnabled -- startService");
			Intent mIntent = new Intent(context, WeatherWidgetService.class);
			mIntent.putExtra("startFlag", FRESH_ONEABLE_START_SERVICE);
			context.startService(mIntent);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass runs first, so the standard widget actions still reach onUpdate,
		// onDeleted, onEnabled and onDisabled before the custom actions below are checked.
		super.onReceive(context, intent);
		String action = intent.getAction(); 
		try {
			LogTool.getIns(context.getApplicationContext()).d(TAG, getClassName(context) +"  onReceive action = " + action);
		}catch (Exception e) {
			e.printStackTrace();
		}
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName compName = getComponentName(context);
		// These are the ids of the widgets bound to this subclass's own component. Most branches
		// below only touch these ids, so each size's provider handles only its own widgets.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(compName);
		 //城市天气
		if ("com.selrelia.android.weather.action.SHOURD_UPDATE".equals(intent.getAction())) {
			// UpdateStyle chooses the work to do. "weather" refreshes by city, "DefaultCity" moves
			// widgets that follow the default over to the new default, and any other style does
			// nothing.
			String style = intent.getStringExtra("UpdateStyle");
			String cityId = intent.getStringExtra("city_code");
			Log.v(TAG,getClassName(context) + "   style : " + style + " cityId=" + cityId);
			LogTool.getIns(context.getApplicationContext()).d(TAG,getClassName(context) + "   style : " + style + " cityId=" + cityId);
			if ("weather".equals(style)) {
				//cityId 为空则更新所有组件的天气，不为空则只更新对应城市的组件
				if ( cityId  == null || "".equals(cityId)) {
					Log.d(TAG, " update All City weather info");
					// Only widgets that have an entry in the shared cache are refreshed. The city
					// comes from the cached cityId, or from the stored widget-to-city mapping when
					// that id is empty. A widget with no cache entry keeps a null city and is
					// skipped.
					if ( appWidgetIds != null &&   appWidgetIds.length > 0 ) {
						//更新所有的Widget组件
						for ( int i = 0 ; i < appWidgetIds.length ; i ++ ) {
							WidgetWeather widgetWeather = mWidgetDataMap.get(appWidgetIds[i]);
							String widget_cityId = null;
							if ( widgetWeather != null ) {
								widget_cityId = widgetWeather.cityId;
								if (TextUtils.isEmpty(widget_cityId)) {
									widget_cityId = WeatherWidgetUtil.getCityIdByWidgetId(context.getApplicationContext(), appWidgetIds[i]);
								}
							}
							if ( !TextUtils.isEmpty(widget_cityId) ) {
								//刷新单独widgetId 的天气
								Intent updateWeatherIntent = new Intent(context.getApplicationContext(),WeatherWidgetService.class);
								updateWeatherIntent.putExtra("cityId", widget_cityId);
								//widget序列号
								updateWeatherIntent.putExtra(WIDGET_ID, appWidgetIds[i]);
								//widget类型
								updateWeatherIntent.putExtra(WIDGET_SIZE, getWidgetSize());
								
								//是否使用默认城市
								String isUseDefault = WeatherWidgetUtil.isWidgetCityChanged(context.getApplicationContext(), appWidgetIds[i]);
								// The stored flag is resolved like this. Null or empty means the
								// widget follows the default, and "0" is written back. "1" gives
								// use=false, and any other value gives use=true. For example, a
								// stored "1" sends isUseDefault=false to the service.
								boolean use = true;
								if ( isUseDefault == null || "".equals(isUseDefault) ) {
									use = true;
									WeatherWidgetUtil.saveFlagOfWidgetCityChanged(context.getApplicationContext(), appWidgetIds[i], "0");
								}else {
									if ("1".equals(isUseDefault)) {
										use = false;
									}else {
										use = true;
									}
								}
								updateWeatherIntent.putExtra("isUseDefault", use);
								// startFlag 1 tells the service to refresh the weather of the
								// single widget named by the WIDGET_ID extra.
								updateWeatherIntent.putExtra("startFlag", 1);// 更新widget标志位
								context.getApplicationContext().startService(updateWeatherIntent);
							}
						}
					}
				}else {
					//加载指定的城市
					ArrayList<Integer> widgetIdList = getWidgetWeatherByCityId(context,cityId,getWidgetSize());
					// Only cached widgets whose cityId and size both match are refreshed. If no
					// widget of this size shows the city, the list is empty and no service is
					// started.
					Log.d(TAG, " update city = " + cityId + " weather info " + " getWidgetSize() =" + getWidgetSize() + " widgetIdList= " + widgetIdList.size() );
					for ( Integer widgetId : widgetIdList ) {
						//刷新单独widgetId 的天气
						Intent updateWeatherIntent = new Intent(context.getApplicationContext(),WeatherWidgetService.class);
						updateWeatherIntent.putExtra("cityId", cityId);
						//widget序列号
						updateWeatherIntent.putExtra(WIDGET_ID, widgetId);
						//widget类型
						updateWeatherIntent.putExtra(WIDGET_SIZE, getWidgetSize());
						//是否使用默认城市
						String isUseDefault = WeatherWidgetUtil.isWidgetCityChanged(context.getApplicationContext(), widgetId);
						// The flag rule is the same as in the all-city loop: null or empty becomes
						// "0" and means use the default, and only "1" means the widget keeps its
						// own city.
						boolean use = true;
						if ( isUseDefault == null || "".equals(isUseDefault) ) {
							use = true;
							WeatherWidgetUtil.saveFlagOfWidgetCityChanged(context.getApplicationContext(), widgetId, "0");
						}else {
							if ("1".equals(isUseDefault)) {
								use = false;
							}else {
								use = true;
							}
						}
						updateWeatherIntent.putExtra("isUseDefault", use);
						updateWeatherIntent.putExtra("startFlag", 1);// 更新widget标志位
						context.getApplicationContext().startService(updateWeatherIntent);
					}
				}
			}else if ( "DefaultCity".equals(style) ) {//默认城市更新
				//使用默认城市的组件切换到新的默认城市
				try {
					LogTool.getIns(context.getApplicationContext()).v(TAG, getClassName(context) + " begin about Default city has changed !!!");
				}catch (Exception e) {
					e.printStackTrace();
				}
				// The default city is read again from storage before the loop, so every widget
				// that follows the default switches to the same new city.
				mDefaultWidgetCity = WeatherWidgetUtil.getDefaultCity(context);
				//判断是否有widget组件，如果有更新，如果没有不作为
				if ( appWidgetIds != null &&   appWidgetIds.length > 0 ) {
					// Only widgets whose flag is empty or not "1" are repointed. Widgets that have
					// their own city keep it and get no refresh.
					for ( int i = 0 ; i < appWidgetIds.length ; i ++ ) {
						String isUseDefault = WeatherWidgetUtil.isWidgetCityChanged(context.getApplicationContext(), appWidgetIds[i]);
						boolean use = true;
						if ( isUseDefault == null || "".equals(isUseDefault) ) {
							use = true;
							WeatherWidgetUtil.saveFlagOfWidgetCityChanged(context.getApplicationContext(), appWidgetIds[i], "0");
						}else {
							if ("1".equals(isUseDefault)) {
								use = false;
							}else {
								use = true;
							}
						}
						LogTool.getIns(context.getApplicationContext()).v(TAG, getClassName(context) + " widgetID= " + appWidgetIds[i] + " useDefault = " + use);
						//如果需要更新
						if ( use ) {
							// The "located" extra is stored under the widget id as the preference
							// key. The city-change branch writes a city's extend3 value under the
							// same key.
							String located = intent.getStringExtra("located");
							WeatherWidgetUtil.setStringPreference(context.getApplicationContext(), appWidgetIds[i] + "", located);
							
							Intent updateWeatherIntent = new Intent(context.getApplicationContext(),WeatherWidgetService.class);
							//默认城市
							updateWeatherIntent.putExtra("cityId", mDefaultWidgetCity.getCityId());
							updateWeatherIntent.putExtra(WIDGET_ID,appWidgetIds[i]);
							updateWeatherIntent.putExtra(WIDGET_SIZE, getWidgetSize());
							updateWeatherIntent.putExtra("isUseDefault", use); 
							updateWeatherIntent.putExtra("startFlag", 1);// 更新widget标志位
							context.getApplicationContext().startService(updateWeatherIntent);
							//保存widgetId 与 city id
							WeatherWidgetUtil.saveWidgetIdAndCityId(context.getApplicationContext(), appWidgetIds[i], mDefaultWidgetCity.getCityId());
						}
					}//end for
				}
				try {
				Log.v(TAG, getClassName(context) + " Finish update about Default city has changed  !!!");
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}else if ( "android.selrelia.intent.action.WEATHER_PDATE_FINISH".equals(action)) {
			// The state defaults to -1 when the extra is missing, and -1 matches neither handled
			// value.
			int state = intent.getIntExtra("state", -1);
			try {
				LogTool.getIns(context.getApplicationContext()).v(TAG, "state == " + state);
			}catch (Exception e) {
				e.printStackTrace();
			}
			// State 3 stops the refresh animation on every widget of this provider. State 1 only
			// sets isFreshing, and any other state does nothing.
			if ( state == 3) {//网络错误
				context.getApplicationContext().getResources().getString(R.string.refresh_error_net);
				stopRefreshAnimation(context,appWidgetIds);
			}else if ( state == 1 ) {
				isFreshing = true;
			}
		}else if ( "android.intent.action.TIME_TICK".equals(action) ||
				   "android.intent.action.TIME_SET".equals(action) ||
				   "android.intent.action.DATE_CHANGED".equals(action) ||
				   "com.selrelia.android.weather.TIME_TICK".equals(action) ||
				   "android.intent.action.TIMEZONE_CHANGED".equals(action) ) {
			// All five time and date actions are handed to the subclass, which redraws its own
			// clock and date views.
			onUpdateTime(context);
		}else if ( "com.selrelia.android.weather.action.REQUEST_WIDGET_BACKGROUND".equals(action) ) {
				// Here this broadcast is only logged, and only when the size it asks for matches
				// this provider's size. No other work is started in this branch.
				String cityId = intent.getStringExtra("cityId");
				String widgetSize = intent.getStringExtra(WIDGET_SIZE);
				if ( getWidgetSize().equals(widgetSize)  ) {
					try {
						LogTool.getIns(context.getApplicationContext()).d(TAG, " go to  download widget backgroud ->>>  idgetSize = " + widgetSize + " cityId = " + cityId + "  widgetSize = " + widgetSize);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
		}else if ( "com.selrelia.android.weather.action.CITY_BACKGROUND_DOWONLOAD_SUCCESS".equals(action) ) {
			// Only the 2x2 provider reacts, and only when SkinUtils reports that a background
			// should be requested. It rebroadcasts a background request for the downloaded city
			// with reScale set to true, which requestWidgetBackground does not add.
			if ( getWidgetSize().equals(WIDGET_SIZE_2_2) && SkinUtils.isNeedRequestBackground(context.getApplicationContext()) ) {
				String cityId = intent.getStringExtra("cityId");
				Intent newIntent = new Intent("com.selrelia.android.weather.action.REQUEST_WIDGET_BACKGROUND");
				newIntent.putExtra("cityId", cityId);
				newIntent.putExtra(WIDGET_SIZE, getWidgetSize());
				newIntent.putExtra("reScale", true);
				context.sendBroadcast(newIntent);
			}
		}else if ( Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_LOCALE_CHANGED.equals(action) || "android.intent.action.THEME_CHANGED".equals(action) ||  Intent.ACTION_CONFIGURATION_CHANGED.equals(action)
				|| "android.intent.action.SERVICE_RESTART_UPDATE_WIDGET".equals(action)
				|| "android.intent.action.WIDGET_BACKGROUND_STYLE_CHANGE".equals(action)
				|| "android.intent.action.USER_PRESENT".equals(action)  || "android.intent.action.SCREEN_ON".equals(action) ) {
			// 启动组件服务并重新设置定时更新
			Log.d(TAG, " appWidgetIds.length  = " + appWidgetIds.length);
				// Package, locale, theme, configuration, unlock, screen-on and the custom restart
				// and style actions all restart the service with flag 2 and schedule the repeating
				// alarm again. Exceptions are printed and swallowed.
				try {
					Log.e(TAG, "ACTION_USER_PRESENT");
					Intent mIntent = new Intent(context, WeatherWidgetService.class);
					mIntent.putExtra("startFlag", FRESH_ONEABLE_START_SERVICE);
					context.startService(mIntent);
					WeatherWidgetAlarmReceiver.startAlarm(context.getApplicationContext(), true);
				}catch (Exception e) {
					e.printStackTrace();
				}
		}else if ( "android.intent.action.WIDGET_CITY_CHANGE".equals(action) ) {
			Log.v(TAG, getClassName(context) + " widget city change !!!");
			try {
				LogTool.getIns(context.getApplicationContext()).v(TAG, getClassName(context) + " widget city change !!!");
			}catch (Exception e) {
				e.printStackTrace();
			}
			// The default city is reloaded first because the style 0 branch moves matching widgets
			// onto it.
			mDefaultWidgetCity = WeatherWidgetUtil.getDefaultCity(context);
			// change_style 0 means the city was changed or removed, and 1 means the located city
			// changed. A missing extra gives -1, which neither branch handles.
			int style = intent.getIntExtra("change_style", -1);//1:定位城市修改   0 修改城市
			String cityID = intent.getStringExtra("city_code");
			Log.v(TAG, getClassName(context) + " widget city change !!!" + " style:" + style + " cityID:" + cityID);
			//判断是否有widget组件，如果有更新，如果没有不作为
			if ( appWidgetIds != null &&   appWidgetIds.length > 0 ) {
				// For style 0, each cached widget whose city equals the changed city is moved back
				// to the default city. Its flag is reset to "0", the default's extend3 is stored
				// under the widget id, and the new mapping is saved. Nothing happens if no default
				// city is available.
				if ( style == 0 ) {//修改城市
					for ( int i = 0 ; i < appWidgetIds.length ; i ++ ) {
						WidgetWeather widgetWeather = mWidgetDataMap.get(appWidgetIds[i]);
						if ( widgetWeather != null && widgetWeather.cityId != null && widgetWeather.cityId.equals(cityID) ) {
							if (  mDefaultWidgetCity != null ) {
								Log.v(TAG, getClassName(context) + " widget city delete !!! modify default city id:" + mDefaultWidgetCity.getCityId());
								LogTool.getIns(context.getApplicationContext()).d(TAG,"WIDGET_CITY_CHANGE_STYLE_DELETE_CITY reset isUseDefault");
								WeatherWidgetUtil.saveFlagOfWidgetCityChanged(context.getApplicationContext(), appWidgetIds[i], "0");
								WeatherWidgetUtil.setStringPreference(context.getApplicationContext(), appWidgetIds[i] + "", mDefaultWidgetCity.getExtend3());
								//切换为默认城市
								Intent updateWeatherIntent = new Intent(context.getApplicationContext(),WeatherWidgetService.class);
								updateWeatherIntent.putExtra("cityId", mDefaultWidgetCity.getCityId() );
								updateWeatherIntent.putExtra(WIDGET_ID, appWidgetIds[i]);
								updateWeatherIntent.putExtra(WIDGET_SIZE, getWidgetSize());
								//默认城市
								updateWeatherIntent.putExtra("isUseDefault", true); 
								updateWeatherIntent.putExtra("startFlag", 1);// 更新widget标志位
								context.getApplicationContext().startService(updateWeatherIntent);
								//保存widgetId 与 city id
								WeatherWidgetUtil.saveWidgetIdAndCityId(context.getApplicationContext(), appWidgetIds[i], mDefaultWidgetCity.getCityId());
							}
						}
					}
				}else if ( style == 1 ) {
					//定位城市变化(当前widget 城市为定位城市时更新)
					for ( int i = 0 ; i < appWidgetIds.length ; i ++ ) {
						// For style 1, only cached widgets marked isLocatCity are moved to the
						// current located city from DbManager. The stored flag is reset to "0",
						// while the service intent carries isUseDefault=false. Nothing happens if
						// no located city is stored.
						WidgetWeather widgetWeather = mWidgetDataMap.get(appWidgetIds[i]);
						if ( widgetWeather != null ) {
							//获取当前定位城市
							if ( widgetWeather.isLocatCity ) {
								MyCityBean  cityBean = DbManager.getInstance(context.getApplicationContext()).getMycityLocationed();
								if ( cityBean != null) {
									Log.v(TAG, getClassName(context) + " widget city delete !!! locate change city id:" + cityBean.getCity_id());
									LogTool.getIns(context.getApplicationContext()).d(TAG,"WIDGET_CITY_CHANGE_STYLE_LOCATE_CHANGE reset isUseDefault");
									WeatherWidgetUtil.saveFlagOfWidgetCityChanged(context.getApplicationContext(), appWidgetIds[i], "0");
									WeatherWidgetUtil.setStringPreference(context.getApplicationContext(), appWidgetIds[i] + "", cityBean.getCity_extend3());
									//更新为系统定位城市
									Intent updateWeatherIntent = new Intent(context.getApplicationContext(),WeatherWidgetService.class);
									updateWeatherIntent.putExtra("cityId", cityBean.getCity_id() );
									updateWeatherIntent.putExtra(WIDGET_ID,appWidgetIds[i]);
									updateWeatherIntent.putExtra(WIDGET_SIZE, getWidgetSize());
									updateWeatherIntent.putExtra("isUseDefault", false); 
									updateWeatherIntent.putExtra("startFlag", 1);// 更新widget标志位
									context.getApplicationContext().startService(updateWeatherIntent);
									//保存widgetId 与 city id
									WeatherWidgetUtil.saveWidgetIdAndCityId(context.getApplicationContext(), appWidgetIds[i], cityBean.getCity_id());
								}
							}
						}
					}
				}
			}//end if
			try {
			Log.v(TAG, getClassName(context) + " Finish update about Default city has changed  !!!");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The current locale type from DateUtils is passed to the subclass's initWidgetView. Any
	 * exception goes up to the per-widget catch blocks in onUpdate.
	 */
	private RemoteViews initWidget(Context context , int widgetId) throws Exception {
		int locateType = DateUtils.getCurrentLocale(context);
		RemoteViews remoteView = initWidgetView(context,locateType, widgetId);
		return remoteView;
	}
	
	/**
	 * The result is compared with the WIDGET_SIZE_* constants everywhere. It is sent as the
	 * WIDGET_SIZE extra and also serves as getClassName's log prefix, so it must not be null.
	 */
	protected abstract String getWidgetSize() ;
	
	/**
	 * The returned component is how onReceive finds which widget ids belong to this provider.
	 */
	protected abstract ComponentName getComponentName(Context context);
	
	/** 更新时间 - 时间  * */
	protected abstract void onUpdateTime(Context context);

	/** 更新时间 - 日期   */
	protected abstract void onUpdateDate(Context context);

	/** 更新天气 * */
	protected abstract void onUpdateWeather(Context context);
	
	/**
	 * 更新背景墙
	 * @param context
	 * @param widgetList 更新的Widget组件Id
	 */
	protected abstract void onUpdateBackground(Context context,String picPath, Bitmap bitmap, ArrayList<Integer> widgetList);
	
	/** 获取组件开始刷新动画 * */
	protected abstract void startRefreshAnimation(Context context, int widgetId);

	/** 获取组件停止刷新动画 * */
	protected abstract void stopRefreshAnimation(Context context, int[] appWidgetIds);
	
	/**
	 * onUpdate pushes the views returned here for each widget id. They are the full initial layout
	 * of the widget.
	 */
	protected abstract RemoteViews initWidgetView(Context context ,int localeType, int widgetId);
	
	/**
	 * getWidgetWeatherByCityId reads this per-subclass map. The static helpers read mWidgetDataMap
	 * directly instead.
	 */
	protected abstract HashMap<Integer,WidgetWeather> getWidgetWeatherMap();
	
	protected abstract boolean needRegisterBroadcast();
	/**
	 * 清空缓存
	 */
	protected abstract boolean clearWidgetWeatherMap();
	
	/**
	 * This broadcasts a background request for one city and size, with no reScale extra.
	 * updateWidgetCitySkin calls it once for each cached widget.
	 */
	protected static void requestWidgetBackground(Context context , String cityId,String widgetSize) {
		Intent intent = new Intent("com.selrelia.android.weather.action.REQUEST_WIDGET_BACKGROUND");
		intent.putExtra("cityId", cityId);
		intent.putExtra(WIDGET_SIZE, widgetSize);
		context.sendBroadcast(intent);
	}
	
	
	/**
	 * 根据 cityID 获取包含该城市的widgetid
	 * @param context
	 * @param cityId
	 * @param widgetSize
	 * @return
	 */
	private ArrayList<Integer> getWidgetWeatherByCityId(Context context, String cityId,String widgetSize) {
		// It collects widget ids from the subclass map whose cached city and size both equal the
		// arguments. A null or empty cityId returns an empty list without scanning, and entries
		// with null values are skipped.
		ArrayList<Integer> widgetIdList = new ArrayList<Integer>();
		Log.d(TAG, getClassName(context) + " cityId= " + cityId + "  mWidgetWeatherMap.size() = " + getWidgetWeatherMap().size());
		if ( cityId != null && !"".equals(cityId) ) {
			for( Map.Entry<Integer,WidgetWeather> entry : getWidgetWeatherMap().entrySet() ) {
				Integer widgetId = entry.getKey();
				WidgetWeather widgetWeather = entry.getValue();
				if ( widgetWeather == null ) {
					continue;
				}
				Log.d(TAG, getClassName(context) + " widgetWeather.widgetSize " + widgetWeather.widgetSize + "  widgetId = " + widgetId + "  widgetWeather.cityId = " + widgetWeather.cityId + " cityId= " + cityId );
				if ( widgetWeather != null && cityId.equals(widgetWeather.cityId) && widgetSize.equals(widgetWeather.widgetSize) ) {
					widgetIdList.add(widgetId);
				}
			}
		}
		return widgetIdList;
	}
	
	/**
	 * 获取组件类型
	 * @param context
	 * @return
	 */
	public String getClassName(Context context) {
		// The component name is fetched but not used. The value returned, which callers use as a
		// log prefix, is the size string from getWidgetSize().
		getComponentName(context);
		return getWidgetSize();
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) throws RuntimeException {
		
		// Each known size maps to a fixed code that is passed to WeatherWidgetUtil.dopoint. An
		// unknown size leaves the action null, and the call is skipped.
		String action = null;
		if (WIDGET_SIZE_2_2.equals(getWidgetSize())) {
			action = "1060400";
		} else if (WIDGET_SIZE_4_2.equals(getWidgetSize())) {
			action = "1060500";
		}  else if (WIDGET_SIZE_5_2.equals(getWidgetSize())) {
			action = "1060600";
		}
		if (action != null) {
			WeatherWidgetUtil.dopoint(context.getApplicationContext(), action);
		}

		try {
			LogTool.getIns(context.getApplicationContext()).d(TAG, getClassName(context) + "   onUpdate");
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		//启动服务
		try {
			
			Log.e(TAG,"receiver -- onUpdate -- startService");
			// Every update restarts the service with flag 2. A failure is printed, and the
			// per-widget redraw below still runs.
			Intent mIntent = new Intent(context, WeatherWidgetService.class);
			mIntent.putExtra("startFlag", FRESH_ONEABLE_START_SERVICE);
			context.startService(mIntent);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		// Each widget gets a freshly built RemoteViews from initWidget. An exception on one widget
		// is printed, and the loop goes on to the next id.
		int N = appWidgetIds.length;
		for (int j = 0; j < N; j++) {
			int appWidgetId = appWidgetIds[j];
			try {
				Log.v(TAG, getClassName(context) + "  onUpdate  appWidgetId = " + appWidgetId);
				RemoteViews remoteViews = initWidget(context,appWidgetId);
				appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
			}catch (IllegalStateException ise) {
				ise.printStackTrace();
			}catch (NullPointerException e) {
				e.printStackTrace();
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	/**
	 * 创建组件数据 
	 * @param context
	 * @param cityCode
	 * @return
	 */
	protected static WidgetWeather createWidgetWeatherData(Context context , String cityCode) {
		// The result is null when the city is unknown or has no weather entries, or when any
		// exception is thrown; an exception is logged with its message. Otherwise the fields are
		// filled from the first weather entry, which is treated as the current weather.
		WidgetWeather widgetWeather = null;
		try {
			WidgetCity widgetCity = WeatherWidgetUtil.getCityById(context, cityCode);
			if ( widgetCity == null ) {
				LogTool.getIns(context).d(TAG, "createWidgetWeatherData widgetCity == null");
			}else {
				ArrayList<WidgetCityWeather> widgetCityWeatherList = WeatherWidgetUtil.getCityWeather(context, cityCode);
				int weatherSize = widgetCityWeatherList.size();
				try {
					LogTool.getIns(context.getApplicationContext()).d(TAG, "cityCode = " + widgetCity.getCityId() + " weatherSize = " + weatherSize );
				}catch (Exception e) {
					e.printStackTrace();
				}
				if ( weatherSize > 0 ) {
					widgetWeather = new WidgetWeather();
					widgetWeather.cityId = widgetCity.getCityId();
					widgetWeather.cityName = widgetCity.getCityName();
					// 获取当前天气
					WidgetCityWeather widgetCityWeather = widgetCityWeatherList.get(0);
					//获取天气类型
					widgetWeather.weatherIconId = WeatherWidgetUtil.getBigDrawableResource(context, widgetCityWeather.getWeatherType());
					widgetWeather.weatherCode = widgetCityWeather.getWeatherType();
					try {
						// If the description lookup fails, weatherDesc stays unset but the rest of
						// the object is still filled in.
						widgetWeather.weatherDesc = WeatherUtils.getWeatherCNFromExactCode(widgetCityWeather.getWeatherType());
					}catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
					//获取是否是定位城市
					if ( "1".equals(widgetCity.getExtend3()) ) {
						// The city counts as a located city only when its extend3 equals "1". Any
						// other value, including null, means a manually chosen city.
						widgetWeather.isLocatCity = true;
					}else {
						widgetWeather.isLocatCity = false;
					}
					// These assignments also overwrite the shared static temperature fields, which
					// every provider sees.
					tempLow = widgetCityWeather.getTemperatureLow();
					tempHigh = widgetCityWeather.getTemperatureHigh();
					tempCurrent = widgetCityWeather.getTemperatureCurr();
					String currentTempStr;
					// An empty current temperature falls back to the daily high. For example,
					// current "" and high "25" give currentTemp "25". The high and low strings get
					// the degree suffix, but currentTemp is stored without it.
					if (TextUtils.isEmpty(tempCurrent)) {//如果当前温度为空，则为每日最高气温
						currentTempStr = tempHigh;
					}else {
						currentTempStr = tempCurrent;
					}
					String lowTempStr = tempLow + context.getResources().getString(R.string.appwidget_digree);
					String highTempStr = tempHigh + context.getResources().getString(R.string.appwidget_digree);
					widgetWeather.currentTemp = currentTempStr;
					widgetWeather.highTemp = highTempStr;
					widgetWeather.lowTemp = lowTempStr;
					// The PM icon and level come directly from the entry. An empty PM description
					// becomes "0", and an empty guard text becomes the air_good string.
					widgetWeather.pmIconId = WeatherWidgetUtil.getPMIconID(widgetCityWeather.getPmLevel());
					widgetWeather.pmLevel = widgetCityWeather.getPmLevel();
					String pmDesc = widgetCityWeather.getPmDesc();
					if ( pmDesc == null || "".equals(pmDesc)) {
						pmDesc = "0";
					}
					widgetWeather.pmDesc = pmDesc;
					String pmGurad = widgetCityWeather.getPmGuard();
					if ( pmGurad == null || "".equals(pmGurad)) {
						pmGurad = context.getResources().getString(R.string.air_good);
					}
					widgetWeather.pmGuard = pmGurad;
				}
			}
		}catch (Exception e) {
			Log.v(TAG, " e.getMessage() = " + e.getMessage());
		}
		return widgetWeather;
	}
	/**
	 * 更新widget对象
	 * @param context
	 * @param widgetWeather
	 * @param widgetId
	 * @param widgetSize
	 * @return
	 */
	public static boolean updateWidgetWeather(Context context , WidgetWeather widgetWeather , int widgetId,String widgetSize) {
		// The size is stamped on the object, and the call is then passed to the static method of
		// the provider for that size. An unknown size does nothing and still returns true. Any
		// exception, such as a null widgetWeather with a known size, returns false.
		boolean success = false;
		try {
			if ( WIDGET_SIZE_2_2.equals(widgetSize) ) {
					widgetWeather.widgetSize = widgetSize;
					WeatherRigoWidget2x2Provider.updateWidgetWeather(context,widgetWeather, widgetId);
			}else if ( WIDGET_SIZE_4_2.equals(widgetSize) ) {
					widgetWeather.widgetSize = widgetSize;
					WeatherRigoWidget4x2Provider.updateWidgetWeather(context, widgetWeather, widgetId);
			}else if ( WIDGET_SIZE_5_2.equals(widgetSize) ) {
					widgetWeather.widgetSize = widgetSize;
					WeatherRigoWidget5x2Provider.updateWidgetWeather(context,widgetWeather, widgetId);
			}
			success = true;
		}catch (Exception e) {
			
		}
		return success;
	}
	/**
	 * 根据 cityId 与组件类型获取组件Id
	 * @param context
	 * @param cityId
	 * @param widgetSize
	 * @return
	 */
	public static ArrayList<Integer> getWidgetDataByCityId(Context context , String cityId,String widgetSize) {
		// This is the static counterpart of getWidgetWeatherByCityId and reads the shared
		// mWidgetDataMap, so the static background helpers can call it without an instance. An
		// empty or null cityId returns an empty list.
		ArrayList<Integer> widgetIdList = new ArrayList<Integer>();
		if ( cityId != null && !"".equals(cityId) ) {
			for( Map.Entry<Integer,WidgetWeather> entry : mWidgetDataMap.entrySet() ) {
				Integer widgetId = entry.getKey();
				WidgetWeather widgetWeather = entry.getValue();
				if ( widgetWeather == null ) {
					continue;
				}
				Log.d(TAG, " widgetWeather.widgetSize " + widgetWeather.widgetSize + "  widgetId = " + widgetId + "  widgetWeather.cityId = " + widgetWeather.cityId + " cityId= " + cityId );
				if ( widgetWeather != null && cityId.equals(widgetWeather.cityId) && widgetSize.equals(widgetWeather.widgetSize) ) {
					widgetIdList.add(widgetId);
				}
			}
		}
		return widgetIdList;
	}
	/**
	 * 更新背景墙
	 * @param context
	 * @param widgetSize
	 * @param picPath
	 * @param bitmap
	 * @param widgetIdList
	 * @return
	 */
	public static boolean updateWidgetBackgroud(Context context , String widgetSize,String picPath,Bitmap bitmap,ArrayList<Integer> widgetIdList) {
		// An unknown size gives layout -1 and returns false with no update. Otherwise each id is
		// taken from the cache or, if missing, built from the stored widget-to-city mapping and
		// cached. Ids that cannot be built are skipped, and success is still true once the layout
		// is valid.
		boolean success = false;
		try {
			int layoutId = getLayoutIdByWidgetSize(widgetSize);
			Log.d(TAG, " onUpdateBackground layoutId =  " + layoutId + " widgetSize = " + widgetSize);
			if ( layoutId > 0) {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				for ( int widgetId : widgetIdList ) {
					WidgetWeather widgetWeather = null;
					if ( !mWidgetDataMap.containsKey(widgetId) ) {
						String cityId = WeatherWidgetUtil.getCityIdByWidgetId(context, widgetId);
						widgetWeather = createWidgetWeatherData(context,cityId);
						if ( widgetWeather != null ) {
							mWidgetDataMap.put(widgetId, widgetWeather);
						}
					}else {
						widgetWeather = mWidgetDataMap.get(widgetId);
					}
					if ( widgetWeather == null ) {
						continue;
					}
					// picPath records which background the widget now shows. It can be a file path
					// or one of the words "default" or "transparent".
					widgetWeather.picPath = picPath;
					RemoteViews remoteView = new RemoteViews(context.getPackageName(), layoutId);
					try {
					// A null bitmap selects the default image for the cached weather code. An
					// OutOfMemoryError while setting the image is logged, and the widget is still
					// pushed with its refresh click handler.
					if ( bitmap == null ) {//设置默认背景
						int bgRerouseId = WeatherWidgetUtil.getWidgetDefaultBgByWeatherType(widgetWeather.weatherCode);
						Log.d(TAG, "onUpdateBackground = " + bgRerouseId);
						remoteView.setImageViewResource(R.id.widget_backgroud, bgRerouseId);
					}else{
						remoteView.setImageViewBitmap(R.id.widget_backgroud,bitmap);
					}
					}catch (OutOfMemoryError e) {
						Log.d(TAG, " updateWidgetBackgroud OutOfMemoryError e.getMessage() = " + e.getMessage());
					}
					setRefreshPedingIntent(context, remoteView, widgetWeather, widgetId, widgetSize);
					appWidgetManager.updateAppWidget(widgetId,remoteView);
				}
				success = true;
			}
		}catch (Exception e) {
			Log.d(TAG, "  e.getMessage() = " + e.getMessage());
		}
		return success;
	}
	
	/**
	 * The tap on the refresh area sends the AUTOUPDATE_WEATHER broadcast with this widget's city,
	 * size and default flag. The city key here is "cityID", not the "cityId" used by the service
	 * intents. Any exception is printed, and the view is left without a click handler.
	 */
	public static void setRefreshPedingIntent(Context context,RemoteViews remoteView, WidgetWeather widgetWeather,int widgetId, String widgetSize ) {
		try {
			Intent updateWeatherIntent = new Intent("android.selrelia.intent.action.AUTOUPDATE_WEATHER"); 
			updateWeatherIntent.putExtra("cityID", widgetWeather.cityId );
			updateWeatherIntent.putExtra("city", widgetWeather.cityName);
			updateWeatherIntent.putExtra("isNew","1");
			updateWeatherIntent.putExtra("isUseDefault", widgetWeather.isUseDeafaultCity);
			updateWeatherIntent.putExtra(WIDGET_ID,widgetId);
			updateWeatherIntent.putExtra(WIDGET_SIZE, widgetSize);
			//发送刷新广播
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widgetId, updateWeatherIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
			if ( pendingIntent != null ) {
				remoteView.setOnClickPendingIntent(R.id.refresh_layout_view, pendingIntent);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置组件背景
	 * @param context
	 * @param cityId
	 * @param backgrouds 背景图片路径，或 "default"、"transparent"
	 * @param widgetSize
	 * @return
	 */
	public static boolean  setWidgetBackground(Context context , String cityId,String backgrouds , String widgetSize ) {
		// backgrouds picks one of three paths. "default" uses the default images for each weather
		// type, "transparent" uses a translucent black square, and anything else is decoded as an
		// image path. The result is false when no cached widget of this size shows the city.
		boolean success = false;
		try {
			if ( "default".equals(backgrouds) ) {
				ArrayList<Integer> widgetIdList = getWidgetDataByCityId(context,cityId,widgetSize);
				try {
					Log.v(TAG," settWidgetBackground cityId = " + cityId + " picPath = " + backgrouds + " widgetIdList = " + widgetIdList + " widgetSize = " + widgetSize);
				}catch (Exception e) {
					e.printStackTrace();
				}
				if ( widgetIdList.size() > 0 ) {
					success = updateWidgetBackgroud(context, widgetSize, backgrouds, null, widgetIdList);
				}
			}else if ( "transparent".equals(backgrouds) ) {
				try {
					// The alpha is 33 out of 255, which is about 13% opaque black. It is drawn
					// into a square ARGB bitmap whose side is the widget_bg_dip dimension.
					ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
					colorDrawable.setAlpha(33);
					Drawable currentDrawable = colorDrawable.getCurrent();
					int bg = context.getResources().getDimensionPixelOffset(R.dimen.widget_bg_dip);
					Bitmap customBitmap = Bitmap.createBitmap(bg, bg, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(customBitmap);
					currentDrawable.setBounds(0, 0, bg, bg);
					currentDrawable.draw(canvas);
					ArrayList<Integer> widgetIdList = getWidgetDataByCityId(context,cityId,widgetSize);
					try {
						Log.v(TAG," settWidgetBackground cityId = " + cityId + " picPath = " + backgrouds + " widgetIdList = " + widgetIdList + " widgetSize = " + widgetSize);
					}catch (Exception e) {
						e.printStackTrace();
					}
					if ( widgetIdList.size() > 0 ) {
						success = updateWidgetBackgroud(context, widgetSize, backgrouds, customBitmap, widgetIdList);
					}
				}catch (OutOfMemoryError e) {
					
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				// If decoding the path for this size returns null, no widget is touched and the
				// method returns false.
				Bitmap bitmap = WeatherWidgetUtil.decodeBackgroudByWidgetSize(context,backgrouds,widgetSize);
				if ( bitmap != null ) {
					ArrayList<Integer> widgetIdList = getWidgetDataByCityId(context,cityId,widgetSize);
					try {
						Log.v(TAG," settWidgetBackground cityId = " + cityId + " picPath = " + backgrouds + " widgetIdList = " + widgetIdList + " widgetSize = " + widgetSize);
					}catch (Exception e) {
						e.printStackTrace();
					}
					if ( widgetIdList.size() > 0 ) {
						success = updateWidgetBackgroud(context, widgetSize, backgrouds, bitmap, widgetIdList);
					}
				}
			}
		}catch (Exception e) {
			Log.v(TAG, " e.getMessage() = " + e.getMessage());
		}
		return success;
	}
	/**
	 * The result is -1 for null or unknown sizes. Every caller checks for a value above 0 before
	 * building RemoteViews.
	 */
	private static int getLayoutIdByWidgetSize(String widgetSize) {
		int layoutId = -1;
		if ( WIDGET_SIZE_2_2.equals(widgetSize) ) {
			layoutId = R.layout.weather_provider_layout_rigo_2x2;
		}else if ( WIDGET_SIZE_4_2.equals(widgetSize) ) {
			layoutId = R.layout.weather_provider_layout_rigo_4x2;
		}else if ( WIDGET_SIZE_5_2.equals(widgetSize) ) {
			layoutId = R.layout.weather_provider_layout_rigo_5x2;
		}
		return layoutId;
	}
	
	/**
	 * Tapping the time view starts the service with the clock flag.
	 */
	protected static boolean setLauncherClockPendingIntent(Context context, RemoteViews remoteViews,int appWidgetId) {
		boolean success = false;
		try {
			Intent launcherClockIntent = new Intent(context,WeatherWidgetService.class);
			launcherClockIntent.putExtra("startFlag", START_SERVICE_LAUNCHER_CLOCK);
			// The +20 offset keeps this PendingIntent apart from the calendar one. That one
			// targets the same service with request code appWidgetId, and extras do not count when
			// PendingIntents are matched.
			PendingIntent launcherClockPendingIntent = PendingIntent.getService(context,appWidgetId + 20,launcherClockIntent,Intent.FLAG_ACTIVITY_NEW_TASK);
			if ( launcherClockPendingIntent != null ) {
				remoteViews.setOnClickPendingIntent(R.id.time_view,launcherClockPendingIntent);
				success = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	/**
	 * 启动天气
	 * @param context
	 * @param remoteViews
	 * @param appWidgetId
	 * @return
	 */
	protected static boolean setLauncherWeatherPedingIntent(Context context, RemoteViews remoteViews,int appWidgetId) {
		boolean success = false;
		try {
			// Tapping the background opens SmartWeatherActivity. The request code is the widget
			// id, so each widget gets its own PendingIntent.
			Intent launcherWeatherIntent = new Intent(context,SmartWeatherActivity.class);
			PendingIntent launcherWeatherPendingIntent = PendingIntent.getActivity(context,appWidgetId,launcherWeatherIntent,Intent.FLAG_ACTIVITY_NEW_TASK);
			if ( launcherWeatherPendingIntent != null ) {
				remoteViews.setOnClickPendingIntent(R.id.widget_backgroud,launcherWeatherPendingIntent);
				success = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * 天气详情
	 * @param context
	 * @param remoteViews
	 * @param appWidgetId
	 * @return
	 */
	protected static boolean setLauncherWeatherDetailsPedingIntent(Context context, RemoteViews remoteViews,int appWidgetId) {
		boolean success = false;
		try {
			// Tapping the temperature area opens the trend screen through an implicit action and
			// passes the widget id so the screen knows which widget was tapped.
			Intent launcherDetailsIntent = new Intent("com.selrelia.android.weather.action.SHOW_WEATHER_TREND");
			// 传入widgetId
			launcherDetailsIntent.putExtra(WIDGET_ID, appWidgetId);
			launcherDetailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent launcherDetailsPendingIntent = PendingIntent.getActivity(context,appWidgetId,launcherDetailsIntent,Intent.FLAG_ACTIVITY_NEW_TASK);
			if ( launcherDetailsPendingIntent != null ) {
				remoteViews.setOnClickPendingIntent(R.id.weather_temperature_layout,launcherDetailsPendingIntent);
				success = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	protected static boolean setLauncherCalandarPendingIntent(Context context, RemoteViews remoteViews,int appWidgetId) {
		boolean success = false;
		try {
			// Tapping the date view starts the service with the calendar flag (3) instead of
			// opening an activity directly.
			Intent updateWeatherIntent = new Intent(context,WeatherWidgetService.class);
			updateWeatherIntent.putExtra("startFlag", START_SERVICE_LAUNCHER_CALANDAR);
			PendingIntent launcherClendar = PendingIntent.getService(context,appWidgetId,updateWeatherIntent,Intent.FLAG_ACTIVITY_NEW_TASK);
			if ( launcherClendar != null ) {
				remoteViews.setOnClickPendingIntent(R.id.date_view,launcherClendar);
				success = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	protected static boolean setLauncherSelectCityPendingIntent(Context context, RemoteViews remoteViews,int appWidgetId,String widgetSize) {
		boolean success = false;
		try {
			// Tapping the location area opens the city picker through an implicit action, passing
			// the widget id and size so the chosen city can be saved for that widget.
			Intent updateWeatherIntent = new Intent("android.intent.action.WIDGET_SELECT_CITY");
			updateWeatherIntent.putExtra(WIDGET_ID, appWidgetId);
			updateWeatherIntent.putExtra(WIDGET_SIZE, widgetSize);
			PendingIntent citySelectPendingIntent = PendingIntent.getActivity(context,appWidgetId,updateWeatherIntent,Intent.FLAG_ACTIVITY_NEW_TASK);
			if ( citySelectPendingIntent != null ) {
				remoteViews.setOnClickPendingIntent(R.id.weather_location_layout,citySelectPendingIntent);
				success = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * 显示刷新进度条，隐藏刷新图标
	 */
	public static void updateFreshIcon(Context context , String widgetSize,int widgetId) {
		// Views built from the layout for this size only switch on the progress bar and hide the
		// refresh icon. An unknown size does nothing, and any exception is printed.
		try {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int layoutId = getLayoutIdByWidgetSize(widgetSize);
			if ( layoutId > 0 ) {
					RemoteViews remoteView = new RemoteViews(context.getPackageName(), layoutId);
					remoteView.setViewVisibility(R.id.widget_fresh_progressbar, View.VISIBLE);
					remoteView.setViewVisibility(R.id.refresh_view, View.GONE);
					appWidgetManager.updateAppWidget(widgetId, remoteView);
			}
		}catch (IllegalStateException ise) {
			ise.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Each cached widget gets a square bitmap filled with #1b1b1b at the given alpha, where
	 * Drawable alpha runs from 0 to 255, plus its refresh handler. Entries with null values are
	 * skipped, failures per widget are printed, and the method always returns true.
	 */
	public static boolean updateWidgetTranparentSkin(Context context , int alpha) {
		LogTool.getIns(context).d(TAG, " updateWidgetTranparentSkin  size = " + mWidgetDataMap.size());
		for( Map.Entry<Integer,WidgetWeather> entry : mWidgetDataMap.entrySet() ) {
			Integer widgetId = entry.getKey();
			WidgetWeather widgetWeather = entry.getValue();
			if ( widgetWeather == null ) {
				continue;
			}
			Log.d(TAG, "updateWidgetTranparentSkin  widgetWeather.widgetSize " + widgetWeather.widgetSize + "  widgetId = " + widgetId + "  widgetWeather.cityId = " + widgetWeather.cityId );
			if ( widgetWeather != null ) {
				int layoutId = getLayoutIdByWidgetSize(widgetWeather.widgetSize);
				if ( layoutId > 0) {
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
					RemoteViews remoteView = new RemoteViews(context.getPackageName(), layoutId);
					try {
						ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#ff1b1b1b"));
						Log.d(TAG, new StringBuilder().append(" alpha =  ").append(alpha).toString());
						colorDrawable.setAlpha(alpha);
						// 110 pixels is the side used if the widget_bg_dip dimension cannot be
						// read.
						int bg = 110 ;
						try {
							 bg = context.getResources().getDimensionPixelOffset(R.dimen.widget_bg_dip);
						}catch (Exception e) {
							e.printStackTrace();
						}
						Bitmap bitmap = Bitmap.createBitmap(bg,bg,Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						colorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
						colorDrawable.draw(canvas);
						canvas.save(Canvas.ALL_SAVE_FLAG);
						canvas.restore();
						remoteView.setImageViewBitmap(R.id.widget_backgroud, bitmap);
						setRefreshPedingIntent(context,remoteView,widgetWeather, widgetId, widgetWeather.widgetSize);
						appWidgetManager.updateAppWidget(widgetId, remoteView);
					}catch (OutOfMemoryError e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return true;
	}
	
	 /**
	 * 城市皮肤
     * @param context
     * @return
     */
    public static boolean updateWidgetCitySkin(Context context) {
		// No image is drawn here. A background request is broadcast for each cached widget's city
		// and size, and the method always returns true.
		LogTool.getIns(context).d(TAG, " updateWidgetCitySkin  size = " + mWidgetDataMap.size());
		for( Map.Entry<Integer,WidgetWeather> entry : mWidgetDataMap.entrySet() ) {
			Integer widgetId = entry.getKey();
			WidgetWeather widgetWeather = entry.getValue();
			if ( widgetWeather == null ) {
				continue;
			}
			Log.d(TAG, "updateWidgetCitySkin  widgetWeather.widgetSize " + widgetWeather.widgetSize + "  widgetId = " + widgetId + "  widgetWeather.cityId = " + widgetWeather.cityId );
			requestWidgetBackground(context, widgetWeather.cityId, widgetWeather.widgetSize );
		}
		return true;
	}
	@Override
	public void onDisabled(Context context) {
		// The only extra work here is a log line before the base callback.
		Log.d(TAG, getClassName(context) + " onDisabled");
		super.onDisabled(context);
	}
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		try {
			// Deleted ids are removed from the shared cache, so the loops that scan mWidgetDataMap
			// no longer touch them. The stored per-widget flags and city mappings are not changed
			// here.
			LogTool.getIns(context.getApplicationContext()).d(TAG, getComponentName(context) + " onDeleted appWidgetIds = " + appWidgetIds.toString());
			if ( appWidgetIds != null ) {
				for ( int i = 0 ; i < appWidgetIds.length; i ++ ) {
					int widgetId = appWidgetIds[i];
					//删除本地数据
					if ( mWidgetDataMap != null && mWidgetDataMap.containsKey(widgetId) ) {
						mWidgetDataMap.remove(widgetId);
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onDeleted(context, appWidgetIds);
	}
}
