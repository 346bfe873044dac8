package com.selrelia.android.weather;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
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
	 * External storage mounted, and a DbManager bound to this test's application. The app's
	 * background threads left by an earlier test end first: one still running would bind the
	 * new DbManager to that test's application.
	 */
	public static void freshApp() {
		awaitAppThreads();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ReflectionHelpers.setStaticField(DbManager.class, "dbManager", null);
	}

	/** Waits (10 s at most) until no other thread runs the app's code. */
	public static void awaitAppThreads() {
		for (int tries = 0; tries < 200; tries++) {
			boolean busy = false;
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement frame : e.getValue()) {
					busy |= e.getKey() != Thread.currentThread() && frame.getClassName().startsWith("com.selrelia.android");
				}
			}
			if (!busy) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException ignored) {
				return;
			}
		}
	}

	/** A connected Wi-Fi network, named as HttpOperation and SystemUtils read it. */
	public static void onWifi() {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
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
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call()) {
				return true;
			}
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
