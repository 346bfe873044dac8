/*
 * Builds and refreshes a 2x2 home-screen weather widget through RemoteViews. initWidgetView picks
 * each widget's city, records its location flag in a string preference keyed by the widget id,
 * caches a WidgetWeather in the shared mWidgetDataMap and starts WeatherWidgetService for that
 * widget. The static updateWidgetWeather renders a filled WidgetWeather and pushes the whole view
 * with updateAppWidget. onUpdateTime redraws every placed widget from the cache, or rebuilds the
 * data from the widget's saved city id. startRefreshAnimation and stopRefreshAnimation only swap
 * the progress bar and refresh icon through partial updates, so they rely on a full view having
 * been pushed earlier.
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
import com.selrelia.android.weather.utils.LogTool;
import com.selrelia.android.weather.widget.bean.WidgetCity;
import com.selrelia.android.weather.widget.bean.WidgetWeather;
import com.selrelia.android.weather.widget.util.SkinUtils;
import com.selrelia.android.weather.widget.util.WeatherWidgetUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fills in the 2x2 hooks of WeatherWidgetProvider; every view here inflates
 * weather_provider_layout_rigo_2x2 and every size value it sends or reports is "2x2".
 */
public class WeatherRigoWidget2x2Provider extends WeatherWidgetProvider {

