/*
 * Walks SettingChangeActivity and its sub-screens. The flow stores the reminder switch, the hot
 * limit, the city and the time, and pausing the screen leaves a daily alarm aimed at
 * ReminderReceiver. That alarm's intent is then broadcast directly to check the rule: a cached
 * high above the limit posts reminder 3, and a high equal to the limit posts nothing. The fire
 * helper joins the threads the receiver starts, so the notification checks see finished work.
 */
package com.selrelia.android.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.TestEnv;
import com.selrelia.android.weather.bean.ActualBean;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.receiver.ReminderReceiver;
import com.selrelia.android.weather.utils.AlarmNoticeUtils;

/** The reminder settings screens set the daily alarm; the alarm's check posts the hot reminder above the limit only. */
@RunWith(RobolectricTestRunner.class)
public class SettingChangeActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private DbManager db;

	@Before
	public void setUp() {
		TestEnv.freshApp();
		// AlarmNoticeUtils keeps its AlarmManager and PendingIntent in static fields. Clearing
		// both makes this test's alarm be built against the current application.
		ReflectionHelpers.setStaticField(AlarmNoticeUtils.class, "am", null);
		ReflectionHelpers.setStaticField(AlarmNoticeUtils.class, "pi", null);
		db = (DbManager) DbManager.getInstance(app);
	}

	/**
	 * Stores Beijing's current weather with the given high in extend2, a low of 18 and type "0".
	 * The reminder check compares this high with notify_hot.
	 */
	private void cachedHigh(String high) {
		ActualBean a = new ActualBean();
		a.setActual_city_id("101010100");
		a.setActual_extend1("18");
		a.setActual_extend2(high);
		a.setActual_weather_type("0");
		db.createActual(a);
	}

	/** Opens the sub-screen the row starts, as the system would. */
	private <T extends android.app.Activity> T open(Class<T> cls, SettingChangeActivity from, int row) {
		// Clicking the row only records the start. The helper asserts the target class, then
		// builds that activity from the very intent the row sent.
		from.findViewById(row).performClick();
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	/** Sends the broadcast and waits for the threads its receivers start. */
	private void fire(Intent intent) throws InterruptedException {
		// Threads alive before the broadcast are remembered. Any thread that shows up afterwards
		// is counted as started by the receivers.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		app.sendBroadcast(intent);
		// Receivers run only when the main looper is idled, so their threads exist only after this
		// call.
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t)) {
				// Each new thread gets at most 20000 ms. A thread still running after that is left
				// alone, and the assertions that follow see whatever it has written so far.
				t.join(20000);
			}
		}
	}

	@After
	public void tearDown() throws Exception {
		TestEnv.settle(20000);
	}

	@Test
	public void settingsSetTheAlarmWhoseCheckPostsTheHotReminderAboveTheLimitOnly() throws Exception {
		cachedHigh("28");
		ActivityController<SettingChangeActivity> controller = Robolectric.buildActivity(SettingChangeActivity.class).setup();
		SettingChangeActivity screen = controller.get();
		((CheckBox) screen.findViewById(R.id.setting_activity_update_switch)).performClick();
		assertEquals("1", db.getSetValue("notify_state"));

		SettingTemperActivity hot = open(SettingTemperActivity.class, screen, R.id.setting_notify_hot_layout);
		((SeekBar) hot.findViewById(R.id.seek)).setProgress(60);
		// The bar position is not the stored degree: a progress of 60 is stored as "20" in
		// notify_hot.
		assertEquals("20", db.getSetValue("notify_hot"));

		NotifyCityActivity city = open(NotifyCityActivity.class, screen, R.id.setting_notify_city_layout);
		ListView list = (ListView) city.findViewById(R.id.setting_update_list);
		// Idling lets the city list fill before its first row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// notify_city stores the city name, 北京, and not its id.
		assertEquals("北京", db.getSetValue("notify_city"));

		screen.findViewById(R.id.setting_notify_time_layout).performClick();
		// The time row opens a TimePickerDialog. After updateTime(7, 5) and the positive button,
		// "7:05" is stored, with the minutes padded to two digits and the hour not padded.
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(7, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("7:05", db.getSetValue("notify_time"));

		// The alarm is read after pause, which is the point where it is found scheduled.
		controller.pause();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Intent remind = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(ReminderReceiver.class.getName(), remind.getComponent().getClassName());

		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Here the cached high is 28 and the limit is 20. Since 28 is above 20, reminder 3 is
		// posted, and its ticker is the two strings joined.
		fire(remind);
		Notification reminder = nm.getNotification(3);
		assertEquals(app.getString(R.string.remind_title_pre) + app.getString(R.string.remind_hot_title), reminder.tickerText.toString());
		Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
		// The tap intent carries the city id under the key city_name, as SmartWeatherActivity's
		// notification tap test also sends it.
		assertEquals("101010100", open.getStringExtra("city_name"));

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// A high of 20 equals the limit, and no reminder follows, so the check is strictly greater
		// than.
		cachedHigh("20");
		fire(remind);
		assertNull(nm.getNotification(3));
	}
}
