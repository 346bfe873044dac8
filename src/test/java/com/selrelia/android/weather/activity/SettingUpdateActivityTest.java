/*
 * Checks SettingUpdateActivity's period list and switch against AutoUpdateReceiver's alarm.
 * Picking a period stores it and schedules a repeating RTC_WAKEUP alarm. Broadcasting that alarm's
 * intent with isForceUpdate set refreshes the cities from the servers StandInServers runs.
 * Switching auto update off stores "0" and cancels the alarm.
 */
package com.selrelia.android.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.selrelia.android.standin.StandInServers;
import com.selrelia.android.weather.R;
import com.selrelia.android.weather.TestEnv;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.receiver.AutoUpdateReceiver;

/**
 * A chosen period sets AutoUpdateReceiver's repeating alarm, and turning auto update off
 * cancels it; its forced update refreshes the cities from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingUpdateActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// The servers start before the app is reset and put on Wi-Fi, and they stop only after
		// settle. The screen's requests therefore always have a server to answer.
		StandInServers.start();
		TestEnv.freshApp();
		TestEnv.onWifi();
	}

	@After
	public void tearDown() throws Exception {
		TestEnv.settle(20000);
		StandInServers.stop();
	}

	@Test
	public void chosenPeriodSetsTheAlarmWhoseForcedUpdateRefreshesTheCities() throws Exception {
		SettingUpdateActivity screen = Robolectric.buildActivity(SettingUpdateActivity.class).setup().get();
		// Idling fills the period list, so getChildAt can find row 1.
		shadowOf(Looper.getMainLooper()).idle();
		ListView periods = (ListView) screen.findViewById(R.id.setting_update_list);
		// Row 1 is the three-hour period. It stores "3", and the alarm repeats every 3 ×
		// INTERVAL_HOUR, which is 10,800,000 ms.
		periods.performItemClick(periods.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		final DbManager db = (DbManager) DbManager.getInstance(app);
		assertEquals("3", db.getSetValue("update_period"));

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(3 * AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
		Intent update = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AutoUpdateReceiver.class.getName(), update.getComponent().getClassName());

		// A copy of the alarm's own intent is sent at once, with isForceUpdate set to true.
		app.sendBroadcast(new Intent(update).putExtra("isForceUpdate", true));
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// update_time stays null until a refresh has been stored, so the test waits for it
				// before reading the weather.
				return db.getSetValue("update_time") != null;
			}
		}, 20000));
		// the server's current weather for Beijing
		assertEquals("3", db.getActual("101010100").getActual_temp_curr());
	}

	@Test
	public void turningAutoUpdateOffCancelsTheAlarm() throws Exception {
		SettingUpdateActivity screen = Robolectric.buildActivity(SettingUpdateActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView periods = (ListView) screen.findViewById(R.id.setting_update_list);
		periods.performItemClick(periods.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertNotNull(alarms.peekNextScheduledAlarm());

		// A second instance is built after the first one set the alarm. setChecked(false) fires
		// the switch's change listener without a click.
		screen = Robolectric.buildActivity(SettingUpdateActivity.class).setup().get();
		((CheckBox) screen.findViewById(R.id.setting_activity_update_switch)).setChecked(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", ((DbManager) DbManager.getInstance(app)).getSetValue("update_state"));
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
