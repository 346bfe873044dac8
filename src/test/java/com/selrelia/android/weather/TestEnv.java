/*
 * Static helpers that put the Robolectric device into the state the app expects and wait for the
 * app's background work to finish. atRest combines a scan of every thread's stack with the main
 * looper's idle state. freshApp and settle loop on it while running the main looper, and waitUntil
 * is the polling loop that settle and the tests use. onWifi and offline set the shadow
 * ConnectivityManager's active network.
 */
package com.selrelia.android.weather;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.selrelia.android.weather.provider.DbManager;

/** The device state the app's jobs need under Robolectric, shared by the tests. */
public class TestEnv {

	/**
	 * External storage mounted, and a DbManager and content provider bound to this test's
	 * application. What an earlier test left running ends first (10 s at most): its threads, and
	 * the broadcasts they sent to the main looper after that test ended. Such a thread binds the
	 * DbManager, or opens the provider on its own files, for that test's application.
	 */
	public static void freshApp() {
		// At most 200 rounds of 50 ms, the 10 s limit; an interrupt ends the wait early, and the
		// reset below still runs.
		for (int tries = 0; tries < 200 && !atRest(); tries++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException ignored) {
				break;
			}
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowContentResolver.reset();
		// Nulls the static dbManager field so the DbManager singleton is not reused from an
		// earlier test.
		ReflectionHelpers.setStaticField(DbManager.class, "dbManager", null);
	}

	/**
	 * True when no other thread runs the app's code and nothing is due on the main looper: the
	 * app's threads and the broadcasts they sent have all been done.
	 */
	public static boolean atRest() {
		return !appThreadsBusy() && shadowOf(Looper.getMainLooper()).isIdle();
	}

	/**
	 * Runs the main looper until the app is at rest or the time is up; returns whether it is.
	 * Tests call it before they end (and stop the stand-in servers): an app thread that outlives
	 * its test can hang for good in a SharedPreferences commit that Robolectric's reset dropped,
	 * or open the next test's content provider on its own test's files.
	 */
	public static boolean settle(long millis) throws Exception {
		return waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return atRest();
			}
		}, millis);
	}

	/**
	 * A thread of the app's classes (a {@code new Thread() {...}}) counts from its start(), before
	 * it shows any frame; any other thread while it runs the app's code. A thread waiting in its
	 * looper for a message (the app's location threads loop for good) and the stand-in servers'
	 * threads do not count.
	 */
	private static boolean appThreadsBusy() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			boolean app = e.getKey().getClass().getName().startsWith("com.selrelia.android");
			boolean waiting = false;
			for (StackTraceElement frame : e.getValue()) {
				String name = frame.getClassName();
				app |= name.startsWith("com.selrelia.android") && !name.startsWith("com.selrelia.android.standin");
				waiting |= "nativePollOnce".equals(frame.getMethodName());
			}
			// The calling thread is excluded, since it is the one running the check.
			if (app && !waiting && e.getKey() != Thread.currentThread()) {
				return true;
			}
		}
		return false;
	}

	/** A connected Wi-Fi network, named as HttpOperation and SystemUtils read it. */
	public static void onWifi() {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// ShadowNetworkInfo.newInstance takes no type name, so the field is set by reflection.
		ReflectionHelpers.setField(info, "mTypeName", "WIFI");
		shadowOf(connectivity()).setActiveNetworkInfo(info);
	}

	/** No network at all. */
	public static void offline() {
		shadowOf(connectivity()).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the condition holds or the time is up; returns the condition. */
	public static boolean waitUntil(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Each round advances the main looper by 10 ms of its clock, then sleeps 20 ms of real
			// time so other threads can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			// The condition is checked before the deadline, so it is evaluated at least once even
			// when millis is 0.
			if (condition.call()) {
				return true;
			}
			// The deadline is wall-clock time, not looper time: waitUntil(c, 3000) with a
			// never-true c returns false after about 3 s.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
