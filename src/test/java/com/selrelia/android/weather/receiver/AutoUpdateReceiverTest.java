/*
 * Sends broadcasts to the app the way other apps and the system would, then checks the broadcasts
 * it sends back and what it stores. ask remembers how many broadcasts already exist, sends the
 * request and polls only newer ones, so an earlier answer with the same action cannot satisfy a
 * later request. beijingFromServer uses a location-finished broadcast to make the app fetch
 * Beijing from StandInServers. It waits until seven forecast rows and seven index rows are stored,
 * and the query test then reads that data back. Tests run with the zh-rCN resource qualifier.
 * Servers start before the app is reset.
 */
package com.selrelia.android.weather.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.selrelia.android.standin.StandInServers;
import com.selrelia.android.weather.R;
import com.selrelia.android.weather.TestEnv;
import com.selrelia.android.weather.activity.SettingActivity;
import com.selrelia.android.weather.beans.PsCity;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.PreferencesUtils;
import com.selrelia.android.weather.utils.WeatherUtils;

/** What other apps and the system ask of AutoUpdateReceiver. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AutoUpdateReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final DbManager db = (DbManager) DbManager.getInstance(app);

	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		TestEnv.freshApp();
		TestEnv.onWifi();
	}

	@After
	public void tearDown() throws Exception {
		TestEnv.settle(20000);
		StandInServers.stop();
	}

	/** Sends the request and waits for the answer with the given action. */
	private Intent ask(Intent request, final String answer) throws Exception {
		// before is the index of the first broadcast this request can cause.
		final int before = shadowOf(app).getBroadcastIntents().size();
		app.sendBroadcast(request);
		final Intent[] found = new Intent[1];
		assertTrue(answer, TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<Intent> sent = shadowOf(app).getBroadcastIntents();
				// No break: the loop keeps the last match among the new broadcasts, so when
				// several answers arrive the newest wins.
				for (int i = before; i < sent.size(); i++) {
					if (answer.equals(sent.get(i).getAction())) {
						found[0] = sent.get(i);
					}
				}
				return found[0] != null;
			}
		}, 20000));
		return found[0];
	}

	/** Beijing's weather as the server gives it, stored the way a location fix stores it. */
	private void beijingFromServer() throws Exception {
		Intent located = new Intent("android.selrelia.intent.action.LOCATION_FINISH");
		// type 1 with a city id is the location-fix form the receiver handles.
		located.putExtra("type", 1);
		located.putExtra("cityId", "101010100");
		// The finish answer carries state 3. The rows can still be written after it arrives, which
		// is why the next wait polls the database.
		assertEquals(3, ask(located, "android.selrelia.intent.action.WEATHER_PDATE_FINISH").getIntExtra("state", 0));
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return db.getCityForecast("101010100").size() == 7 && db.getExp("101010100").size() == 7;
			}
		}, 20000));
	}

	@Test
	public void otherAppsGetTheStoredWeatherIndexesForecastAndCities() throws Exception {
		beijingFromServer();
		// The request names no city. The answer is for Beijing, the only stored city, and its
		// cityid comes back with a "CN" prefix.
		Intent now = ask(new Intent("android.selrelia.intent.action.GET_WEATHER_DATA"), "android.selrelia.intent.action.WEATHER_DATA");
		assertEquals("北京", now.getStringExtra("city"));
		assertEquals("3", now.getStringExtra("cTemp"));
		assertEquals("-5", now.getStringExtra("lTemp"));
		assertEquals(WeatherUtils.getWeatherCNFromExactCode(1), now.getStringExtra("weatherDes"));
		assertEquals("CN101010100", now.getStringExtra("cityid"));
		assertEquals("85", now.getStringExtra("pm_aqi"));

		// Indexes are requested by city name rather than id. The first entry is the clothing index
		// with its server text.
		Intent indexes = ask(new Intent("android.selrelia.intent.action.GET_EXPONENT").putExtra("city", "北京"), "android.selrelia.intent.action.Exponent");
		assertEquals("穿衣指数", indexes.getStringArrayListExtra("ExpName").get(0));
		assertEquals("天气较冷，宜穿夹克、风衣加毛衣。", indexes.getStringArrayListExtra("ExpDetail").get(0));

		// days 1..5 are today and the four after it: today cloudy -5..3, then sunny -7..2
		Intent days = ask(new Intent("android.selrelia.intent.action.GET_FEATURE_WEATHER_DATA").putExtra("city", "北京"), "android.selrelia.intent.action.FEATURE_WEATHER_DATA");
		// date_1 must equal today's date as yyyyMMdd in the default time zone. Day 1 is therefore
		// today, and lTemp_2 is the following day's low.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), days.getStringExtra("date_1"));
		assertEquals("3", days.getStringExtra("hTemp_1"));
		assertEquals("-7", days.getStringExtra("lTemp_2"));
		assertEquals(WeatherUtils.getWeatherCNFromExactCode(1), days.getStringExtra("weatherDes_1"));
		assertEquals(WeatherUtils.getWeatherCNFromExactCode(0), days.getStringExtra("weatherDes_2"));
		// weatherType_1 is not the raw code 1 but the number WeatherUtils.getOldWeatherType maps
		// it to.
		assertEquals(WeatherUtils.getOldWeatherType(app, 1), days.getIntExtra("weatherType_1", -1));

		Intent cities = ask(new Intent("android.selrelia.intent.action.GET_CITY_LIST_DATA"), "android.selrelia.intent.action.CITY_LIST_DATA");
		// Writing the Intent to a Parcel and reading it back imitates delivery to another process,
		// so the PsCity list must survive Parcelable marshalling. The class loader is set before
		// the list is read because the extras are unparcelled on first access.
		Parcel parcel = Parcel.obtain();
		cities.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		received.setExtrasClassLoader(PsCity.class.getClassLoader());
		ArrayList<PsCity> list = received.getParcelableArrayListExtra("cityList");
		assertEquals(1, list.size());
		assertEquals("101010100", list.get(0).getCityId());
		assertEquals("北京", list.get(0).getCityName());
	}

	/**
	 * Sends a broadcast and runs the main looper until idle, so receivers that work on the main
	 * thread have finished before the next assert. Unlike ask, it waits for no answer.
	 */
	private void send(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void testSwitchAndHousekeepingBroadcasts() throws Exception {
		send("com.selrelia.android.weather.TEST_OPEN");
		// A new SettingActivity is built after each switch broadcast, so each check sees the theme
		// row as it is after that broadcast.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_theme_layout).getVisibility());
		send("com.selrelia.android.weather.TEST_CLOSE");
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, settings.findViewById(R.id.setting_theme_layout).getVisibility());

		// Precondition: the guide flag is false after a reset; the package-replaced broadcast must
		// set it together with isReInstall.
		assertFalse(PreferencesUtils.getBooleanPreference(app, "isReinstall_guide"));
		send(Intent.ACTION_MY_PACKAGE_REPLACED);
		assertTrue(PreferencesUtils.getBooleanPreference(app, "isReInstall"));
		assertTrue(PreferencesUtils.getBooleanPreference(app, "isReinstall_guide"));

		// a location fix: the widgets stop spinning and the located city is fetched
		beijingFromServer();
		// A current temperature of 3 in the store shows that the located city was fetched from the
		// server.
		assertEquals("3", db.getActual("101010100").getActual_temp_curr());
	}

	/**
	 * Collects every finish broadcast in the order it was sent, old ones included.
	 */
	private List<Intent> finished() {
		List<Intent> list = new ArrayList<Intent>();
		for (Intent it : shadowOf(app).getBroadcastIntents()) {
			if ("android.selrelia.intent.action.WEATHER_PDATE_FINISH".equals(it.getAction())) {
				list.add(it);
			}
		}
		return list;
	}

	@Test
	public void refreshOfACityReportsStartThenSuccess() throws Exception {
		// The receiver reads cityID with this capitalisation, and isNew as the string "1", not a
		// boolean.
		Intent ask = new Intent("android.selrelia.intent.action.AUTOUPDATE_WEATHER");
		ask.putExtra("cityID", "101020100");
		ask.putExtra("isNew", "1");
		app.sendBroadcast(ask);

		// The wait ends at the first finish whose state is not 1. The asserts then require the
		// first finish to be state 1, the start, and the last to be state 0 with the city's code.
		// The server's 9° must also have been stored for Shanghai.
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<Intent> f = finished();
				return f.size() > 0 && f.get(f.size() - 1).getIntExtra("state", -1) != 1;
			}
		}, 20000));
		List<Intent> f = finished();
		assertEquals(1, f.get(0).getIntExtra("state", -1));
		assertEquals(0, f.get(f.size() - 1).getIntExtra("state", -1));
		assertEquals("101020100", f.get(f.size() - 1).getStringExtra("city_code"));
		assertEquals("9", DbManager.getInstance(app).getCityWthInfo("101020100").getmActualBean().getActual_temp_curr());
	}
}
