/*
 * Exercises the feedback screen against the Collector behind StandInServers; the Collector is
 * cleared in setUp so its list holds only this test's posts. The first test installs CrashHandler
 * and lets a thread die so a crash file is written. It restores the previous default handler, then
 * checks that an empty send only shows a hint. A filled form with the box ticked must post the
 * text, phone number and crash file and close the screen. The second test stops the servers before
 * sending and expects the failure toast with the screen left open.
 */
package com.selrelia.android.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selrelia.android.standin.Collector;
import com.selrelia.android.standin.StandInServers;
import com.selrelia.android.weather.R;
import com.selrelia.android.weather.TestEnv;
import com.selrelia.android.weather.utils.CrashHandler;

/** Feedback reaches the collector, with the crash file CrashHandler wrote when the box is ticked. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.freshApp();
		TestEnv.onWifi();
		StandInServers.start();
		Collector.clear();
	}

	@After
	public void tearDown() throws Exception {
		TestEnv.settle(20000);
		StandInServers.stop();
	}

	@Test
	public void sendsTextAndCrashFileOnlyWhenThereIsSomethingToSend() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Kept and put back after the crash so the handler set up by CrashHandler does not outlive
		// this test.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		CrashHandler.getInstance().init(app);
		Thread crashing = new Thread() {
			public void run() {
				throw new IllegalStateException("boom");
			}
		};
		crashing.start();
		// join returns only after the dying thread has run its uncaught-exception handling, so the
		// crash file exists before the screen reads it.
		crashing.join();
		Thread.setDefaultUncaughtExceptionHandler(before);

		final FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// no text and no box: only the hint, nothing is sent
		screen.findViewById(R.id.feed_back_send).performClick();
		assertEquals(app.getString(R.string.feed_back_tip), ShadowToast.getTextOfLatestToast());
		// Still open shows the empty form was rejected without closing.
		assertFalse(screen.isFinishing());

		((EditText) screen.findViewById(R.id.feed_back_edit)).setText("测试");
		((EditText) screen.findViewById(R.id.user_tel_edit)).setText("13800000000");
		((CheckBox) screen.findViewById(R.id.feed_back_check)).setChecked(true);
		screen.findViewById(R.id.feed_back_send).performClick();
		// The send completes asynchronously; the screen finishing is the sign the post succeeded.
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		}, 20000));
		assertEquals(app.getString(R.string.feed_back_success), ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> received = Collector.feedbacks();
		assertEquals(1, received.size());
		// The text and the phone number are joined by two spaces in the descinfo field.
		assertTrue(received.get(0).get("descinfo").contains("测试  13800000000"));
		// file1 carries the crash file's contents, including the exception line written by
		// CrashHandler.
		assertTrue(received.get(0).get("file1").contains("java.lang.IllegalStateException: boom"));
	}

	@Test
	public void feedbackTheCollectorNeverGotKeepsTheScreenOpen() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// Stopped before the send so the post cannot reach the Collector.
		StandInServers.stop();
		FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.feed_back_edit)).setText("测试");
		screen.findViewById(R.id.feed_back_send).performClick();
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Polled because the failure toast only appears after the failed post returns.
				return app.getString(R.string.feed_back_failed).equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20000));
		assertFalse(screen.isFinishing());
	}
}
