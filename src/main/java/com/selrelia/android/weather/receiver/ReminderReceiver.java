/*
 * Handles two broadcasts: device boot and the app's own com.selrelia.android.weather.REMIND
 * action. On boot, after several gates, a background thread rebuilds today's reminder time from
 * the notify_time setting. It then either runs the weather check at once, when the boot came up to
 * five minutes after that time, or re-arms alarms through AlarmNoticeUtils. The REMIND action runs
 * checkReminder on a background thread. checkReminder reads the reminder city's stored weather and
 * calls showNotification with fixed ids 4, 5, 2 and 3 for rain, snow, cold and hot.
 */
package com.selrelia.android.weather.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.MyCityBean;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.AlarmNoticeUtils;
import com.selrelia.android.weather.utils.LogTool;
import com.selrelia.android.weather.utils.LogUtils;
import com.selrelia.android.weather.utils.PreferencesUtils;
import com.selrelia.android.weather.utils.StringUtils;
import com.selrelia.android.weather.utils.SystemUtils;
import com.selrelia.android.weather.utils.WeatherUtils;

import java.util.Calendar;

/**
 * 获取Reminder消息
 */
public class ReminderReceiver extends BroadcastReceiver {

	/**
	 * Splits the stored notify_time, so "7:30" gives hour 7 and minute 30. A value without a colon
	 * makes times[1] throw, and the thread's catch then ends the boot handling with nothing
	 * scheduled.
	 */
	private final String TIME_SEPARATOR = ":";
	/**
	 * Five minutes in milliseconds (300000): how long after today's reminder time a boot still
	 * counts as on time and triggers an immediate check.
	 */
	private final int MAX_DELAY_TIME = 1000 * 60 * 5;
	private final String LOGSO="so";
	public final String WORDS="words";
	public final String REMIND_TTS="remindTTS";
	public final String CADENCE="!";
	public final String INTERVAL="-";

	public final int DATEFOUR = 4;
	public final int DATESIX = 6;

