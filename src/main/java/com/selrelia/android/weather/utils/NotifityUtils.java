/*
 * Posts and cancels the app's status-bar notifications: warning notices built from stored
 * warnings, and an ongoing weather panel filled from a CityWeatherInfoBean into a custom
 * RemoteViews layout. Each style constant doubles as the notification id, so each style has a
 * single slot that a new notice replaces. The warning path reads every warning from DbManager and
 * posts either a summary notice or a single-warning notice. The weather path first checks the
 * stored tray setting and fills each layout field in its own try block. It then renders the
 * current temperature to a bitmap with buildUpdate and builds either a legacy Notification kept in
 * a static field or one from NotificationCompat.Builder, depending on the API level.
 */
package com.selrelia.android.weather.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.activity.WarningActivity;
import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.PmBean;
import com.selrelia.android.weather.bean.WarningBean;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.view.MemoryView;

import java.util.ArrayList;

public class NotifityUtils {

    private static final String LOG_FILE_NAME = "NotifityUtils";
    private static final String TAG = "IcmWeatheNotifity";
    
	/**
	 * Style codes that are also passed to notify and cancel as ids, so a second notice of the same
	 * style replaces the first. Only WARNING and WEATHER are acted on in this class.
	 */
	public static final int NOTIFITY_STYLE_WARNING = 1;
	public static final int NOTIFITY_STYLE_REMIND_COLD = 2;
	public static final int NOTIFITY_STYLE_REMIND_HOT = 3;
	public static final int NOTIFITY_STYLE_REMIND_RAIN = 4;
	public static final int NOTIFITY_STYLE_REMIND_SNOW = 5;
	public static final int NOTIFITY_STYLE_WEATHER = 6;
	
	/**
	 * Posts a one-off notice under notifityID, prefixing the title with the remind_title_pre
	 * string for both the ticker and the expanded view. Only the warning id swaps the app icon for
	 * the level's warning icon; any other id keeps R.drawable.icon, and the shown time is always
	 * the current clock.
	 */
	@SuppressWarnings("deprecation")
	public static void showNotifityMsg(Context c, int NumWarning, String ticketTitle, String ticketBody, Class<?> cls, int notifityID, String level){
		
		NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Cancelling first means the notice is posted fresh instead of updating an existing one
		// with the same id in place.
		closeNotifityMsg(c, notifityID);
		
		int icon = R.drawable.icon;
		if(NOTIFITY_STYLE_WARNING == notifityID){
			icon = WeatherUtils.getWarningIconID(level);
		}
		
		long when = System.currentTimeMillis();
		
		ticketTitle = c.getString(R.string.remind_title_pre) + ticketTitle;
		Notification notification = new Notification(icon, ticketTitle, when); 
		
		Intent  notificationIntent = new Intent("com.selrelia.android.weather.action.WarningActivity");
		notificationIntent.putExtra("isFromNotifiction", true);
        // Request code 0 with no flags, so every call with this action gets the same
        // PendingIntent, and tapping opens the activity registered for the WarningActivity action
        // with isFromNotifiction set.
        PendingIntent contentIntent = PendingIntent.getActivity(c, 0, notificationIntent, 0); 
		
		notification.setLatestEventInfo(c, ticketTitle, ticketBody, contentIntent); 
		// Plain assignment leaves auto-cancel as the only flag, so tapping the notice also
		// dismisses it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		mNotificationManager.notify(notifityID, notification);
	}
	
