package com.selrelia.android.weather.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;

import com.selrelia.android.standin.StandInServers;
import com.selrelia.android.weather.TestEnv;
import com.selrelia.android.weather.provider.DbManager;

/** J28: another app asks for one city's weather and hears when the refresh starts and ends. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		TestEnv.freshApp();
		TestEnv.onWifi();
	}

	@After
	public void tearDown() throws Exception {
		StandInServers.stop();
	}

	private List<Intent> finished() {
		List<Intent> list = new ArrayList<Intent>();
		for (Intent it : shadowOf(app).getBroadcastIntents()) {
			if ("android.selrelia.intent.action.WEATHER_PDATE_FINISH".equals(it.getAction())) {
				list.add(it);
			}
		}
		return list;
	}

	@Test
	public void refreshOfACityReportsStartThenSuccess() throws Exception {
		Intent ask = new Intent("android.selrelia.intent.action.AUTOUPDATE_WEATHER");
		ask.putExtra("cityID", "101020100");
		ask.putExtra("isNew", "1");
		app.sendBroadcast(ask);

		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<Intent> f = finished();
				return f.size() > 0 && f.get(f.size() - 1).getIntExtra("state", -1) != 1;
			}
		}, 20000));
		List<Intent> f = finished();
		assertEquals(1, f.get(0).getIntExtra("state", -1));
		assertEquals(0, f.get(f.size() - 1).getIntExtra("state", -1));
		assertEquals("101020100", f.get(f.size() - 1).getStringExtra("city_code"));
		assertEquals("9", DbManager.getInstance(app).getCityWthInfo("101020100").getmActualBean().getActual_temp_curr());
	}
}
