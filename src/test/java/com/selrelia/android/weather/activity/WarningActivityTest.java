/*
 * Runs the weather refresh for one city at a time against the servers StandInServers starts. The
 * test waits until an UPDATE_COMPLETE broadcast is counted, then checks the warning table. With
 * warn_state "0" the warning is stored but notification 1 is not posted. With "1" it is posted,
 * and its tap intent opens WarningActivity, which lists the warnings of both refreshed cities.
 */
package com.selrelia.android.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelia.android.standin.StandInServers;
import com.selrelia.android.weather.R;
import com.selrelia.android.weather.TestEnv;
import com.selrelia.android.weather.controller.Controller;
import com.selrelia.android.weather.provider.DbManager;

/** A warning in the server's reply is stored, notified unless switched off, and listed. */
@RunWith(RobolectricTestRunner.class)
public class WarningActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private DbManager db;

	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		TestEnv.freshApp();
		TestEnv.onWifi();
		// The DbManager is taken after freshApp, so the warn_state values written below go into
		// the reset app.
		db = (DbManager) DbManager.getInstance(app);
	}

	@After
	public void tearDown() throws Exception {
		TestEnv.settle(20000);
		StandInServers.stop();
	}

	/** The refresh of all cities (as at start-up) for one city, until its end is broadcast. */
	private void refresh(String cityId) throws Exception {
		// Broadcasts pile up over the whole test, so the count is taken before the request and the
		// wait looks for an increase.
		final int before = completed();
		// A one-city list is passed with 0 and false, the same call that refreshes every city at
		// start-up.
		Controller.getInstance().sendGetWeatherReq(app, new ArrayList<String>(Arrays.asList(cityId)), 0, false);
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return completed() > before;
			}
		}, 20000));
	}

	private int completed() {
		int n = 0;
		// Counts every UPDATE_COMPLETE the application has broadcast so far. Other actions add
		// nothing.
		for (Intent it : shadowOf(app).getBroadcastIntents()) {
			n += "com.selrelia.android.weather.action.UPDATE_COMPLETE".equals(it.getAction()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void warningIsStoredNotifiedUnlessSwitchedOffAndListed() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// warn_state is turned off before the refresh, so only the store happens and no
		// notification is posted.
		db.updateSetValue("warn_state", "0");
		refresh("101020100");
		assertEquals("大风蓝色预警", db.getWarning("101020100").get(0).getWarning_title());
		assertNull(shadowOf(nm).getNotification(1));

		db.updateSetValue("warn_state", "1");
		// A second city is refreshed with warnings on, so its warning becomes notification 1.
		refresh("101190101");
		Notification warning = shadowOf(nm).getNotification(1);
		// The ticker text is the warning title.
		assertEquals("大雾橙色预警", warning.tickerText.toString());

		Intent tap = shadowOf(warning.contentIntent).getSavedIntent();
		// Building the screen from the tap intent gives it exactly what the notification carries.
		WarningActivity screen = Robolectric.buildActivity(WarningActivity.class, tap).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.warning_list);
		// Both warnings are listed, the one stored while notifications were off and the one just
		// posted, and the newest appears at row 1.
		assertEquals(2, list.getAdapter().getCount());
		TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.warn_detail_title);
		assertEquals("大雾橙色预警", title.getText().toString());
	}
}
