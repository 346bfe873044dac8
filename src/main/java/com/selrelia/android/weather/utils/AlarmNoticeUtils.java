/*
 * Schedules or cancels a daily reminder alarm from the notification settings stored in DbManager.
 * changeRemindNotice reads the switch, city and time, then loads that city's weather. It asks
 * checkNotice whether rain, snow or a temperature outside the configured thresholds is present. It
 * then calls setAlarm to either set a 24-hour repeating RTC_WAKEUP alarm or cancel it. The
 * AlarmManager and PendingIntent are cached in static fields. getAlarmManager must run before
 * setAlarm; otherwise am is null, the calls throw, and the exceptions are caught, so nothing is
 * scheduled.
 */
package com.selrelia.android.weather.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.MyCityBean;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.receiver.ReminderReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmNoticeUtils {
	private static final String UNSUPPORTED = "unsupported";
	private static final String LOGSO = "so";

	/**
	 * Holds the single reminder PendingIntent once getPendingIntent first builds it.
	 */
	private static PendingIntent pi = null;
	/**
	 * Set only by getAlarmManager; setAlarm uses it directly.
	 */
	private static AlarmManager am = null;
	private static final String DATA_TYPE = "yyyyMMdd";

	private static final String TIME_SEPARATOR = ":";

	/**
	 * Only the first call's context is used; later calls keep the cached manager.
	 */
	public static void getAlarmManager(Context context) {
		if (am == null)
			am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * When supposeAlarm is true, any existing alarm for pi is cancelled and a new one is set; when
	 * false, the alarm is only cancelled.
	 */
	public static void setAlarm(PendingIntent pi, Calendar date,
			boolean supposeAlarm) {
		if (supposeAlarm) {
			try {
				am.cancel(pi);
			} catch (Exception e1) {
				try {
					LogUtils.d(UNSUPPORTED,"Cancel The Alarm Before Set Alarm");
				} catch (Exception e2) {
					e2.printStackTrace();
					// Scheduling is abandoned only if the logging call itself throws.
					return;
				}
			}
			try {
				// A time already past today starts tomorrow instead. For example, with the
				// reminder at 07:30 and the time now 09:00, the first firing is 07:30 the next
				// day, then every 86,400,000 ms.
				if (date.getTimeInMillis() < System.currentTimeMillis()) {
					am.setRepeating(AlarmManager.RTC_WAKEUP, date
							.getTimeInMillis()
							+ 24
							* 60
							* 60
							* 1000, 24 * 60 * 60 * 1000, pi);
				} else {
					am.setRepeating(AlarmManager.RTC_WAKEUP,
							date.getTimeInMillis(), 24 * 60 * 60 * 1000, pi);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			try {
				am.cancel(pi);
				Log.d(LOGSO, "the alarm has been canceled!");
			} catch (Exception e1) {
				try {
					LogUtils.d(UNSUPPORTED,"Cancel Alarm");
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	public static void changeRemindNotice(Context context) {
		try {
			String stateString = DbManager.getInstance(context).getSetValue("notify_state");
			// An empty or "0" switch returns without touching the alarm, so an alarm set earlier
			// is not cancelled here.
			if(!TextUtils.isEmpty(stateString) && !"0".equals(stateString)){
				String cityName = DbManager.getInstance(context).getSetValue("notify_city");
				String cityId  = "";
				if (TextUtils.isEmpty(cityName)) {
					// With no notify_city stored, the first saved city is used; an empty city list
					// throws, and the outer catch ends the method.
					cityId = ((MyCityBean) DbManager.getInstance(context).getMycitys().get(0)).getCity_id();
				}else {
					cityId = DbManager.getInstance(context).getCityIdByName(cityName,"");
				}
				Calendar calendar = Calendar.getInstance();
				int mHour = 0;
				int mMinute = 0;
				String remind = DbManager.getInstance(context).getSetValue("notify_time");
				// With no stored time, the current hour and minute are used as the reminder. At
				// 14:05 this builds "14:5", which getCalendar parses back as 14 and 5.
				if(TextUtils.isEmpty(remind))
				{
					Calendar temp = Calendar.getInstance();
					temp.setTimeInMillis(System.currentTimeMillis());
					calendar.set(Calendar.HOUR_OF_DAY,temp.get(Calendar.HOUR_OF_DAY));
					calendar.set(Calendar.MINUTE,temp.get(Calendar.MINUTE));
					calendar.set(Calendar.SECOND,0);
					remind = temp.get(Calendar.HOUR_OF_DAY) + TIME_SEPARATOR+temp.get(Calendar.MINUTE);
				} else {
					// The stored time must be "H:M"; a value without a colon throws
					// ArrayIndexOutOfBoundsException, which the outer catch absorbs.
					String[] times = remind.split(TIME_SEPARATOR);
					mHour = Integer.parseInt(times[0]);
					mMinute = Integer.parseInt(times[1]);
					System.out.println(calendar.getTimeInMillis());
					calendar.set(Calendar.HOUR_OF_DAY,mHour);
					calendar.set(Calendar.MINUTE,mMinute);
					calendar.set(Calendar.SECOND,0);
				}
				long remindLong = calendar.getTimeInMillis();

				SimpleDateFormat sdf = null;
				CityWeatherInfoBean cityWthinfo = new CityWeatherInfoBean();
				long currentTime = DateUtils.getCurrentMillisecond();
				// Both branches load the same cityId record through getCityWthInfo; only the log
				// text depends on whether the reminder is still ahead today.
				if(currentTime <= remindLong)
				{
					Log.d(LOGSO,"it will judge today later");
					sdf = new SimpleDateFormat(DATA_TYPE);
					sdf.format(currentTime);
					cityWthinfo = DbManager.getInstance(context).getCityWthInfo(cityId);
				} else {
					Log.d(LOGSO,"it will judge tomorrow later");
					long tomorrowLong = DateUtils.getCurrentMillisecond()+
							24 * 60 * 60 * 1000;
					sdf = new SimpleDateFormat(DATA_TYPE);
					sdf.format(tomorrowLong);
					cityWthinfo = DbManager.getInstance(context).getCityWthInfo(cityId);
				}
				
				if (checkNotice(cityWthinfo, context)) {
					Log.d(LOGSO,"the clarm should ring");
					// The alarm time is rebuilt from the remind string by getCalendar, not taken
					// from remindLong.
					setAlarm(getPendingIntent(context), getCalendar(remind), true);
				} else {
					Log.d(LOGSO,"the clarm doesn't have to ring");
					setAlarm(getPendingIntent(context), getCalendar(remind), false);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * check the temperature, rain and snow conditions against the
	 * notification settings from the database
	 */
	public static boolean checkNotice(CityWeatherInfoBean cwb, Context cxt) {
		boolean flag = false;
		try {
			String hotString = DbManager.getInstance(cxt).getSetValue("notify_hot");
			String lowString = DbManager.getInstance(cxt).getSetValue("notify_cool");
			// Missing thresholds default to 30 for hot and 0 for cold.
			if (TextUtils.isEmpty(hotString)) {
				hotString = "30";
			}

			if (TextUtils.isEmpty(lowString)) {
				lowString = "0";
			}

			int hotTemp = Integer.parseInt(hotString);

			int coldTemp = Integer.parseInt(lowString);

			String temp = cwb.getmActualBean().getActual_weather_type();
			// A blank weather type skips every check, so the result stays false even when the
			// temperatures are extreme.
			if(!StringUtils.stringTrimSpaceIsNull(temp))
            {
            	boolean low = false;
    			try {
					// The float is truncated toward zero before comparing. With a cold threshold
					// of 0, "-1.7" becomes -1 and counts as low, while "-0.5" becomes 0 and does
					// not.
					if ((int) Float.parseFloat(cwb.getmActualBean().getActual_extend1()) < coldTemp) {
						low = true;
					} else {
						low = false;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
    			
    			boolean high = false;
    			try {
					// "30.9" truncates to 30, which is not above the default threshold of 30.
					if ((int) Float.parseFloat(cwb.getmActualBean().getActual_extend2()) > hotTemp) {
						high = true;
					} else {
						high = false;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				// Any single condition is enough to set the alarm.
				if (WeatherUtils.checkRain(cxt, temp) || WeatherUtils.checkSnow(cxt, temp) || low || high) {
					flag = true;
				}
            }
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/** the cached broadcast intent delivered to the reminder receiver **/
	public static PendingIntent getPendingIntent(Context cxt) {
		// The intent is built once, with request code 0 and flags 0; later calls return it
		// whatever context they pass.
		if (pi == null) {
			Intent intent = new Intent(cxt, ReminderReceiver.class);
			intent.setAction("com.selrelia.android.weather.REMIND");
			pi = PendingIntent.getBroadcast(cxt, 0, intent, 0);
		}
		return pi;
	}
	/**
	 *  set the alarm time
	 */
	public static Calendar getCalendar(String remindTime) {
		Calendar temp = Calendar.getInstance();
		// For "7:30", today's date is kept and the time becomes 07:30:00.000.
		String[] times = remindTime.split(TIME_SEPARATOR);
		int mHour = Integer.parseInt(times[0]);
		int mMinute = Integer.parseInt(times[1]);
		temp.set(Calendar.HOUR_OF_DAY, mHour);
		temp.set(Calendar.MINUTE, mMinute);
		temp.set(Calendar.SECOND, 0);
		temp.set(Calendar.MILLISECOND, 0);
		return temp;
	}

}
