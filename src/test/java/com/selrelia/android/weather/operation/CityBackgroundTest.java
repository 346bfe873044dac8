/*
 * Drives a Beijing weather fetch through Controller and waits for the city-background success
 * broadcast, then checks that the reported picture, its DbManager row and its blurred copy all
 * agree. A second background request, for Xian, goes through the same download path. A Result
 * callback registered on the ProxyListener singleton watches for its answer, and afterwards
 * neither a row nor an extra file may remain. setUp resets the app, selects Wi-Fi and starts
 * StandInServers before the DbManager singleton is read. tearDown gives background work up to 20
 * seconds to finish before the servers stop.
 */
package com.selrelia.android.weather.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;

import com.selrelia.android.net.download.DownLoadManager;
import com.selrelia.android.standin.StandInServers;
import com.selrelia.android.weather.TestEnv;
import com.selrelia.android.weather.bean.CityBgBean;
import com.selrelia.android.weather.controller.Controller;
import com.selrelia.android.weather.controller.ProxyListener;
import com.selrelia.android.weather.controller.Result;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.FileUtils;
import com.selrelia.android.weather.utils.MD5Util;

/** The city background named by 2002 after a weather fetch, with its blurred twin. */
@RunWith(RobolectricTestRunner.class)
public class CityBackgroundTest {
	private static final String BEIJING = "101010100";
	/** The stand-in announces this city's picture with a wrong MD5. */
	private static final String XIAN = "101110101";

	private final Application app = RuntimeEnvironment.getApplication();
	private DbManager db;

	@Before
	public void setUp() throws Exception {
		TestEnv.freshApp();
		TestEnv.onWifi();
		StandInServers.start();
		db = (DbManager) DbManager.getInstance(app);
	}

	@After
	public void tearDown() throws Exception {
		TestEnv.settle(20000);
		StandInServers.stop();
	}

	/**
	 * Scans every broadcast sent so far and returns the first one with the success action, or
	 * null. The polling waits below call it over and over. The action text must match exactly as
	 * spelled.
	 */
	private Intent downloaded() {
		for (Intent it : shadowOf(app).getBroadcastIntents()) {
			if ("com.selrelia.android.weather.action.CITY_BACKGROUND_DOWONLOAD_SUCCESS".equals(it.getAction())) {
				return it;
			}
		}
		return null;
	}

	@Test
	public void keepsTheDefaultCitysPictureWithItsBlurredTwinButNotOneWithAWrongMd5() throws Exception {
		Controller.getInstance().sendGetCityWeatherReq(app, BEIJING, 0, true);
		// Polling stops as soon as any success broadcast exists; the 20000 ms limit makes
		// assertTrue fail instead of hanging.
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return downloaded() != null;
			}
		}, 20000));
		assertEquals(BEIJING, downloaded().getStringExtra("cityId"));
		File picture = new File(downloaded().getStringExtra("URL"));
		// get(0) takes the first stored row for Beijing. Its city_no must be the MD5 of the
		// downloaded file, and its path the one the broadcast reported.
		CityBgBean row = db.getCityBgs(BEIJING).get(0);
		assertEquals(MD5Util.getFileMD5String(picture), row.getCity_no());
		assertEquals(picture.getPath(), row.getCity_pic_path());
		// The blurred twin's path is derived from the MD5 by FileUtils.getBlurPath; length above
		// zero shows it was actually written, not just created.
		assertTrue(new File(FileUtils.getBlurPath(app, row.getCity_no())).length() > 0);

		// A one-element array lets the anonymous Result store the answered city id where the
		// polling callback can read it.
		final String[] answered = { null };
		Result result = new Result() {
			@Override
			public void getCityBgReq(int what, String cityid) {
				answered[0] = cityid;
			}
		};
		ProxyListener.getIns().addResultCallback(result);
		Controller.getInstance().sendGetCityBgReq(app, XIAN, 1);
		// The wait needs both the Xian answer and an empty download queue, so the checks below run
		// only after Xian's download has fully ended.
		boolean done = TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return XIAN.equals(answered[0]) && DownLoadManager.getInstance(app).getTaskCount() == 0;
			}
		}, 20000);
		// Removed before the assertions, so a failing assert does not leave this callback on the
		// ProxyListener singleton.
		ProxyListener.getIns().removeResultCallback(result);
		assertTrue(done);
		assertEquals(0, db.getCityBgs(XIAN).size());
		// The folder must hold exactly the Beijing picture, named by its MD5, and that name with
		// "_blur" appended. Sorting makes the check independent of list order, and any file kept
		// for Xian would add a third entry.
		String[] kept = picture.getParentFile().list();
		Arrays.sort(kept);
		assertEquals(Arrays.asList(row.getCity_no(), row.getCity_no() + "_blur"), Arrays.asList(kept));
	}
}
