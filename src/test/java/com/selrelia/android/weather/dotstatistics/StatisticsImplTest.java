/*
 * Writes statistics dots through StatisticsImpl and waits for its file to grow. It renames today's
 * file to yesterday's name and writes a new dot for today. A connectivity broadcast then goes to
 * AutoUpdateReceiver, and the tasks queued on StatisticsImpl's executor are run by hand. Only the
 * past day's dot reaches Collector, and that file is deleted while today's remains.
 */
package com.selrelia.android.weather.dotstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.content.Intent;

import com.selrelia.android.standin.Collector;
import com.selrelia.android.standin.StandInServers;
import com.selrelia.android.weather.TestEnv;
import com.selrelia.android.weather.receiver.AutoUpdateReceiver;
import com.selrelia.android.weather.utils.FileUtils;
import com.selrelia.android.weather.utils.PreferencesUtils;

/** Dots of a past day go to the collector on a network change and their file is deleted; today's stay. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsImplTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestEnv.freshApp();
		TestEnv.onWifi();
		// Collector is cleared after the servers start, so dots() holds only what this test
		// uploads.
		StandInServers.start();
		Collector.clear();
		app = RuntimeEnvironment.getApplication();
		// the singleton keeps the writer made with an earlier test's application, and its
		// executor the dots and uploads earlier tests scheduled
		ReflectionHelpers.setField(StatisticsImpl.getIns(), "dotStatistics", null);
		// Clearing the queue drops tasks left by earlier tests, so the loop below runs only what
		// this test schedules.
		executor().getQueue().clear();
	}

	@After
	public void tearDown() throws Exception {
		TestEnv.settle(20000);
		StandInServers.stop();
	}

	/**
	 * The executor is a private static field read by reflection, so renaming the field breaks this
	 * test.
	 */
	private static ScheduledThreadPoolExecutor executor() {
		return (ScheduledThreadPoolExecutor) ReflectionHelpers.getStaticField(StatisticsImpl.class, "mScheduledExecutor");
	}

	private File writeDot(String code) throws Exception {
		final File file = new File(FileUtils.getStatisticPathIncludeName(app));
		// The length is taken before writing, and the write counts as done once the file is
		// longer. The writer runs off the test thread.
		final long length = file.length();
		StatisticsImpl.getIns().writeDot(app, new DotInfo(code, System.currentTimeMillis()));
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return file.length() > length;
			}
		}, 10000));
		return file;
	}

	@Test
	public void uploadsAndDeletesPastDaysOnNetworkChange() throws Exception {
		// yesterday's file, named as the app names it for that day
		File today = writeDot(DotConstant.DOT_CITY_ADD);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String now = day.format(new Date());
		// The file name is expected to contain today's date as yyyy-MM-dd. Replacing it with the
		// date one day earlier, now minus 86,400,000 ms, gives yesterday's name.
		File yesterday = new File(today.getParent(), today.getName().replace(now,
				day.format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L))));
		// After the rename, the next writeDot starts a new file under today's name.
		assertTrue(today.renameTo(yesterday));
		writeDot(DotConstant.DOT_LAUNCH_WEATHER);

		// hasUserRequest is set to true before the broadcast, ahead of the network-change
		// handling.
		PreferencesUtils.setBooleanPreference(app, "hasUserRequest", true);
		new AutoUpdateReceiver().onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		// the upload it scheduled a minute ahead runs now
		BlockingQueue<Runnable> queue = executor().getQueue();
		// The queued tasks are copied first, and each one is run only if this loop is the one that
		// removed it, so a task is never run twice.
		for (Runnable task : queue.toArray(new Runnable[0])) {
			if (queue.remove(task)) {
				task.run();
			}
		}

		List<String> dots = Collector.dots();
		// Exactly one upload arrives, the renamed past day's. Today's dot is not sent.
		assertEquals(1, dots.size());
		assertTrue(dots.get(0).contains(DotConstant.DOT_CITY_ADD + ":{\"tm\":"));
		assertFalse(dots.get(0).contains(DotConstant.DOT_LAUNCH_WEATHER));
		// The uploaded past-day file is deleted, and today's file stays for a later upload.
		assertFalse(yesterday.exists());
		assertTrue(today.exists());
	}
}
