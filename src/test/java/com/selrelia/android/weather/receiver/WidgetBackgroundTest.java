/*
 * Sends the widget-background request for Beijing at size 4x2, waits for the success broadcast,
 * then checks the stored picture. The reported file must be named after its own MD5, and the first
 * widget-background row for the city must carry that same name. setUp resets the app, selects
 * Wi-Fi and starts StandInServers. tearDown lets background work settle for up to 20 seconds
 * before the servers stop.
 */
package com.selrelia.android.weather.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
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
import com.selrelia.android.weather.operation.WeatherWidgetInfo;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.MD5Util;

/** REQUEST_WIDGET_BACKGROUND fetches the 4x2 widget picture (2006), stores it and reports it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetBackgroundTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestEnv.freshApp();
		TestEnv.onWifi();
		StandInServers.start();
	}

	@After
	public void tearDown() throws Exception {
		TestEnv.settle(20000);
		StandInServers.stop();
	}

	/**
	 * Returns the first success broadcast sent so far, or null, for the polling wait below.
	 */
	private Intent downloaded() {
		for (Intent it : shadowOf(app).getBroadcastIntents()) {
			if (WeatherWidgetInfo.ACTION_WIDGET_BACKGROUND_DOWNLOAD_SUCCESS.equals(it.getAction())) {
				return it;
			}
		}
		return null;
	}

	@Test
	public void requestStoresTheWidgetPictureAndReportsIt() throws Exception {
		Intent request = new Intent(AutoUpdateReceiver.ACTION_REQUEST_WIDGET_BACKGROUND);
		request.putExtra("cityId", "101010100");
		request.putExtra("widgetSize", "4x2");
		app.sendBroadcast(request);
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return downloaded() != null;
			}
		}, 20000));

		Intent done = downloaded();
		// The success broadcast echoes back the city and size from the request, so the caller can
		// tell which widget it concerns.
		assertEquals("101010100", done.getStringExtra("cityId"));
		assertEquals("4x2", done.getStringExtra("widgetSize"));
		File picture = new File(done.getStringExtra("picPath"));
		// Naming the file by the MD5 of its content means a truncated or different file cannot
		// pass this check.
		assertEquals(picture.getName(), MD5Util.getFileMD5String(picture));
		// get(0) reads the first widget-background row; after a reset, the only one is this
		// download's.
		assertEquals(picture.getName(),
				((DbManager) DbManager.getInstance(app)).getWidgetCityBgs("101010100").get(0).getCity_no());
	}
}
