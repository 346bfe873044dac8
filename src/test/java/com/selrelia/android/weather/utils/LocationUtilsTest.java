/*
 * Tests LocationUtils.startKindsOfLocation under Robolectric, with a shadow Geocoder that answers
 * every reverse lookup with the Address list a test puts in its static places field. Each test
 * resets that shared state in setUp, may seed a last-known network fix and a place through
 * inGuangzhou, then starts a locating round and waits on CountDownLatches for the
 * OnLocatedListener callback. Results are checked through the listener's isRegular flag and bean,
 * the LOCATION_FINISH broadcasts the shadow application records, and the MYCITY row the content
 * provider holds with extend3 = 1.
 */
package com.selrelia.android.weather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;

import com.selrelia.android.weather.lbs.OnLocatedListener;

/** Locating the current city through both locators, and saving it as the located city. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationUtilsTest.ShadowPlaceGeocoder.class)
public class LocationUtilsTest {

	/**
	 * This machine's geocoder: every Geocoder answers with the places a test sets. With
	 * baiduFailedFirst set, Baidu's lookups find nothing, and the others answer once that failure
	 * is reported.
	 */
	@Implements(Geocoder.class)
	public static class ShadowPlaceGeocoder {
		/**
		 * Shared by every shadowed Geocoder and by all tests, so setUp must clear it;
		 * getFromLocation hands back this very list rather than a copy.
		 */
		static List<Address> places = new ArrayList<Address>();
		/**
		 * When non-null, lookups from outside com.baidu.location block on this latch for up to 20
		 * seconds before they get places.
		 */
		static CountDownLatch baiduFailedFirst;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
				throws InterruptedException {
			if (baiduFailedFirst != null) {
				// Walks the current thread's stack, and any frame from a com.baidu.location class
				// makes this lookup return an empty list, which is that locator's failure.
				for (StackTraceElement caller : Thread.currentThread().getStackTrace()) {
					if (caller.getClassName().startsWith("com.baidu.location")) {
						return new ArrayList<Address>();
					}
				}
				// The result of await is ignored, so after 20 seconds the lookup answers with
				// places even if no failure was reported.
				baiduFailedFirst.await(20, TimeUnit.SECONDS);
			}
			return places;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private boolean located;
	private LocationBean bean;

	@Before
	public void setUp() {
		// Resets the static shadow state that outlives each test: storage reads as mounted, there
		// are no places, and no lookup blocks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPlaceGeocoder.places.clear();
		ShadowPlaceGeocoder.baiduFailedFirst = null;
	}

	/** A network position in Guangzhou, and its place. */
	private void inGuangzhou() {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(23.13);
		here.setLongitude(113.26);
		// Robolectric's LocationManager shadow returns this as the last known network fix.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		Address place = new Address(Locale.CHINA);
		place.setAdminArea("广东省");
		place.setLocality("广州市");
		place.setSubLocality("天河区");
		place.setAddressLine(0, "广东省广州市天河区体育西路");
		// Appended, not replacing, so calling this twice in one test would give two identical
		// places.
		ShadowPlaceGeocoder.places.add(place);
	}

	/** Starts a round and waits for its first report to the caller. */
	private void locate() throws InterruptedException {
		// Counts down on the first report only, and assertTrue fails the test if none arrives
		// within 20 seconds.
		final CountDownLatch done = new CountDownLatch(1);
		LocationUtils.getInstance().startKindsOfLocation(app, new OnLocatedListener() {
			public void onLocated(Context context, LocationBean b, boolean isRegular) {
				located = isRegular;
				bean = b;
				done.countDown();
			}
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}

	private int locationFinished() {
		int n = 0;
		// The shadow keeps every broadcast sent during the test, so this count covers all rounds
		// so far, and each LOCATION_FINISH found must carry the cityId 101280101.
		for (Intent it : shadowOf(app).getBroadcastIntents()) {
			if ("android.selrelia.intent.action.LOCATION_FINISH".equals(it.getAction())) {
				assertEquals("101280101", it.getStringExtra("cityId"));
				n++;
			}
		}
		return n;
	}

	@Test
	public void failsWithoutAPositionThenSavesTheLocatedCity() throws Exception {
		// With no fix and no places, the first round must fail: isRegular is false, bean is null,
		// and no broadcast is sent.
		locate();
		assertFalse(located);
		assertNull(bean);
		assertEquals(0, locationFinished());

		inGuangzhou();
		// The second round reuses the same singleton, now with a fix, and the city must end up as
		// the only MYCITY row with extend3 = 1.
		locate();
		assertTrue(located);
		assertEquals("101280101", bean.getCityCode());
		assertTrue(locationFinished() > 0);
		Cursor cs = app.getContentResolver().query(Uri.parse("content://com.selrelia.android.weather.provider/MYCITY"),
				null, "extend3 = ?", new String[] { "1" }, null);
		assertTrue(cs.moveToFirst());
		assertEquals("101280101", cs.getString(cs.getColumnIndex("city_id")));
		assertEquals(1, cs.getCount());
		cs.close();
	}

	@Test
	public void mapbarStillLocatesTheCityAfterBaiduFailed() throws Exception {
		inGuangzhou();
		final CountDownLatch failed = new CountDownLatch(1);
		final CountDownLatch saved = new CountDownLatch(1);
		// Set after inGuangzhou, so the other locator's lookups are held until the failure report
		// counts this latch down.
		ShadowPlaceGeocoder.baiduFailedFirst = failed;
		// A non-regular report counts down failed and releases the held lookups, while a regular
		// report counts down saved.
		LocationUtils.getInstance().startKindsOfLocation(app, new OnLocatedListener() {
			public void onLocated(Context context, LocationBean b, boolean isRegular) {
				(isRegular ? saved : failed).countDown();
			}
		});
		assertTrue(failed.await(20, TimeUnit.SECONDS));
		assertTrue(saved.await(20, TimeUnit.SECONDS));
	}
}
