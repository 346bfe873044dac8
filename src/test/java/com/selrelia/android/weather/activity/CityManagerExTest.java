/*
 * Drives the city manager in two scenarios. The first stores two cities offline and opens the home
 * screen. It launches the manager by replaying the intent the home screen started for a result,
 * deletes one tile in edit mode and marks another as default. It then checks the stored list and
 * that the home pager shrinks. The second starts the manager on its own with Wi-Fi and
 * StandInServers up, taps refresh-all and waits for both the refresh flag and the spinner
 * animation to clear.
 */
package com.selrelia.android.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.selrelia.android.standin.StandInServers;
import com.selrelia.android.weather.R;
import com.selrelia.android.weather.TestEnv;
import com.selrelia.android.weather.bean.MyCityBean;
import com.selrelia.android.weather.provider.DbManager;

/**
 * The city manager opened from the home page deletes a city and sets another as default, and
 * refreshes every city.
 */
@RunWith(RobolectricTestRunner.class)
public class CityManagerExTest {

	@After
	public void tearDown() throws Exception {
		TestEnv.settle(20000);
	}

	@Test
	public void deletesACityAndSetsTheDefault() throws Exception {
		TestEnv.freshApp();
		TestEnv.offline();
		DbManager db = (DbManager) DbManager.getInstance(RuntimeEnvironment.getApplication());
		db.updateSetValue("app_intial", "1");
		// These join the city a fresh app already holds, which the later assertions expect at
		// index 0, so three cities exist before the delete.
		for (String id : new String[] {"101020100", "101210101"}) {
			MyCityBean city = new MyCityBean();
			city.setCity_id(id);
			city.setCity_extend3("0"); // not located, as CityAdd saves it
			db.createMyCity(city);
		}
		ActivityController<SmartWeatherActivity> home = Robolectric.buildActivity(SmartWeatherActivity.class).setup();
		final ViewPager pager = (ViewPager) home.get().findViewById(R.id.viewpager);
		// A count of 3 covers the shipped city and the two added here.
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// the page on screen and the next one are built
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 3 && pager.getChildCount() == 2;
			}
		}, 10000));

		// The location label starts the manager for a result; that recorded intent is reused to
		// build the manager.
		pager.getChildAt(0).findViewById(R.id.location).performClick();
		ActivityController<CityManagerEx> manager = Robolectric.buildActivity(CityManagerEx.class,
				shadowOf(home.get()).getNextStartedActivityForResult().intent).setup();
		GridView grid = (GridView) manager.get().findViewById(R.id.my_city);
		// Edit mode is entered first; idling the main looper lets its posted UI changes run before
		// the grid is touched.
		manager.get().findViewById(R.id.edit_city).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// In edit mode this removes the city at position 1, 101020100, as the list check shows;
		// the tile now at position 1 is then 101210101, whose default button is tapped next.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// the tile's default button carries the tile's position as its id
		grid.getChildAt(1).findViewById(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The database checks below run only after this pause.
		manager.pause();

		ArrayList<MyCityBean> cities = db.getMycitys();
		assertEquals(2, cities.size());
		assertEquals("101010100", cities.get(0).getCity_id());
		assertEquals("101210101", cities.get(1).getCity_id());
		assertEquals("101210101", db.getMyCityIdDefault());
		// The home pager picks up the deletion asynchronously, so it is polled rather than checked
		// once.
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter().getCount() == 2;
			}
		}, 10000));
		home.pause().stop().destroy();
	}

	@Test
	public void refreshingEveryCityStopsTheSpinnerAfterTheLastCity() throws Exception {
		TestEnv.freshApp();
		TestEnv.onWifi();
		StandInServers.start();
		// This test starts the servers itself, so they are stopped in finally even when an
		// assertion fails.
		try {
			DbManager db = (DbManager) DbManager.getInstance(RuntimeEnvironment.getApplication());
			db.updateSetValue("app_intial", "1");
			MyCityBean city = new MyCityBean();
			city.setCity_id("101020100");
			city.setCity_extend3("0");
			db.createMyCity(city);
			// Built without an intent, unlike the first test, which replays the home screen's.
			final CityManagerEx manager = Robolectric.buildActivity(CityManagerEx.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			// two cities and the add tile
			manager.findViewById(R.id.refresh_city).performClick();
			assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					// Both must clear: mAllRefresh drops after the last city's refresh, and the
					// refresh button loses its animation.
					return !manager.mAllRefresh && manager.findViewById(R.id.refresh_city).getAnimation() == null;
				}
			}, 20000));
		} finally {
			TestEnv.settle(20000);
			StandInServers.stop();
		}
	}
}
