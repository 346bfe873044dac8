package com.selrelia.android.weather.activity;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelia.android.standin.StandInServers;
import com.selrelia.android.standin.WeatherServer;
import com.selrelia.android.weather.R;
import com.selrelia.android.weather.TestEnv;
import com.selrelia.android.weather.utils.FileUtils;
import com.selrelia.android.weather.utils.MD5Util;
import com.selrelia.android.weather.utils.PreferencesUtils;

/**
 * A recommended app downloads from the list and from its detail screen; the stand-in serves
 * a3's apk only half-way at first, so a cancel there and a new start resume it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherRecommendActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<WeatherRecommendActivity> controller;
	private ListView list;

	@Before
	public void openTheList() throws Exception {
		TestEnv.freshApp();
		TestEnv.onWifi();
		StandInServers.start();
		controller = Robolectric.buildActivity(WeatherRecommendActivity.class).setup();
		list = (ListView) controller.get().findViewById(R.id.weather_recommend_list);
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.findViewWithTag("\u0001a3") != null;
			}
		}, 20000));
	}

	@After
	public void tearDown() throws Exception {
		controller.pause().stop().destroy();
		TestEnv.settle(20000);
		StandInServers.stop();
	}

	private int rate(String id) {
		return PreferencesUtils.getIntegerPreference(app, "download_rate_" + id);
	}

	private void waitForHalfWay(final String id) throws Exception {
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rate(id) > 0 && rate(id) < 100;
			}
		}, 20000));
	}

	/** Waits for the package installer on the downloaded apk, which must be whole. */
	private void waitForInstaller(final Activity screen) throws Exception {
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(screen).peekNextStartedActivity() != null;
			}
		}, 20000));
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		File apk = new File(install.getData().getPath());
		assertEquals(apk.getParent(), new File(FileUtils.getRecommendApps(app)).getPath());
		assertEquals(apk.getName(), MD5Util.getFileMD5String(apk) + ".apk");
	}

	private void tapState(String id) {
		((View) list.findViewWithTag("\u0001" + id).getParent()).performClick();
	}

	@Test
	public void downloadsFromTheListReportingIt() throws Exception {
		final int before = WeatherServer.appReports().size();
		tapState("a2");
		waitForInstaller(controller.get());
		assertEquals(100, rate("a2"));
		assertEquals(app.getString(R.string.weather_recommend_state_install),
				((TextView) list.findViewWithTag("\u0001a2")).getText().toString());
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return WeatherServer.appReports().subList(before, WeatherServer.appReports().size())
						.containsAll(Arrays.asList("a2:1", "a2:2"));
			}
		}, 20000));

		tapState("a3");
		waitForHalfWay("a3");
		tapState("a3");
		tapState("a3");
		waitForInstaller(controller.get());
		assertEquals(100, rate("a3"));
	}

	@Test
	public void downloadsFromTheDetailScreen() throws Exception {
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent detail = shadowOf(controller.get()).getNextStartedActivity();
		final WeatherRecommendDetailActivity screen = Robolectric
				.buildActivity(WeatherRecommendDetailActivity.class, detail).setup().get();
		final TextView button = (TextView) screen.findViewById(R.id.recommend_detail_download_button);
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return button.hasOnClickListeners();
			}
		}, 20000));

		button.performClick();
		waitForHalfWay("a3");
		button.performClick();
		button.performClick();
		waitForInstaller(screen);
		assertEquals(100, rate("a3"));
		assertEquals(app.getString(R.string.weather_recommend_state_install), button.getText().toString());
	}

	@Test
	public void showsAnAppInstalledAtTheListedVersionAsInstalled() throws Exception {
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.example.notes";
		notes.versionCode = 13;
		shadowOf(app.getPackageManager()).installPackage(notes);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals(app.getString(R.string.weather_recommend_state_installed),
				((TextView) row.findViewWithTag("\u0001a2")).getText().toString());
	}
}
