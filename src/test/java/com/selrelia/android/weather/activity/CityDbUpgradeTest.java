/*
 * Checks the city-database upgrade from download to swap to repair. A start-page request on Wi-Fi
 * downloads the served database into the city-db folder and raises the cityDbUpgrade flag. Each
 * later start of the home screen, even offline, must then make the installed file byte-identical
 * to the served one and clear the flag. restartAndWaitForTheServedDatabase runs one home-screen
 * lifecycle and polls file MD5s. The test calls it twice: once after the download, and once after
 * truncating the installed file.
 */
package com.selrelia.android.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Application;

import com.selrelia.android.standin.StandInServers;
import com.selrelia.android.weather.TestEnv;
import com.selrelia.android.weather.controller.Controller;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.FileUtils;
import com.selrelia.android.weather.utils.MD5Util;
import com.selrelia.android.weather.utils.PreferencesUtils;

/** The 2004 reply's newer city database is downloaded, swapped in at the next start, and restored when damaged. */
@RunWith(RobolectricTestRunner.class)
public class CityDbUpgradeTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/** The database the stand-in serves as the newer version. */
	private final File served = new File("src/main/assets/CityProvider.db");
	/**
	 * Resolved in setUp from the parent of the files directory, since the application's folders
	 * are only known once the test app exists.
	 */
	private File installed;

	@Before
	public void setUp() throws Exception {
		TestEnv.freshApp();
		TestEnv.onWifi();
		StandInServers.start();
		((DbManager) DbManager.getInstance(app)).updateSetValue("app_intial", "1");
		installed = new File(app.getFilesDir().getParent(), "databases/CityProvider.db");
	}

	@After
	public void tearDown() throws Exception {
		TestEnv.settle(20000);
		StandInServers.stop();
	}

	private boolean same(File a, File b) throws Exception {
		// Compares MD5 digests of the whole files; a missing file on either side counts as
		// different, so a deleted installed database never passes.
		return a.exists() && b.exists() && MD5Util.getFileMD5String(a).equals(MD5Util.getFileMD5String(b));
	}

	/** Starts the home screen and waits until its start-up check has made the installed database the served one. */
	private void restartAndWaitForTheServedDatabase() throws Exception {
		ActivityController<SmartWeatherActivity> home = Robolectric.buildActivity(SmartWeatherActivity.class).setup();
		boolean swapped = TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The flag must also be false, which shows the start-up swap has run, not just
				// that the bytes match.
				return same(installed, served) && !PreferencesUtils.getBooleanPreference(app, "cityDbUpgrade");
			}
		}, 20000);
		// Torn down before the assertion so a failed wait still leaves no live activity behind.
		home.pause().stop().destroy();
		assertTrue(swapped);
	}

	@Test
	public void downloadsTheNewerDatabaseSwapsItInAtStartAndRestoresItWhenDamaged() throws Exception {
		// an older database is installed (a new file: the provider keeps its handle on the old one)
		assertTrue(installed.delete());
		FileOutputStream old = new FileOutputStream(installed);
		old.write("an older city database".getBytes("UTF-8"));
		old.close();

		// On Wi-Fi this request leads to the background download; the flag turning true is the
		// only signal that it finished.
		Controller.getInstance().getStartPage(app);
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return PreferencesUtils.getBooleanPreference(app, "cityDbUpgrade");
			}
		}, 20000));
		// The download lands in the city-db folder and not over the installed file; the swap waits
		// for the next start.
		assertTrue(same(new File(FileUtils.getCityDbPath(app), "CityProvider.db"), served));
		assertEquals("2", PreferencesUtils.getStringPreference(app, "cityDbVersion"));

		// Offline, so the swap can only use the copy already downloaded.
		TestEnv.offline();
		restartAndWaitForTheServedDatabase();

		RandomAccessFile damaged = new RandomAccessFile(installed, "rw");
		// Halving the length changes its MD5, so the second restart must bring the file back to
		// the served bytes.
		damaged.setLength(installed.length() / 2);
		damaged.close();
		restartAndWaitForTheServedDatabase();
	}
}