	/**
	 * Sets up one widget's view and starts its data load, then returns the view without applying
	 * it through AppWidgetManager here.
	 */
	@Override
	protected RemoteViews initWidgetView(Context context, int localeType, int widgetId) {
		// Logging is wrapped so that a failure in LogTool cannot stop the widget setup.
		try {
			LogTool.getIns(context.getApplicationContext()).d("zy",getClassName(context) + " initWidgetView " 
					+ " localeType = "+localeType+" widgetId = "+widgetId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		RemoteViews remoteView = getRemoteViews(context);
		
		// A cached entry is reused so weather fields already fetched for this widget survive
		// re-initialisation; otherwise an empty WidgetWeather is started.
		WidgetWeather widgetWeather = null;
		if(mWidgetDataMap.containsKey(widgetId)) {
			widgetWeather = mWidgetDataMap.get(widgetId);
		}
		if(null == widgetWeather) {
			widgetWeather = new WidgetWeather();
		}
		//set weather listener
		setLauncherWeatherPedingIntent(context,remoteView,widgetId);
		widgetWeather.widgetSize = "2x2";
		
		// set city name
		mDefaultWidgetCity = WeatherWidgetUtil.getDefaultCity(context);
		Log.d("zy","11111111111  mDefaultWidgetCity.getCityId() = "+mDefaultWidgetCity.getCityId());
		try {
			String cityId = WeatherWidgetUtil.getCityIdByWidgetId(context,widgetId);
			if(!TextUtils.isEmpty(cityId)) {
				WidgetCity widgetCity = WeatherWidgetUtil.getCityById(context,cityId);
				Log.d("zy","11111111111  widgetCity = "+widgetCity);
				if(widgetCity != null) {
					mDefaultWidgetCity = WeatherWidgetUtil.getCityById(context,cityId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The stored flag decides isUseDeafaultCity: null or empty means first setup, so "0" is
		// saved and the default is used; "1" means a chosen city (false); any other value,
		// including "0", gives true.
		String isUseDefault = WeatherWidgetUtil.isWidgetCityChanged(context.getApplicationContext(), widgetId);
		boolean useDefault = true;
		if(isUseDefault == null || "".equals(isUseDefault)) {
			WeatherWidgetUtil.saveFlagOfWidgetCityChanged(context.getApplicationContext(), widgetId, "0");
		} else if ("1".equals(isUseDefault)) {
			useDefault = false;
		} else {
			useDefault = true;
		}
		Log.d("zy","22222222  mDefaultWidgetCity.getCityId() = "+mDefaultWidgetCity.getCityId());
		// cityid
		widgetWeather.isUseDeafaultCity = useDefault;
		widgetWeather.cityId = mDefaultWidgetCity.getCityId();
		// The per-widget preference holds "1" when the widget shows a located city. It is set to
		// "1" only when the city's getExtend3 is "1" and the preference is unset or already "1".
		// Once "0" has been written, later calls here keep writing "0", even for a city with
		// getExtend3 "1".
		String localed = WeatherWidgetUtil.getStringPreference(context.getApplicationContext(),String.valueOf(widgetId));
		
		if ("1".equals(mDefaultWidgetCity.getExtend3()) && 
				(TextUtils.isEmpty(localed) ||  "1".equals(localed))) {
			widgetWeather.isLocatCity = true;
			WeatherWidgetUtil.setStringPreference(context.getApplicationContext(), String.valueOf(widgetId), "1");
			remoteView.setViewVisibility(R.id.location_icon_view, View.VISIBLE);
			
		} else {
			widgetWeather.isLocatCity = false;
			WeatherWidgetUtil.setStringPreference(context.getApplicationContext(), String.valueOf(widgetId), "0");
			remoteView.setViewVisibility(R.id.location_icon_view, View.GONE);
		}
		
		String cityName = mDefaultWidgetCity.getCityName();
		widgetWeather.cityName = cityName;
		remoteView.setTextViewText(R.id.location_view, cityName);
		try {
			LogTool.getIns(context.getApplicationContext()).d("zy",getClassName(context) + " cityName = "+cityName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The idle state is shown: the progress bar is hidden and the refresh icon is visible.
		remoteView.setViewVisibility(R.id.widget_fresh_progressbar, View.GONE);
		remoteView.setViewVisibility(R.id.refresh_view, View.VISIBLE);
		
		// The background is chosen from widgetWeather; its result is only logged and does not stop
		// setup.
		boolean success = SkinUtils.setBackground(context, remoteView, widgetWeather);
		Log.d("zy", " set WIDGET_SIZE_2_2 background success="+success);
		
		// set refreah listener
		resetRefreshPedingIntent(context,remoteView,widgetWeather,widgetId);
		
		// set select city listener
		setLauncherSelectCityPendingIntent(context,remoteView,widgetId,getWidgetSize());
		
		// The map is keyed by widget id, and this is what onUpdateTime later reads instead of
		// rebuilding from the saved city id.
		mWidgetDataMap.put(widgetId, widgetWeather);
		
		// 保存 widget id 对应的 city id
		WeatherWidgetUtil.saveWidgetIdAndCityId(context.getApplicationContext(), widgetId, widgetWeather.cityId);
		
		// The service receives everything needed to fetch this widget's weather; startFlag 1 sets
		// this start apart from the ones the service gets from elsewhere.
		Intent intent = new Intent(context.getApplicationContext(), WeatherWidgetService.class);
		intent.putExtra("cityId", widgetWeather.cityId);
		intent.putExtra("widgetId", widgetId);
		intent.putExtra("widgetSize", "2x2");
		intent.putExtra("isUseDefault", widgetWeather.isUseDeafaultCity);
		intent.putExtra("isLocaled", widgetWeather.isLocatCity);
		intent.putExtra("startFlag", 1);
		context.getApplicationContext().startService(intent);

		Log.d("zy",getClassName(context) + " initView mWidgetWeatherMap.size = "+mWidgetDataMap.size()
				+"  cityId = "+widgetWeather.cityId);
		return remoteView;
	}
	
	/**
	 * Renders a complete WidgetWeather into a new view and applies it. Because the method is
	 * static, it builds the RemoteViews itself rather than calling getRemoteViews. Returns true
	 * only when the whole sequence, including updateAppWidget, runs without an exception or
	 * OutOfMemoryError.
	 */
	public static boolean updateWidgetWeather(Context context,WidgetWeather widgetWeather,int widgetId) {
		boolean success = false;
		try {
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.weather_provider_layout_rigo_2x2);
			
			rv.setTextViewText(R.id.location_view, widgetWeather.cityName);
			
			// An OutOfMemoryError here is caught locally, so only the icon is lost and the rest of
			// the update still goes through.
			try {
				rv.setImageViewResource(R.id.weather_icon_view,widgetWeather.weatherIconId);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			rv.setTextViewText(R.id.weather_text_view, widgetWeather.weatherDesc);
			
			// When no bitmap is built, no image action is added and that view keeps the layout's
			// own content after the full update.
			Bitmap tempBitmap = WeatherWidgetUtil.buildTempBitmap(context, widgetWeather.currentTemp);
			if(tempBitmap != null) {
				rv.setImageViewBitmap(R.id.current_temperature_view, tempBitmap);
			}
			
			// The PM block is shown only for a non-null, non-empty pmDesc other than "0"; for
			// example, pmDesc "0" hides pm_view. A missing guard text falls back to
			// R.string.air_good.
			String pmDesc = widgetWeather.pmDesc;
			if(pmDesc != null && !"".equals(pmDesc) && !"0".equals(pmDesc)) {
				rv.setViewVisibility(R.id.pm_view, View.VISIBLE);
				rv.setImageViewResource(R.id.pm_background_view, widgetWeather.pmIconId);
				rv.setTextViewText(R.id.pm_value_view, pmDesc);
				String pmGurad = widgetWeather.pmGuard;
				if(pmGurad == null || "".equals(pmGurad)) {
					pmGurad = context.getResources().getString(R.string.air_good);
				}
				rv.setTextViewText(R.id.pm_level_view, pmGurad);
			} else {
				rv.setViewVisibility(R.id.pm_view, View.GONE);
			}
			
			rv.setViewVisibility(R.id.widget_fresh_progressbar, View.GONE);
			rv.setViewVisibility(R.id.refresh_view, View.VISIBLE);
			
			// Here the location icon follows only the stored preference, and isLocatCity is
			// overwritten to match before setBackground reads widgetWeather.
			String localed = WeatherWidgetUtil.getStringPreference(context.getApplicationContext(),String.valueOf(widgetId));
			if ("1".equals(localed)) {
				widgetWeather.isLocatCity = true;
				rv.setViewVisibility(R.id.location_icon_view, View.VISIBLE);
			} else {
				widgetWeather.isLocatCity = false;
				rv.setViewVisibility(R.id.location_icon_view, View.GONE);
			}
			
			boolean setbg = SkinUtils.setBackground(context, rv, widgetWeather);
			Log.d("zy", " set WIDGET_SIZE_2_2 background success="+setbg);
			
			rv.setViewVisibility(R.id.widget_fresh_progressbar, View.GONE);
			rv.setViewVisibility(R.id.refresh_view, View.VISIBLE);
			
			// updateAppWidget replaces the whole view, so every click listener has to be attached
			// to this RemoteViews again or those taps would stop working.
			setRefreshPedingIntent(context,rv,widgetWeather,widgetId,"2x2");
			setLauncherSelectCityPendingIntent(context, rv, widgetId, "2x2");
			setLauncherWeatherPedingIntent(context,rv,widgetId);
			setLauncherWeatherDetailsPedingIntent(context, rv, widgetId);
			
			// The cache and the saved widget-to-city pairing are updated before the view is
			// pushed.
			mWidgetDataMap.put(widgetId, widgetWeather);
			WeatherWidgetUtil.saveWidgetIdAndCityId(context, widgetId, widgetWeather.cityId);
			
			AppWidgetManager awm = AppWidgetManager.getInstance(context);
			awm.updateAppWidget(widgetId, rv);
			
			// A background request is sent only when SkinUtils reports that one is needed, after
			// the view has been applied.
			if (SkinUtils.isNeedRequestBackground(context)) {
				requestWidgetBackground(context, widgetWeather.cityId, "2x2");
			}
			success = true;
			
		}  catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return success;
	}
	
	/**
	 * Attaches the refresh tap to refresh_layout_view as a broadcast carrying this widget's city
	 * and flags. The widget id is used as the request code because PendingIntent matching ignores
	 * extras, so widgets sharing a code would share one intent. FLAG_CANCEL_CURRENT replaces any
	 * earlier intent so the extras reflect the current city.
	 */
	private void resetRefreshPedingIntent(Context context,RemoteViews rv,WidgetWeather widgetWeather,int widgetId) {
		try {
			Intent intent = new Intent("android.selrelia.intent.action.AUTOUPDATE_WEATHER");
			intent.putExtra("cityID", widgetWeather.cityId);
			intent.putExtra("city", widgetWeather.cityName);
			intent.putExtra("isNew", "1");
			intent.putExtra("isUseDefault", widgetWeather.isUseDeafaultCity);
			intent.putExtra("widgetId", widgetId);
			intent.putExtra("widgetSize", "2x2");
			PendingIntent pi = PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			if (pi != null) {
				Log.d("zy", getClassName(context) + "   setRefreshEvent");
				rv.setOnClickPendingIntent(R.id.refresh_layout_view, pi);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call inflates a fresh RemoteViews, so every update starts from the plain layout and
	 * sets only what it needs.
	 */
	private RemoteViews getRemoteViews(Context context) {
		return new RemoteViews(context.getPackageName(), R.layout.weather_provider_layout_rigo_2x2);
	}

	@Override
	protected ComponentName getComponentName(Context context) {
		return new ComponentName(context, WeatherRigoWidget2x2Provider.class);
	}

	/**
	 * Date changes cause no redraw for this size.
	 */
	@Override
	protected void onUpdateDate(Context context) {
		
	}
	
	/**
	 * Redraws every widget placed for this provider. Data comes from the cache, or is rebuilt from
	 * the saved city id; when createWidgetWeatherData returns null, that widget is skipped and
	 * left untouched. Exceptions are caught for each widget, so one failure does not stop the
	 * others.
	 */
	@Override
	protected void onUpdateTime(Context context) {
		Log.d("zy", getClassName(context.getApplicationContext()) + "   onUpdateTime  begin ");
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
		ComponentName compName = getComponentName(context.getApplicationContext());
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(compName);
		// With no placed widgets, N is 0 and nothing is drawn.
		int N = appWidgetIds.length;
		for (int j = 0; j < N; j++) {
			int appWidgetId = appWidgetIds[j];
			try {
				RemoteViews remoteView = getRemoteViews(context.getApplicationContext());
				WidgetWeather widgetWeather = null;
				// A missing cache entry, for example after clearWidgetWeatherMap, is rebuilt and
				// stored so the next tick finds it.
				if(!mWidgetDataMap.containsKey(appWidgetId)) {
					Log.d("zy","onUpdatetime !mWidgetDataMap.containsKey(appWidgetId) 2x2");
					String cityId = WeatherWidgetUtil.getCityIdByWidgetId(context.getApplicationContext(), appWidgetId);
					widgetWeather = createWidgetWeatherData(context.getApplicationContext(),cityId);
					if (widgetWeather == null) {
						LogTool.getIns(context).d("zy","onUpdateTime createWidgetWeatherData widgetWeather == null cityId ="+cityId);
						continue;
					} else {
						mWidgetDataMap.put(appWidgetId, widgetWeather);
					}
					
				} else {
					widgetWeather = mWidgetDataMap.get(appWidgetId);
				}
				
				if(widgetWeather != null) {
					widgetWeather.widgetSize = getWidgetSize();
					remoteView.setViewVisibility(R.id.widget_fresh_progressbar, View.GONE);
					remoteView.setViewVisibility(R.id.refresh_view, View.VISIBLE);
					
					// restore city and weather
					restoreCityAndWidget(context.getApplicationContext(),remoteView,widgetWeather);
					
					// reset refresh listener
					resetRefreshPedingIntent(context.getApplicationContext(), remoteView, widgetWeather, appWidgetId);
					
					// reset goto select city listener
					setLauncherSelectCityPendingIntent(context.getApplicationContext(),remoteView,appWidgetId,getWidgetSize());
					
					// reset goto weather listener
					setLauncherWeatherPedingIntent(context.getApplicationContext(),remoteView,appWidgetId);
					// reset goto weather detail listener
					setLauncherWeatherDetailsPedingIntent(context.getApplicationContext(),remoteView,appWidgetId);
					
					// reset goto select city listener
					setLauncherSelectCityPendingIntent(context.getApplicationContext(),remoteView,appWidgetId,getWidgetSize());
					
					// As in updateWidgetWeather, the location icon and isLocatCity follow only the
					// stored per-widget preference.
					String localed = WeatherWidgetUtil.getStringPreference(context.getApplicationContext(),String.valueOf(appWidgetId));
					if ("1".equals(localed)) {
						widgetWeather.isLocatCity = true;
						remoteView.setViewVisibility(R.id.location_icon_view, View.VISIBLE);
					} else {
						widgetWeather.isLocatCity = false;
						remoteView.setViewVisibility(R.id.location_icon_view, View.GONE);
					}
					
					LogTool.getIns(context.getApplicationContext()).d("zy","onUpdateTime localed= "+localed+" ");
					Log.d("zy"," onUpdateTime localed = "+localed);

					// A background failure, OutOfMemoryError included, is caught on its own so the
					// widget is still updated with the rest of the view.
					boolean setbg = false;
					try {
						setbg = SkinUtils.setBackground(context.getApplicationContext(), remoteView, widgetWeather);
						Log.d("zy", " set WIDGET_SIZE_2_2 background success="+setbg);
						LogTool.getIns(context.getApplicationContext()).d("zy","onUpdateTime setbg= "+setbg);
					}  catch (OutOfMemoryError e) {
						LogTool.getIns(context.getApplicationContext()).d("zy","skinUtils setBackground e.getMessage = "+e.getMessage());
					} catch (Exception e) {
						LogTool.getIns(context.getApplicationContext()).d("zy","skinUtils setBackground e.getMessage = "+e.getMessage());
					}
					
					// A full update, so the listeners set above replace the ones on the widget.
					appWidgetManager.updateAppWidget(appWidgetId, remoteView);
				}
			}  catch (IllegalStateException ise) {
				LogTool.getIns(context.getApplicationContext()).d("zy","skinUtils setBackground e.getMessage = "+ise.getMessage());
			}catch (NullPointerException e) {
				LogTool.getIns(context.getApplicationContext()).d("zy","skinUtils setBackground e.getMessage = "+e.getMessage());
			} catch (Exception e) {
				LogTool.getIns(context.getApplicationContext()).d("zy","skinUtils setBackground e.getMessage = "+e.getMessage());
			}
	      
		}
	}

	@Override
	protected void onUpdateWeather(Context context) {
		
	}
	
	/**
	 * Same rendering as updateWidgetWeather, except the PM background is set only for a positive
	 * pmIconId. For example, pmIconId 0 leaves the layout's background while the value and level
	 * text are still set.
	 */
	private void restoreCityAndWidget(Context context,RemoteViews rv,WidgetWeather widgetWeather) {
		rv.setTextViewText(R.id.location_view, widgetWeather.cityName);

		rv.setImageViewResource(R.id.weather_icon_view,widgetWeather.weatherIconId);
		rv.setTextViewText(R.id.weather_text_view, widgetWeather.weatherDesc);
		
		Bitmap tempBitmap = WeatherWidgetUtil.buildTempBitmap(context, widgetWeather.currentTemp);
		if(tempBitmap != null) {
			rv.setImageViewBitmap(R.id.current_temperature_view, tempBitmap);
		}
		
		String pmDesc = widgetWeather.pmDesc;
		if(pmDesc != null && !"".equals(pmDesc) && !"0".equals(pmDesc)) {
			rv.setViewVisibility(R.id.pm_view, View.VISIBLE);
			if(widgetWeather.pmIconId > 0) {
				rv.setImageViewResource(R.id.pm_background_view, widgetWeather.pmIconId);
			}
			rv.setTextViewText(R.id.pm_value_view, pmDesc);
			String pmGurad = widgetWeather.pmGuard;
			if(pmGurad == null || "".equals(pmGurad)) {
				pmGurad = context.getResources().getString(R.string.air_good);
			}
			rv.setTextViewText(R.id.pm_level_view, pmGurad);
		} else {
			rv.setViewVisibility(R.id.pm_view, View.GONE);
		}
	}

	/**
	 * Shows the progress bar in place of the refresh icon for one widget.
	 */
	@Override
	protected void startRefreshAnimation(Context context, int widgetId) {
		Log.d("zy", getClassName(context) + " startRefreshAnimation "+" widgetId = "+widgetId);
		// The value -1000 is treated as a sentinel for an invalid widget id and is only logged.
		if(widgetId == -1000) {
			Log.d("zy",getClassName(context) + "  invalid widgetId");
		} else {
			try {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				RemoteViews rv = getRemoteViews(context);
				rv.setViewVisibility(R.id.widget_fresh_progressbar, View.VISIBLE);
				rv.setViewVisibility(R.id.refresh_view, View.GONE);
				// Only the two visibility changes set here are applied; the city, icon and
				// temperature fields keep what the last full update showed.
				appWidgetManager.partiallyUpdateAppWidget(widgetId, rv);
			} catch (IllegalStateException ise) {
				ise.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Returns every placed widget of this provider to the idle state, whatever ids are passed in,
	 * using partial updates so the shown weather stays.
	 */
	@Override
	protected void stopRefreshAnimation(Context context, int[] widgetId) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName compName = getComponentName(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(compName);
		int N = appWidgetIds.length;
		for (int j = 0; j < N; j++) {
			int appWidgetId = appWidgetIds[j];
			try {
				RemoteViews remoteView = getRemoteViews(context);
				remoteView.setViewVisibility(R.id.widget_fresh_progressbar, View.GONE);
				remoteView.setViewVisibility(R.id.refresh_view, View.VISIBLE);
				appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteView);
			} catch (IllegalStateException ise) {
				ise.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Background updates cause no redraw for this size.
	 */
	@Override
	protected void onUpdateBackground(Context context, String picPath, Bitmap bitmap,
			ArrayList<Integer> widgetIdList) {
		
	}
	
	/**
	 * Used by initWidgetView and onUpdateTime as the size for the listeners and
	 * widgetWeather.widgetSize.
	 */
	@Override
	protected String getWidgetSize() {
		return "2x2";
	}
	
	@Override
	protected boolean needRegisterBroadcast() {
		return false;
	}

	/**
	 * Gives the base class the same shared map that this class fills.
	 */
	@Override
	protected HashMap<Integer, WidgetWeather> getWidgetWeatherMap() {
		return mWidgetDataMap;
	}

	/**
	 * Always reports success. Once the map is cleared, onUpdateTime rebuilds each widget's data
	 * from its saved city id.
	 */
	@Override
	protected boolean clearWidgetWeatherMap() {
		mWidgetDataMap.clear();
		return true;
	}

}
