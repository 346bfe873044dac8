/*
 * Runs SmartWeatherActivity and CityAdd together under Robolectric with the network off, checking
 * saved cities through DbManager and pages through the home ViewPager. Each test resets the app
 * with freshApp. Helpers open CityAdd from the first home page's add button by building the
 * recorded intent, tap list and grid items, and wait up to 10 s for the pager to reach an expected
 * page count. tearDown destroys home before settling, so its background work ends within the test.
 */
package com.selrelia.android.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.TestEnv;
import com.selrelia.android.weather.provider.DbManager;

/**
 * Up to locating, the first start opens CityAdd and marks the app set up. Without the weather
 * fetch, a city picked in CityAdd opened from home is saved and gets a page, a saved one is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CityAddTest {

	private Application app;
	private DbManager db;
	private ActivityController<SmartWeatherActivity> home;
	private ViewPager pager;

	@Before
	public void setUp() {
		TestEnv.freshApp();
		// Offline, so no weather fetch starts and only the database and pages change.
		TestEnv.offline();
		app = RuntimeEnvironment.getApplication();
		db = (DbManager) DbManager.getInstance(app);
	}

	@After
	public void tearDown() throws Exception {
		if (home != null) {
			home.pause().stop().destroy();
		}
		TestEnv.settle(20000);
	}

	private void waitFor(Callable<Boolean> condition) throws Exception {
		assertTrue(TestEnv.waitUntil(condition, 10000));
	}

	private void startHome() throws Exception {
		home = Robolectric.buildActivity(SmartWeatherActivity.class).setup();
		pager = (ViewPager) home.get().findViewById(R.id.viewpager);
	}

	/** The home page of the shipped city; its "+" opens CityAdd. */
	private CityAdd openCityAddFromHome() throws Exception {
		if (home == null) {
			// With app_intial at 1, home skips the first-start redirect to CityAdd that the first
			// test checks.
			db.updateSetValue("app_intial", "1");
			startHome();
		}
		// One pager child per saved city; clicking before the pages exist would find no child 0.
		final int pages = db.getMycitys().size();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getChildCount() == pages;
			}
		});
		pager.getChildAt(0).findViewById(R.id.addLocationButton).performClick();
		CityAdd add = Robolectric.buildActivity(CityAdd.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return add;
	}

	/** CityAdd closes, the city is saved last, and home shows a last page for it. */
	private void assertAdded(CityAdd add, String id, String name) throws Exception {
		assertTrue(add.isFinishing());
		// Index 1, because the shipped city occupies index 0 and a new city is saved second.
		assertEquals(id, db.getMycitys().get(1).getCity_id());
		final String shown = name;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getChildCount() == 2 && shown.equals(pageOnScreen());
			}
		});
		// The pager also moves to the new, last page.
		assertEquals(1, pager.getCurrentItem());
	}

	/** The city name on the page the pager shows. */
	private String pageOnScreen() {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page on screen is the child whose left edge equals the pager's horizontal
			// scroll.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return ((TextView) pager.getChildAt(i).findViewById(R.id.location)).getText().toString();
			}
		}
		return null;
	}

	private static void tap(AbsListView list, int position) {
		// The child index equals the adapter position only while the list is not scrolled, as in
		// these short lists; the id passed is the position too.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void firstStartOpensCityAddAndMarksTheAppSetUp() throws Exception {
		startHome();
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(app).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(CityAdd.class.getName(), next[0].getComponent().getClassName());
		assertEquals("true", next[0].getStringExtra("firstInitial"));
		assertEquals("1", db.getSetValue("app_intial"));
	}

	@Test
	public void aCityFromTheSearchListGetsAPage() throws Exception {
		CityAdd add = openCityAddFromHome();
		((EditText) add.findViewById(R.id.queryCityText)).setText("杭");
		final ListView list = (ListView) add.findViewById(R.id.cityList);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 1;
			}
		});
		assertEquals("杭州", ((TextView) list.getChildAt(0).findViewById(R.id.citylst_ct)).getText().toString());
		tap(list, 0);
		assertAdded(add, "101210101", "杭州");
	}

	@Test
	public void aHotCityGetsAPageOnceThenIsRefused() throws Exception {
		CityAdd add = openCityAddFromHome();
		// Grid position 1 is expected to be 上海, with id 101020100.
		tap((GridView) add.findViewById(R.id.hotCityGrid), 1);
		assertAdded(add, "101020100", "上海");

		CityAdd again = openCityAddFromHome();
		tap((GridView) again.findViewById(R.id.hotCityGrid), 1);
		// A second pick of the same city shows the city_exist toast, keeps CityAdd open and saves
		// nothing.
		assertEquals(app.getString(R.string.city_exist), ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		assertEquals(2, db.getMycitys().size());
	}
}
