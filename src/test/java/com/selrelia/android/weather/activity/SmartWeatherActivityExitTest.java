/*
 * Starts the home activity on an app marked as set up and sends back key presses straight to
 * onKeyDown. The first press is consumed, shows the exit tip and leaves the activity open. The
 * second press finishes it and kills the process, which ShadowProcess records instead of doing.
 */
package com.selrelia.android.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import android.os.Process;
import android.view.KeyEvent;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.TestEnv;
import com.selrelia.android.weather.provider.DbManager;

/** The first back press only warns; the second leaves the app and ends its process. */
@RunWith(RobolectricTestRunner.class)
public class SmartWeatherActivityExitTest {

	@After
	public void tearDown() throws Exception {
		TestEnv.settle(20000);
	}

	@Test
	public void secondBackPressLeavesTheApp() {
		TestEnv.freshApp();
		((DbManager) DbManager.getInstance(RuntimeEnvironment.getApplication())).updateSetValue("app_intial", "1");
		ActivityController<SmartWeatherActivity> controller = Robolectric.buildActivity(SmartWeatherActivity.class).setup();
		SmartWeatherActivity home = controller.get();

		// A true return means the key was consumed, so the system's default back handling does not
		// run.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(home.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());

		// The presses come right after each other, which is the case where the second one exits.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Robolectric does not end the activity on finish(), so the lifecycle is driven to destroy
		// by hand.
		controller.pause().stop().destroy();
	}
}