	/**
	 * The lock covers only this dispatch. The work runs on new threads that outlive it, so two
	 * broadcasts can still run checkReminder at the same time.
	 */
	@Override
    public synchronized void onReceive(final Context context, final Intent intent) {
        if (intent != null) { 
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                // When SystemUtils.isXianwang() is true, boot ends this app's own process instead
                // of rescheduling anything.
                if (SystemUtils.isXianwang()) {
                    Log.d("selrelia.weather", "xianwang kill weather process");
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    // When SystemUtils.notNeededAutoUpdte() is true, boot reschedules nothing.
                    if (!SystemUtils.notNeededAutoUpdte()) {
                        // Reminders are restored on boot only when the hasUserRequest preference
                        // is true.
                        final boolean isUserActed = PreferencesUtils.getBooleanPreference(context,
                                "hasUserRequest");

                        if (isUserActed) {
                            // 收到开机消息后, 重新设置
                            new Thread() {
                                public void run() {
                                    try { // 在线程中抓取异常
                                        // Background priority keeps the database reads and alarm
                                        // work from competing with foreground work at boot.
                                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                                        // notify_state gates everything: empty or "0" ends the
                                        // thread, and only "1" re-arms alarms below. Any other
                                        // value can still trigger the on-time check but re-arms
                                        // nothing.
                                        String remindState = DbManager.getInstance(context).getSetValue(
                                                "notify_state");
                                        // 如果提醒状态是关的话, 则不进行处理
                                        if (TextUtils.isEmpty(remindState) || "0".equals(remindState)) {
                                            return;
                                        }
                                        // Starts from now, so the date is today and the current
                                        // milliseconds are kept; only AM_PM, HOUR, MINUTE and
                                        // SECOND are set below.
                                        Calendar calendar = Calendar.getInstance();
                                         // 重新设置一个时间
                                        String remind = DbManager.getInstance(context).getSetValue(
                                                "notify_time");
                                        // With no stored time, the reminder defaults to the
                                        // current minute. At 15:42:20 it becomes 15:42:00 today,
                                        // so StartTime is about twenty seconds later and the
                                        // immediate-check branch runs.
                                        if (TextUtils.isEmpty(remind)) {
                                            Calendar temp = Calendar.getInstance();
                                            temp.setTimeInMillis(System.currentTimeMillis());
                                            // 取得当前的时间, 设置calentar, 用于设置默认值
                                            calendar.set(Calendar.AM_PM, Calendar.AM);
                                            // HOUR normally spans 0 to 11, but the lenient
                                            // Calendar adds it to AM, so AM plus HOUR 15 resolves
                                            // to 15:00 the same day and a 24-hour value works.
                                            calendar.set(Calendar.HOUR, temp.get(Calendar.HOUR_OF_DAY));
                                            calendar.set(Calendar.MINUTE, temp.get(Calendar.MINUTE));
                                            calendar.set(Calendar.SECOND, 0);

                                        } else {
                                            String[] times = remind.split(ReminderReceiver.this.TIME_SEPARATOR);
                                            int mHour = Integer.parseInt(times[0]);
                                            int mMinute = Integer.parseInt(times[1]);
                                            System.out.println(calendar.getTimeInMillis());
                                            calendar.set(Calendar.AM_PM, Calendar.AM);
                                            // Same lenient resolution as above: "19:05" becomes
                                            // 19:05:00 today.
                                            calendar.set(Calendar.HOUR, mHour);
                                            calendar.set(Calendar.MINUTE, mMinute);
                                            calendar.set(Calendar.SECOND, 0);
                                        }

                                          // 需要判断的设置时间
                                         long  RemindLong = calendar.getTimeInMillis();
                                         Log.d(LOGSO, "Second of RemindLong" + calendar.get(Calendar.SECOND)); //判断秒是不是0
                                         long StartTime = System.currentTimeMillis();     // 当前时间
                                         System.out.println(StartTime);
                                         Log.d(LOGSO, StartTime + " and:" + RemindLong + "--->" + (StartTime-RemindLong));
                                         // 重启后通知逻辑：
                                         if (StartTime > RemindLong && (StartTime-RemindLong) <= MAX_DELAY_TIME) {
                                             Log.d(LOGSO, "now the phone starts and will judge");
                                             checkReminder(context);
                                         } else if (StartTime < RemindLong) {
                                             Log.d(LOGSO, "has thought one way to resolve");
                                             Log.d(LOGSO, "Reboot :the remindState is " + remindState);
                                             if ("1".equals(remindState)) {
                                                 //  每日天气提醒
                                                 AlarmNoticeUtils.getAlarmManager(context);
                                                 //  设置日常提醒
                                                 AlarmNoticeUtils.changeRemindNotice(context);
                                             } else {
                                                 Log.d("so", "Reboot checks that the remindState is closed");
                                             }
                                         } else if (StartTime > RemindLong && (StartTime-RemindLong) > MAX_DELAY_TIME){
                                             if ("1".equals(remindState)) {
                                                 //  每日天气提醒
                                                 AlarmNoticeUtils.getAlarmManager(context);
                                                 //  设置日常提醒
                                                 AlarmNoticeUtils.changeRemindNotice(context);
                                             } else {
                                                 Log.d("so", "Later reboot checks the remindState is closed");
                                             }
                                         }

                                    } catch (Exception e) {
                                        LogUtils.e("try has some error", "yes");
                                    }
                                }
                            }.start();
                        }
                    }
                }
            } else if ("com.selrelia.android.weather.REMIND".equals(intent.getAction())) {

                // Unlike the boot path, this checks neither notify_state nor any time window
                // before calling checkReminder.
                new Thread() {
                    public void run() {
						android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        checkReminder(context);
                    }
                }.start();

            }

        }

    }

    /**
     * 根据提醒条件, 获取是否通知用户
     * 
     * @param context 上下文
     */
    private void checkReminder(Context context) {
        Log.d("haozi", "checkReminder");
        try {
            // The reminder city comes from the notify_city setting by name. When that setting is
            // empty, getMyCityIdDefault() supplies the id instead.
            String cityName = DbManager.getInstance(context).getSetValue("notify_city");
            String cityId;
            if (TextUtils.isEmpty(cityName)) {
                cityId = DbManager.getInstance(context).getMyCityIdDefault();
            } else {
                cityId = DbManager.getInstance(context).getCityIdByName(cityName, "");
            }
            // An empty id is only logged. The weather lookup below still runs with it, and any
            // failure there ends in the outer catch.
            if (TextUtils.isEmpty(cityId)) {
                LogTool.getIns(context.getApplicationContext()).e("reminder exception", "remind city null");
            }
            CityWeatherInfoBean bean = DbManager.getInstance(context).getCityWthInfo(cityId);

            // No stored weather for the city means no notification at all.
            if (bean != null) {

                // The actual bean is dereferenced directly, so a null one throws and the outer
                // catch ends the whole check.
                String temp = bean.getmActualBean().getActual_weather_type();

                // Rain and snow are judged from the weather type text, and only when it is
                // non-blank. Each has its own try, so a failure in one still lets the other and
                // the temperature checks run.
                if (!StringUtils.stringTrimSpaceIsNull(temp)) {
                    // 判断是否下雨
                    try {
						// Rain uses notification id 4, and a stored notify_rain text replaces the
						// default message.
						if (WeatherUtils.checkRain(context, temp)) {
							String tip = DbManager.getInstance(context).getSetValue("notify_rain");
							if (TextUtils.isEmpty(tip)) {
								tip = context.getString(R.string.setting_notify_rain);
							}
							showNotification(context, 4,
									context.getString(R.string.remind_rain_title), tip);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
                    
                    // 判断是否下雪
                    try {
						// Snow uses id 5, and a stored notify_snow text replaces the default
						// message.
						if (WeatherUtils.checkSnow(context, temp)) {
							String tip = DbManager.getInstance(context).getSetValue("notify_snow");
							if (TextUtils.isEmpty(tip)) {
								tip = context.getString(R.string.setting_notify_snow);
							}
							showNotification(context, 5,
									context.getString(R.string.remind_snow_title), tip);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
                }

                // 判断是否降温
                try {
                	
                	// The cold check parses the actual extend1 field as a whole number and fires
                	// when it is strictly below notify_cool, which defaults to 0. With notify_cool
                	// "5", extend1 "3" shows notification 2, while "5" does not.
                	temp = bean.getmActualBean().getActual_extend1();
                	try{
                		if (!StringUtils.stringTrimSpaceIsNull(temp)) {

                			String cool = DbManager.getInstance(context).getSetValue("notify_cool");
                			if (TextUtils.isEmpty(cool)) {
                				cool = "0";
                			}
                			int low = Integer.parseInt(cool);
                			// A decimal such as "3.5" makes parseInt throw. The inner catch
                			// absorbs it, and the hot check still runs.
                			if (Integer.parseInt(temp) < low) {
                				showNotification(context, 2,
                						context.getString(R.string.remind_cold_title),
                						context.getString(R.string.setting_notify_cool));
                			}
                		}
                	} catch (Exception e) {
						e.printStackTrace();
					}


					// 判断是否高温
					try {
						// The hot check compares extend2 with notify_hot, default 30, strictly:
						// "32" shows notification 3, while "30" does not.
						temp = bean.getmActualBean().getActual_extend2();
						String hotString = DbManager.getInstance(context).getSetValue("notify_hot");
						if (TextUtils.isEmpty(hotString)) {
							hotString = "30";
						}
						int hot = Integer.parseInt(hotString);
						if (!StringUtils.stringTrimSpaceIsNull(temp) && Integer.parseInt(temp) > hot) {
							showNotification(context, 3,
									context.getString(R.string.remind_hot_title),
									context.getString(R.string.setting_notify_hot));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示提醒界面
     * 
     * @param title 题目
     * @param content 内容
     */
    private void showNotification(Context context, int id, String title, String content) {

        // Every failure here, such as an unknown city, only prints a stack trace, so that reminder
        // is skipped without notice.
        try {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // A tap opens the activity registered for this custom action. CLEAR_TOP removes
            // activities above an existing instance of it in the task.
            Intent intent = new Intent("com.selrelia.android.weather.action.reminder");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The city is resolved again here instead of being passed in from checkReminder. With
            // no notify_city, it takes the first entry of getMycitys(); a failed lookup ends in
            // the catch and no notification is shown.
            String cityName = DbManager.getInstance(context).getSetValue("notify_city");
            String cityId;
            if (TextUtils.isEmpty(cityName)) {
                cityId = ((MyCityBean) DbManager.getInstance(context).getMycitys().get(0)).getCity_id();
            } else {
                cityId = DbManager.getInstance(context).getCityIdByName(cityName, "");
            }

            // The getCity() result is dereferenced, so an id missing from the table ends in the
            // catch. The extra keyed city_name carries the city id, not the name read here.
            cityName = DbManager.getInstance(context).getCity(cityId).getCity_name();
            intent.putExtra("city_name", cityId);

            // Request code 0 with FLAG_UPDATE_CURRENT makes all four reminder kinds share one
            // PendingIntent. Each call updates its extras, so tapping an older notification opens
            // with the latest ones.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // 设置通知属性, 点击后自动取消
            Notification notification = new Notification(); 
            notification.tickerText = context.getString(R.string.remind_title_pre) + title;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.icon = R.drawable.logo;

            // A non-blank notify_ring is parsed as the sound URI; otherwise the notification is
            // posted with no sound set.
            String sound = DbManager.getInstance(context).getSetValue("notify_ring");
            if (!StringUtils.stringTrimSpaceIsNull(sound)) {
                notification.sound = Uri.parse(sound);
            }
            notification.setLatestEventInfo(context, title, content, pi);
            // Posting under the kind's fixed id replaces any earlier notification of the same
            // kind, while the four kinds can be shown side by side.
            nm.notify(id, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