	/**
	 * Same flow as the method above, minus the title prefix. A warning notice covering more than
	 * one warning uses the generic alert icon instead of a level icon, and the shown time comes
	 * from the caller.
	 */
	@SuppressWarnings("deprecation")
	public static void showNotifityMsg2(Context c, int NumWarning, String ticketTitle, String ticketBody, Class<?> cls, int notifityID, String level, long time){
		
		NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		
		closeNotifityMsg(c, notifityID);
		
		int icon = R.drawable.icon;
		if(NOTIFITY_STYLE_WARNING == notifityID){
			if(NumWarning > 1){
				icon = R.drawable.ic_alert_default;
			}else{
				icon = WeatherUtils.getWarningIconID(level);
			}
		}
		
		// A non-positive time falls back to now, e.g. 0 gives the current clock, while a positive
		// value such as a warning's issue time in milliseconds is shown as given.
		long when =  time > 0 ? time : System.currentTimeMillis();
		
		Notification notification = new Notification(icon, ticketTitle, when); 
		
		Intent  notificationIntent = new Intent("com.selrelia.android.weather.action.WarningActivity");
		notificationIntent.putExtra("isFromNotifiction", true);
        PendingIntent contentIntent = PendingIntent.getActivity(c, 0, notificationIntent, 0); 
		
		notification.setLatestEventInfo(c, ticketTitle, ticketBody, contentIntent); 
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		mNotificationManager.notify(notifityID, notification);
	}
	
	
	/**
	 * Rebuilds the warning notice from all warnings in the database, unless the warning screen is
	 * already the top activity, in which case nothing is posted. A null or empty list also posts
	 * nothing and leaves any existing notice untouched.
	 */
	public static void showNotifityMsg(Context c){
		
		String curActName = SystemUtils.getTaskTopActivityClassName(c);
		if(StringUtils.stringIsEqual("com.selrelia.android.weather.activity.WeatherWarningActivity", curActName)){
			return;
		}
		
		ArrayList<WarningBean> warnList = DbManager.getInstance(c).getAllWarning();
		if(warnList != null){
			// Several warnings produce one summary notice with the count spliced between two
			// strings, e.g. 3 warnings give notification_warn_have + "3" +
			// notification_warn_message. Passing the count makes showNotifityMsg2 pick the generic
			// alert icon, while the time and level come from the first list entry.
			if(warnList.size() > 1){
				try{
					
					long timeMillis = DateUtils.getMillisecondByDate2(warnList.get(0).getWarning_time());
					String levelCode = c.getString(R.string.notification_warn_have) + warnList.size() + c.getString(R.string.notification_warn_message);
					showNotifityMsg2(c, warnList.size(), c.getString(R.string.notification_warn_title), levelCode, WarningActivity.class,NotifityUtils.NOTIFITY_STYLE_WARNING, warnList.get(0).getWarning_level(), timeMillis);
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}else if(warnList != null && warnList.size() > 0){
				try{
					
					long timeMillis = DateUtils.getMillisecondByDate2(warnList.get(0).getWarning_time());
					NotifityUtils.showNotifityMsg2(c, 1, warnList.get(0).getWarning_title(), warnList.get(0).getWarning_detail(), 
							WarningActivity.class,NotifityUtils.NOTIFITY_STYLE_WARNING, warnList.get(0).getWarning_level(), timeMillis);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	
	private static Bitmap mBitmap;
	/**
	 * Posts or refreshes the ongoing weather panel for one city. A stored tuopan_state of exactly
	 * "0" cancels the panel and returns; a missing, empty or any other value lets it be shown.
	 */
	@SuppressWarnings("deprecation")
	public static void showWeatherNoticition(Context c,CityWeatherInfoBean weatherInfo){
		NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		
		int notifityID = NotifityUtils.NOTIFITY_STYLE_WEATHER;
		
		String drag = DbManager.getInstance(c).getSetValue("tuopan_state");
		if(!TextUtils.isEmpty(drag) && "0".equals(drag)){
			notifityID = NotifityUtils.NOTIFITY_STYLE_WEATHER;
			closeNotifityMsg(c, notifityID);
			return;
		}else{
			
		}
		int iconId = R.drawable.xy_weather_ic_default;
		// Keeps the default weather icon when the bean or its current-weather part is null or the
		// lookup throws, so the status-bar icon is never left unset.
		try{
			iconId = WeatherUtils.getWeatherIcon(c, weatherInfo.getmActualBean().getActual_weather_type());
		}catch(Exception e){
			e.printStackTrace();
		}
		long when = System.currentTimeMillis();
		String ticketTitle = "";
		
		Intent  notificationIntent = new Intent("com.selrelia.android.weather.action.HomeActivity");
		notificationIntent.putExtra("isFromNotifiction", true);
		PendingIntent contentIntent = PendingIntent.getActivity(c, 0, notificationIntent, 0); 	
		
		//创建自定义通知
		RemoteViews contentView = new RemoteViews(c.getPackageName(), R.layout.notification_weather);
		// Each field is set in its own try block, so a null bean part or a failed lookup leaves
		// only that view at its layout default while the rest are still filled.
		try{
			contentView.setTextViewText(R.id.notification_weather_city, weatherInfo.getmCityName());
		}catch(Exception e){
			e.printStackTrace();
		}
        
		try{
			String tempTxt = weatherInfo.getmActualBean().getActual_temp_curr();
			// The current temperature is shown as an image drawn by buildUpdate in a thin font
			// rather than as text; a null bitmap leaves the temperature view as the layout defines
			// it.
			Bitmap showBitmap = buildUpdate(c, tempTxt);
			if(showBitmap != null){
				contentView.setImageViewBitmap(R.id.notification_weather_temp, showBitmap);
				
				try{
					if(mBitmap != null){
						mBitmap.recycle();
						mBitmap = showBitmap;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			try{
				e.printStackTrace();
			}catch(Exception e2){
				e2.printStackTrace();
			}
		}

		try{
			// Low and high show the extend1 and extend2 values with the short temperature unit
			// appended; a null value is concatenated as the text "null".
			contentView.setTextViewText(R.id.notification_weather_low, weatherInfo.getmActualBean().getActual_extend1() + c.getString(R.string.weather_str_smart_temperure_unit_simple));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			contentView.setTextViewText(R.id.notification_weather_high, weatherInfo.getmActualBean().getActual_extend2() + c.getString(R.string.weather_str_smart_temperure_unit_simple));
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			String dateStr = DateUtils.formatUpdateTime(weatherInfo.getmActualBean().getActual_date());
			// The update-time line is set only when formatUpdateTime returns a non-empty string,
			// otherwise the layout's own text stays.
			if(!TextUtils.isEmpty(dateStr)){
				contentView.setTextViewText(R.id.notification_weather_time, dateStr + c.getString(R.string.home_update_release));
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			contentView.setTextViewText(R.id.notification_weather_city, weatherInfo.getmCityName());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			contentView.setTextViewText(R.id.notification_weather_desc, WeatherUtils.getWeatherDescFromCodeCN(weatherInfo.getmActualBean().getActual_weather_type()));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			contentView.setImageViewResource(R.id.notification_weather_image, WeatherUtils.getWeatherIcon(c, weatherInfo.getmActualBean().getActual_weather_type()));
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			PmBean mPm = weatherInfo.getmPmBean();
			// The PM block is keyed on pm_2 being non-empty and then shows aqi, guard and an
			// lv-based background. Otherwise its three views become INVISIBLE, which hides them
			// but keeps their space in the layout.
			if(mPm != null && !TextUtils.isEmpty(mPm.getPm_2())){
				try{
					contentView.setViewVisibility(R.id.notification_weather_pm, View.VISIBLE);
					contentView.setViewVisibility(R.id.notification_weather_pm_bg, View.VISIBLE);
					contentView.setViewVisibility(R.id.notification_weather_pm_desc, View.VISIBLE);
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					contentView.setTextViewText(R.id.notification_weather_pm, weatherInfo.getmPmBean().getPm_aqi());
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					contentView.setTextViewText(R.id.notification_weather_pm_desc, weatherInfo.getmPmBean().getPm_guard());
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					contentView.setImageViewResource(R.id.notification_weather_pm_bg, WeatherUtils.getPMIconID(weatherInfo.getmPmBean().getPm_lv()));
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				try{
					contentView.setViewVisibility(R.id.notification_weather_pm, View.INVISIBLE);
					contentView.setViewVisibility(R.id.notification_weather_pm_bg, View.INVISIBLE);
					contentView.setViewVisibility(R.id.notification_weather_pm_desc, View.INVISIBLE);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// API level 10 and below: one Notification is created on the first call and kept in the
		// static field, and each later call only swaps in the new content view and intent.
		if(Build.VERSION.SDK_INT  <= 10){ 
			
			if(notification == null){
				notification = new Notification(iconId, ticketTitle, when); 
			}
			notification.contentView = contentView; 
            notification.contentIntent = contentIntent; 
            // Assignment leaves ongoing as the only flag, so the panel cannot be swiped away and
            // is not cancelled by a tap.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
		}else{
			 // Newer levels build a fresh notification each call. Title and text are empty because
			 // the custom view carries all content, and the weather icon doubles as the small
			 // status-bar icon.
			 NotificationCompat.Builder mBuilder =
				        new NotificationCompat.Builder(c);
			 mBuilder.setContent(contentView);
			 mBuilder.setOngoing(true);
			 mBuilder.setContentText("");
			 mBuilder.setContentTitle("");
			 mBuilder.setContentIntent(contentIntent);
			 mBuilder.setSmallIcon(iconId);
			  
			 notification = mBuilder.build();	
		}
		
		// Posted under the weather id without a prior cancel, so each call updates the panel in
		// place, unlike the warning notices.
		mNotificationManager.notify(notifityID, notification);
	}
	
	/**
	 * Shared by both showWeatherNoticition overloads. The legacy path reuses the instance stored
	 * here, while the builder path overwrites it with each newly built notification.
	 */
	private static Notification notification = null;
	
	// 用细体字将温度文字绘制成位图
	public static Bitmap buildUpdate(Context c, String tempStr) {
		// Null or empty input is drawn as "0", so a bitmap is still produced when no current
		// temperature is known.
		String mTemperature = TextUtils.isEmpty(tempStr) ? "0" : tempStr;
		Bitmap myBitmap = null;
		
		try {
		    // Width and x depend on the character count. One character, e.g. "7", uses the simple
		    // width with the default x. Two, e.g. "25" or "-5", keep both defaults. Three or more,
		    // e.g. "-12", switch to the wider width and its own x.
		    int width = (int) c.getResources().getDimensionPixelOffset(R.dimen.notification_temp_width);
		    int x = (int) c.getResources().getDimensionPixelOffset(R.dimen.notification_temp_x); 
	        int tempLen = mTemperature.length();
	        if (tempLen == 1) {
	            width = (int) c.getResources().getDimensionPixelOffset(R.dimen.notification_temp_width_simple);
	        } else if(tempLen >= 3) {
	            width = (int) c.getResources().getDimensionPixelOffset(R.dimen.notification_temp_width_more);
	            x = (int) c.getResources().getDimensionPixelOffset(R.dimen.notification_temp_x_more);
	        }
	        int height = (int) c.getResources().getDimensionPixelOffset(R.dimen.notification_temp_height);
	        int textSize = (int) c.getResources().getDimensionPixelOffset(R.dimen.notification_temp_text_size);
			// ARGB_4444 keeps a transparent background around the white text at half the memory of
			// ARGB_8888.
			myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
			Canvas myCanvas = new Canvas(myBitmap);
			Paint paint = new Paint();
			Typeface typeface = MemoryView.getIns().getCacheTypeface(c, "fonts/Helvetica_thin.ttf");
			paint.setAntiAlias(true);
			paint.setSubpixelText(true);
			paint.setTypeface(typeface);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setTextSize(textSize);
	        paint.setTextAlign(Paint.Align.CENTER);
	        String temp = mTemperature + c.getString(R.string.weather_str_smart_temperure_unit_simple);
			// With CENTER alignment, x is the horizontal centre of the text, and the baseline sits
			// on the bitmap's bottom edge.
			myCanvas.drawText(temp, x, height, paint);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On any exception the method still returns what it has: null if the failure came before
		// createBitmap, otherwise the bitmap as drawn so far.
		return myBitmap;
	}
	
	
	/**
	 * Same panel as the two-argument overload, except that isForceToShow true skips the
	 * tuopan_state check and posts the panel even when that setting is "0"; false behaves exactly
	 * like the other overload.
	 */
	@SuppressWarnings("deprecation")
	public static void showWeatherNoticition(Context c,CityWeatherInfoBean weatherInfo,boolean isForceToShow){
		NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		
		int notifityID = NotifityUtils.NOTIFITY_STYLE_WEATHER;
		if (!isForceToShow) {
			String drag = DbManager.getInstance(c).getSetValue("tuopan_state");
			if(!TextUtils.isEmpty(drag) && "0".equals(drag)){
				notifityID = NotifityUtils.NOTIFITY_STYLE_WEATHER;
				closeNotifityMsg(c, notifityID);
				return;
			}else{
				
			}
		}
		
		int iconId = R.drawable.xy_weather_ic_default;
		try{
			iconId = WeatherUtils.getWeatherIcon(c, weatherInfo.getmActualBean().getActual_weather_type());
		}catch(Exception e){
			e.printStackTrace();
		}
		long when = System.currentTimeMillis();
		String ticketTitle = "";
		
		Intent  notificationIntent = new Intent("com.selrelia.android.weather.action.HomeActivity");
		notificationIntent.putExtra("isFromNotifiction", true);
		PendingIntent contentIntent = PendingIntent.getActivity(c, 0, notificationIntent, 0); 	
		
		//创建自定义通知
		RemoteViews contentView = new RemoteViews(c.getPackageName(), R.layout.notification_weather);
		try{
			contentView.setTextViewText(R.id.notification_weather_city, weatherInfo.getmCityName());
		}catch(Exception e){
			e.printStackTrace();
		}
        
		try{
			String tempTxt = weatherInfo.getmActualBean().getActual_temp_curr();
			Bitmap showBitmap = buildUpdate(c, tempTxt);
			if(showBitmap != null){
				contentView.setImageViewBitmap(R.id.notification_weather_temp, showBitmap);
				
				try{
					if(mBitmap != null){
						mBitmap.recycle();
						mBitmap = showBitmap;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			contentView.setTextViewText(R.id.notification_weather_low, weatherInfo.getmActualBean().getActual_extend1() + c.getString(R.string.weather_str_smart_temperure_unit_simple));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			contentView.setTextViewText(R.id.notification_weather_high, weatherInfo.getmActualBean().getActual_extend2() + c.getString(R.string.weather_str_smart_temperure_unit_simple));
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			String dateStr = DateUtils.formatUpdateTime(weatherInfo.getmActualBean().getActual_date());
			if(!TextUtils.isEmpty(dateStr)){
				contentView.setTextViewText(R.id.notification_weather_time, dateStr + c.getString(R.string.home_update_release));
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			contentView.setTextViewText(R.id.notification_weather_city, weatherInfo.getmCityName());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			contentView.setTextViewText(R.id.notification_weather_desc, WeatherUtils.getWeatherDescFromCodeCN(weatherInfo.getmActualBean().getActual_weather_type()));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			contentView.setImageViewResource(R.id.notification_weather_image, WeatherUtils.getWeatherIcon(c, weatherInfo.getmActualBean().getActual_weather_type()));
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			PmBean mPm = weatherInfo.getmPmBean();
			if(mPm != null && !TextUtils.isEmpty(mPm.getPm_2())){
				try{
					contentView.setViewVisibility(R.id.notification_weather_pm, View.VISIBLE);
					contentView.setViewVisibility(R.id.notification_weather_pm_bg, View.VISIBLE);
					contentView.setViewVisibility(R.id.notification_weather_pm_desc, View.VISIBLE);
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					contentView.setTextViewText(R.id.notification_weather_pm, weatherInfo.getmPmBean().getPm_aqi());
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					contentView.setTextViewText(R.id.notification_weather_pm_desc, weatherInfo.getmPmBean().getPm_guard());
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					contentView.setImageViewResource(R.id.notification_weather_pm_bg, WeatherUtils.getPMIconID(weatherInfo.getmPmBean().getPm_lv()));
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				try{
					contentView.setViewVisibility(R.id.notification_weather_pm, View.INVISIBLE);
					contentView.setViewVisibility(R.id.notification_weather_pm_bg, View.INVISIBLE);
					contentView.setViewVisibility(R.id.notification_weather_pm_desc, View.INVISIBLE);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(Build.VERSION.SDK_INT  <= 10){ 
			
			if(notification == null){
				notification = new Notification(iconId, ticketTitle, when); 
			}
			notification.contentView = contentView; 
            notification.contentIntent = contentIntent; 
            notification.flags = Notification.FLAG_ONGOING_EVENT;
		}else{
			 NotificationCompat.Builder mBuilder =
				        new NotificationCompat.Builder(c);
			 mBuilder.setContent(contentView);
			 mBuilder.setOngoing(true);
			 mBuilder.setContentText("");
			 mBuilder.setContentTitle("");
			 mBuilder.setContentIntent(contentIntent);
			 mBuilder.setSmallIcon(iconId);
			  
			 notification = mBuilder.build();	
		}
		
		mNotificationManager.notify(notifityID, notification);
	}
	
	
	/**
	 * Removes whatever is posted under this id. It clears a warning slot before reposting and also
	 * hides the weather panel when the tray setting is "0".
	 */
	public static void closeNotifityMsg(Context context,int notifityID){
    	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	mNotificationManager.cancel(notifityID);
	}
	
	/**
	 * Creates a MediaPlayer for a fixed internal-audio media URI and starts it immediately.
	 */
	@SuppressWarnings("unused")
	private static void playRing(Context c) {
        MediaPlayer.create(c, Uri.parse("content://media/internal/audio/media/18")).start();
    }
}
