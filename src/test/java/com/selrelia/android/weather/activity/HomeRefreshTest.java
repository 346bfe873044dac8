/*
 * Tests the home screen's weather refresh against StandInServers. Stored current-weather rows seed
 * each city, the home screen is launched in touch mode, and each test compares a page's
 * temperature header and the stored row after a refresh. page() finds a page by horizontal order,
 * since child order in the pager need not match position. shows() polls that header, and pull()
 * synthesises a downward drag on the window. The three tests cover a pull refresh offline and then
 * on Wi-Fi, the start-up refresh of every city with a non-first default, and a city added through
 * CityAdd.
 */
package com.selrelia.android.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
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

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selrelia.android.standin.StandInServers;
import com.selrelia.android.weather.R;
import com.selrelia.android.weather.TestEnv;
import com.selrelia.android.weather.bean.ActualBean;
import com.selrelia.android.weather.bean.MyCityBean;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.DateUtils;
import com.selrelia.android.weather.utils.MessageUtils;
import com.selrelia.android.weather.view.BaseScrollItem;

/** The home pages get their weather from the weather server. */
@RunWith(RobolectricTestRunner.class)
public class HomeRefreshTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private DbManager db;
	/**
	 * Set by start; tearDown destroys it only when a test launched the screen.
	 */
	private ActivityController<SmartWeatherActivity> controller;
	private ViewPager pager;

	/** Beijing (the shipped default city) with yesterday's weather; the app was set up before. */
	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		TestEnv.freshApp();
		db = (DbManager) DbManager.getInstance(app);
		db.updateSetValue("app_intial", "1");
		// Seeded at 25 so a page showing the server's value proves a refresh ran.
		actual("101010100", "25");
	}

	/** Its onDestroy empties the page cache that MemoryView keeps across activities. */
	@After
	public void tearDown() throws Exception {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		TestEnv.settle(20000);
		StandInServers.stop();
		MessageUtils.unInitAcceptList();
	}

	private void actual(String cityId, String now) {
		ActualBean a = new ActualBean();
		a.setActual_city_id(cityId);
		a.setActual_temp_curr(now);
		a.setActual_weather_type("0");
		a.setActual_date("2014-04-01 08:00:00");
		db.createActual(a);
	}

	private void addShanghai() {
		MyCityBean shanghai = new MyCityBean();
		shanghai.setCity_id("101020100");
		shanghai.setCity_name("上海");
		shanghai.setCity_extend3("0");
		db.createMyCity(shanghai);
		actual("101020100", "12");
	}

	/** Launches the home screen, as touched by a finger (touch mode), and waits for its pages. */
	private void start() throws Exception {
		// Set before the activity is built so its views begin in touch mode.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		controller = Robolectric.buildActivity(SmartWeatherActivity.class).setup();
		pager = (ViewPager) controller.get().findViewById(R.id.viewpager);
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null;
			}
		}, 10000));
		// A short idle lets the pages finish their first layout before tests read them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The page at a position: the pager lays its (here: all) pages out side by side, in order. */
	private BaseScrollItem page(int index) {
		// For each child, count the children lying to its left; the one with exactly index of them
		// is the page at that position, e.g. lefts 0 and 480 give the 480 child index 1. Returns
		// null before layout, which shows() treats as not ready.
		for (int i = 0; i < pager.getChildCount(); i++) {
			int before = 0;
			for (int j = 0; j < pager.getChildCount(); j++) {
				if (pager.getChildAt(j).getLeft() < pager.getChildAt(i).getLeft()) {
					before++;
				}
			}
			if (before == index) {
				return (BaseScrollItem) pager.getChildAt(i);
			}
		}
		return null;
	}

	private String text(int page, int id) {
		return ((TextView) page(page).getHeaderView().findViewById(id)).getText().toString();
	}

	private String stored(String cityId) {
		return db.getCityWthInfo(cityId).getmActualBean().getActual_temp_curr();
	}

	private boolean shows(final int page, final String temperature) throws Exception {
		return TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// page is checked for null first, since text would otherwise throw before the
				// pages are laid out.
				return page(page) != null && temperature.equals(text(page, R.id.temperature));
			}
		}, 20000);
	}

	/** A finger pulls the current page down past its header and lets go. */
	private void pull() {
		View screen = controller.get().getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// Down at y 150, ten moves of 25 pixels ending at y 400, then up at 400 after 120 ms: a
		// 250-pixel drag.
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
		for (int i = 1; i <= 10; i++) {
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 150 + 25 * i, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void pullRefreshesTheCityOnlyWithANetwork() throws Exception {
		addShanghai();
		TestEnv.offline();
		start();
		// false skips the scroll animation; the idle after it gives the page time to settle before
		// the pull.
		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

		pull();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// The toast is read right after the offline pull, and the stored 12 shows nothing was
		// fetched.
		assertEquals(app.getString(R.string.refresh_error_net), ShadowToast.getTextOfLatestToast());
		assertEquals("12", stored("101020100"));

		TestEnv.onWifi();
		pull();
		// The second pull, now on Wi-Fi, fetches Shanghai; both the header and the stored row
		// become 9.
		assertTrue(shows(1, "9"));
		assertEquals("9", stored("101020100"));
		String published = db.getCityWthInfo("101020100").getmActualBean().getActual_date();
		// The update label wraps the formatted publish time in brackets before the release text.
		assertEquals("[" + DateUtils.formatUpdateTime(published) + "]" + app.getString(R.string.home_update_release),
				text(1, R.id.home_update_time));
		// extend2 holds the refresh time in milliseconds, which must fall within the last minute.
		assertTrue(Long.parseLong(db.getMycity("101020100").getCity_extend2()) > System.currentTimeMillis() - 60000);
	}

	/** Shanghai, second in the list, is the default city: the app opens on it and refreshes both. */
	@Test
	public void startUpRefreshesEveryCity() throws Exception {
		addShanghai();
		db.updateMycityDefault("1", "101020100", "0");
		TestEnv.onWifi();
		start();
		// Item 1 shows the app opened on the default city rather than the first.
		assertEquals(1, pager.getCurrentItem());

		assertTrue(shows(1, "9"));
		// Beijing, the non-default city, is refreshed at start too, including its seven forecast
		// rows.
		assertTrue(shows(0, "3"));
		assertEquals("3", stored("101010100"));
		assertEquals(7, db.getCityWthInfo("101010100").getmForecastBeans().size());
	}

	@Test
	public void anAddedCityGetsItsWeather() throws Exception {
		TestEnv.offline();
		start();
		// Offline at launch so the start-up refresh fetches nothing; Wi-Fi is turned on only
		// before CityAdd.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		page(0).findViewById(R.id.addLocationButton).performClick();
		Intent add = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(CityAdd.class.getName(), add.getComponent().getClassName());

		TestEnv.onWifi();
		CityAdd cityAdd = Robolectric.buildActivity(CityAdd.class, add).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView hotCities = (GridView) cityAdd.findViewById(R.id.hotCityGrid);
		// The fifth hot-city tile; the assertions below show it is 杭州, id 101210101.
		hotCities.performItemClick(hotCities.getChildAt(4), 4, 4);
		// Picking a city closes CityAdd at once; the home screen then gains a second page and
		// fetches its weather.
		assertTrue(cityAdd.isFinishing());

		assertTrue(shows(1, "8"));
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("杭州", ((TextView) page(1).findViewById(R.id.location)).getText().toString());
		assertEquals("8", stored("101210101"));
	}
}
