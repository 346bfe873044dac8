/*
 * Drives a once-a-minute tick: startAlarm sets a one-shot RTC alarm whose broadcast comes back to
 * this receiver, and onReceive re-arms it for the next whole minute before sending the app's
 * TIME_TICK broadcast. The chain only continues because each delivery re-arms the alarm, and
 * cancelAlarm stops it by cancelling a PendingIntent built the same way.
 */
package com.selrelia.android.weather.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class WeatherWidgetAlarmReceiver extends BroadcastReceiver {
	private final static String WEATHER_ALARM_ACTION = "icoolmeweather";
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		Log.d("zy", "recv action:"+action);
		if (action != null && action.equals(WEATHER_ALARM_ACTION)) {
			startAlarm(context, true);
			Log.d("zy", "send com.selrelia.android.weather.TIME_TICK");
			context.sendBroadcast(new Intent("com.selrelia.android.weather.TIME_TICK"));
		}
	}
	/**
	 * 开始闹钟
	 * @param context
	 * @param isStart true=对齐到下一整分钟，false=60秒后触发
	 */
	public static void startAlarm(Context context, boolean isStart){
		Log.d("zy", "startAlarm isStart:"+isStart);
		Intent intent = new Intent(context, WeatherWidgetAlarmReceiver.class);
		intent.setAction(WEATHER_ALARM_ACTION);
		// Request code 0 with the same action makes start and cancel resolve to the same
		// PendingIntent, so a new set() replaces any pending alarm rather than adding one.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0,  
				intent, PendingIntent.FLAG_UPDATE_CURRENT); 
		AlarmManager alarm = (AlarmManager) context.getSystemService(
				Context.ALARM_SERVICE); 
		if (isStart) {
			Calendar instance = Calendar.getInstance();
			int second = instance.get(Calendar.SECOND);
			Log.d("zy", "startAlarm second:"+second);
			// At second 42 the delay is (60-42)*1000 = 18000 ms, landing on the next whole minute;
			// at second 0 it is a full 60 seconds.
			alarm.set(AlarmManager.RTC, System.currentTimeMillis() + (60-second)*1000,  
					sender); 
		}else{
			alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 60*1000,  
					sender);
		}
	}
	
	public static void cancelAlarm(Context context) {
		Log.d("zy", "cancelAlarm");
		Intent intent = new Intent(context, WeatherWidgetAlarmReceiver.class);
		intent.setAction(WEATHER_ALARM_ACTION);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) context.getSystemService(
				Context.ALARM_SERVICE);
		alarm.cancel(sender);
	}
}
