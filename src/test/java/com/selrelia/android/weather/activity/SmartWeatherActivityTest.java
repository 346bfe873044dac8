/*
 * Builds SmartWeatherActivity over two saved cities, each with stored current weather, then waits
 * until its ViewPager holds both pages. The tests read each page's location and header fields.
 * They check that a drop in one page's drag list notifies another page's order adapter. They also
 * check that a reminder or weather-notification intent delivered through newIntent changes the
 * current item.
 */
package com.selrelia.android.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import com.selrelia.android.draglistview.DragSortListView;
import com.selrelia.android.weather.R;
import com.selrelia.android.weather.TestEnv;
import com.selrelia.android.weather.bean.ActualBean;
import com.selrelia.android.weather.bean.MyCityBean;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.WeatherUtils;
import com.selrelia.android.weather.view.BaseScrollItem;

/** The home pager shows one page per saved city with its stored weather; notification taps select a page. */
@RunWith(RobolectricTestRunner.class)
public class SmartWeatherActivityTest {

	/**
	 * The controller is kept so the lifecycle can be driven: newIntent in tap, and destroy in
	 * finish.
	 */
	private ActivityController<SmartWeatherActivity> controller;
	private ViewPager pager;

	/**
	 * The low goes to extend1 and the high to extend2, in the same layout the other tests seed.
	 */
	private static void actual(DbManager db, String cityId, String now, String low, String high, String type) {
		ActualBean a = new ActualBean();
		a.setActual_city_id(cityId);
		a.setActual_temp_curr(now);
		a.setActual_extend1(low);
		a.setActual_extend2(high);
		a.setActual_weather_type(type);
		db.createActual(a);
	}

	private BaseScrollItem page(int index) {
		// This assumes the pager's child order matches page order. That holds only while both
		// pages are attached, which the fixture waits for.
		return (BaseScrollItem) pager.getChildAt(index);
	}

	private static String text(android.view.View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Beijing (the shipped default city) and Shanghai, both with stored weather; the app was set up before. */
	@Before
	public void startWithTwoCities() throws Exception {
		TestEnv.freshApp();
		DbManager db = (DbManager) DbManager.getInstance(RuntimeEnvironment.getApplication());
		db.updateSetValue("app_intial", "1");
		MyCityBean shanghai = new MyCityBean();
		shanghai.setCity_id("101020100");
		shanghai.setCity_name("上海");
		db.createMyCity(shanghai);
		actual(db, "101010100", "25", "18", "28", "0");
		actual(db, "101020100", "12", "8", "15", "7");

		// setup() starts the activity while its city-reading thread may still be running, so the
		// pager can be empty at this point.
		controller = Robolectric.buildActivity(SmartWeatherActivity.class).setup();
		pager = (ViewPager) controller.get().findViewById(R.id.viewpager);
		// the pages are built once the start thread has read the cities, then laid out
		TestEnv.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait succeeds only when exactly two pages exist. The result of waitUntil is
				// not asserted, so a timeout surfaces later as failing page lookups.
				return pager.getChildCount() == 2;
			}
		}, 5000);
	}

	/** Its onDestroy empties the page cache that MemoryView keeps across activities. */
	@After
	public void finish() throws Exception {
		// The lifecycle has to reach destroy so onDestroy clears MemoryView's cache before the
		// next test builds another activity.
		controller.pause().stop().destroy();
		TestEnv.settle(20000);
	}

	@Test
	public void homePagerShowsOnePagePerSavedCity() {
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("北京", text(page(0), R.id.location));
		// The temperature lives in the header view, not in the page's own tree.
		assertEquals("25", text(page(0).getHeaderView(), R.id.temperature));

		pager.setCurrentItem(1);
		// Idling lets the page change settle before the current item is read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("上海", text(page(1), R.id.location));
		assertEquals("12", text(page(1).getHeaderView(), R.id.temperature));
		assertEquals("8°", text(page(1).getHeaderView(), R.id.temp_low));
		assertEquals(WeatherUtils.getWeatherDescFromCodeCN("7"), text(page(1).getHeaderView(), R.id.weather_description));
	}

	@Test
	public void aDropOnOnePageResetsTheOrderOnTheOthers() {
		// A one-element array lets the anonymous observer set a flag the test can read.
		final boolean[] reset = {false};
		page(1).getOrderAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				reset[0] = true;
			}
		});
		((DragSortListView) page(0).findViewById(R.id.drag_list)).moveItem(0, 0);
		// Moving item 0 onto 0 changes nothing in the list, yet it still counts as a drop, and the
		// idle delivers the resulting change to page 1.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reset[0]);
	}

	/** The platform pauses the activity around each new intent, as a notification tap does. */
	private void tap(Intent intent) {
		// newIntent between pause and resume follows what the platform does, so the activity
		// handles it where it would on a notification tap.
		controller.pause().newIntent(intent).resume();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reminderAndWeatherNotificationTapsSelectTheirCity() {
		// The city_name extra carries Shanghai's id, which selects page 1.
		tap(new Intent("com.selrelia.android.weather.action.reminder").putExtra("city_name", "101020100"));
		assertEquals(1, pager.getCurrentItem());
		// An intent marked isFromNotifiction goes back to page 0.
		tap(new Intent("com.selrelia.android.weather.action.HomeActivity").putExtra("isFromNotifiction", true));
		assertEquals(0, pager.getCurrentItem());
	}
}
