/*
 * Drives AppUpgradeService through a Robolectric ServiceController with StandInServers running,
 * reading its replies from the broadcasts the shadow application records. The helper check sends
 * the GET_ACTION command and returns the first result broadcast. The single test changes the
 * installed PackageInfo's versionCode and signatures to steer the service from "nothing newer" to
 * offering 1.1. It then opens the UpgradeNotification dialog, starts the download from its install
 * button, and checks that a differently signed archive is not installed.
 */
package com.selrelia.android.appupgrade.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.selrelia.android.appupgrade.utils.SystemUtils;
import com.selrelia.android.net.download.DownLoadManager;
import com.selrelia.android.standin.StandInServers;
import com.selrelia.android.weather.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

/** The update check against the stand-in update server, the dialog, the download and the refused install. */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeServiceTest {
	private Application app;
	private ShadowPackageManager pm;

	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		app = RuntimeEnvironment.getApplication();
		pm = shadowOf(app.getPackageManager());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() throws Exception {
		// Waits for the app's threads and posted broadcasts to finish before the servers stop, so
		// none of them runs into the next test.
		TestEnv.settle(20000);
		StandInServers.stop();
	}

	private Intent check(ServiceController<AppUpgradeService> service, String type) throws Exception {
		// Counting broadcasts first makes the result the one at index before, not one left over
		// from an earlier check.
		int before = shadowOf(app).getBroadcastIntents().size();
		Intent it = new Intent(app, AppUpgradeService.class);
		it.putExtra("Action", AppUpgradeService.GET_ACTION);
		it.putExtra("type", type);
		service.withIntent(it).startCommand(0, 1);
		// Polls up to 500 times at 20 ms, about 10 s, for the service's broadcast; on a timeout
		// the get below fails with an index error.
		for (int i = 0; i < 500 && shadowOf(app).getBroadcastIntents().size() == before; i++) {
			Thread.sleep(20);
		}
		Intent result = shadowOf(app).getBroadcastIntents().get(before);
		assertEquals(AppUpgradeService.GET_ACTION_RESULT, result.getAction());
		return result;
	}

	@Test
	public void checkOffersNewerReleaseDownloadsItAndRefusesItsSignature() throws Exception {
		ServiceController<AppUpgradeService> service = Robolectric.buildService(AppUpgradeService.class).create();
		// This mutable PackageInfo is what the package manager reports for the app, so edits to
		// versionCode and signatures take effect without reinstalling.
		PackageInfo own = pm.getInternalMutablePackageInfo(app.getPackageName());

		// already at the newest release: the automatic check says so and opens nothing
		own.versionCode = 2;
		assertFalse(check(service, null).getBooleanExtra("check_result", true));
		assertNull(shadowOf(app).getNextStartedActivity());

		// an older version: the user's check finds 1.1 and opens the dialog with it
		own.versionCode = 1;
		// The installed signature is set to differ from the archive's signature set below.
		own.signatures = new Signature[] { new Signature("beef") };
		File apk = new File(SystemUtils.getSavePath(app, 1), "weather-1.1.apk");
		long size = new File("stubs/server/data/files/weather-1.1.apk").length();
		Intent result = check(service, "user");
		assertTrue(result.getBooleanExtra("check_result", false));
		assertEquals("1.1", result.getStringExtra("version"));
		for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
		}
		Intent dialog = shadowOf(app).getNextStartedActivity();
		assertEquals(UpgradeNotification.class.getName(), dialog.getComponent().getClassName());
		assertEquals(size, dialog.getLongExtra("size", 0));

		UpgradeNotification screen = Robolectric.buildActivity(UpgradeNotification.class, dialog).setup().get();
		assertEquals("1.1", ((TextView) screen.findViewById(com.selrelia.android.zxtq.R.id.newversion)).getText().toString());
		assertEquals(result.getStringExtra("des"),
				((TextView) screen.findViewById(com.selrelia.android.zxtq.R.id.des)).getText().toString());

		// Install: the apk downloads under its URL name with the progress notification ...
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { new Signature("cafe") };
		// Registered before the click, so the install step's archive lookup for this path sees the
		// other signature.
		pm.setPackageArchiveInfo(apk.getPath(), archive);
		screen.findViewById(com.selrelia.android.zxtq.R.id.upgrade_install).performClick();
		// Robolectric records the started service but does not run it, so its intent is passed to
		// the controller as start id 2.
		service.withIntent(shadowOf(screen).getNextStartedService()).startCommand(0, 2);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(1415));
		for (int i = 0; i < 500 && DownLoadManager.getInstance(app).getTaskCount() > 0; i++) {
			Thread.sleep(20);
		}
		// Lets work the finished download posted to the main thread run before the checks below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(size, apk.length());

		// ... and the install step's signature check refuses it
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(nm).getNotification(1415));
	}
}
