/*
 * Places widgets through ShadowAppWidgetManager and runs WeatherWidgetService by hand, then reads
 * texts and images from the views rendered for each widget id. setUp clears the static
 * mWidgetDataMap on WeatherWidgetProvider, which is not reset with the application, so widget data
 * cached by an earlier test is not reused. It then stores Beijing's current weather, type 0 at
 * 25°, and a PM row with AQI 85 before creating the service. runServices feeds every service start
 * the app requested into that one service. waitForText repeats that together with a minute-tick
 * broadcast until the expected text appears. Native graphics mode yields real bitmaps, so
 * drawables and pixel alpha can be checked.
 */
package com.selrelia.android.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrelia.android.standin.StandInServers;
import com.selrelia.android.weather.R;
import com.selrelia.android.weather.TestEnv;
import com.selrelia.android.weather.activity.SettingWidgaeAlphaActivity;
import com.selrelia.android.weather.bean.ActualBean;
import com.selrelia.android.weather.bean.ForecastBean;
import com.selrelia.android.weather.bean.MyCityBean;
import com.selrelia.android.weather.bean.PmBean;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.ChineseCalendar;
import com.selrelia.android.weather.utils.WeatherUtils;
import com.selrelia.android.weather.widget.util.SkinUtils;

/** The three home-screen widgets, the trend screen, the widget's own city and its skin. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherWidgetProviderTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowAppWidgetManager widgets;
	private ServiceController<WeatherWidgetService> service;
	private DbManager db;

	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		TestEnv.freshApp();
		TestEnv.onWifi();
		// Without this, a widget could be painted from cached data belonging to another test's
		// city or weather.
		ReflectionHelpers.<HashMap<?, ?>>getStaticField(WeatherWidgetProvider.class, "mWidgetDataMap").clear();
		db = (DbManager) DbManager.getInstance(app);
		// Stored before the service is created, so the first paint already finds data.
		actual("101010100", "25", "0");
		PmBean pm = new PmBean();
		pm.setPm_city_id("101010100");
		pm.setPm_aqi("85");
		pm.setPm_lv("2");
		pm.setPm_guard("良");
		db.createPm(pm);
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Only created here; each start command is delivered later by runServices.
		service = Robolectric.buildService(WeatherWidgetService.class).create();
	}

	@After
	public void tearDown() throws Exception {
		TestEnv.settle(20000);
		StandInServers.stop();
	}

	/**
	 * extend1 and extend2 get 18 and 28; the wide widgets and the trend screen show 28 as the
	 * high, "28°".
	 */
	private void actual(String cityId, String now, String type) {
		ActualBean a = new ActualBean();
		a.setActual_city_id(cityId);
		a.setActual_temp_curr(now);
		a.setActual_extend1("18");
		a.setActual_extend2("28");
		a.setActual_weather_type(type);
		db.createActual(a);
	}

	/** Runs the widget service for every start the app has asked for. */
	private void runServices() {
		// getNextStartedService removes each recorded start as it returns it, so no start runs
		// twice. Each one is delivered with flags 0 and startId 1.
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			service.withIntent(started).startCommand(0, 1);
		}
	}

	/**
	 * The view comes from the RemoteViews last applied to that widget id, so it reflects the
	 * latest paint.
	 */
	private String text(int widgetId, int viewId) {
		return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
	}

	/**
	 * Runs the service's pending starts and, while the app is at rest, the minute tick (which
	 * repaints from the cached data) until the view shows the text with the app at rest. A tick
	 * while a thread paints would cancel the refresh intent that thread may be about to bind.
	 */
	private void waitForText(final int widgetId, final int viewId, final String expected) throws Exception {
		// waitUntil's result is ignored; on timeout the assertEquals below reports the text
		// actually shown.
		TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				runServices();
				if (!TestEnv.atRest()) {
					return false;
				}
				app.sendBroadcast(new Intent("com.selrelia.android.weather.TIME_TICK"));
				return expected.equals(text(widgetId, viewId));
			}
		}, 20000);
		assertEquals(expected, text(widgetId, viewId));
	}

	@Test
	public void placedWidgetsShowTheWeatherTimeAndDateAndRefreshOnClick() throws Exception {
		int small = widgets.createWidget(WeatherRigoWidget2x2Provider.class, R.layout.weather_provider_layout_rigo_2x2);
		int wide = widgets.createWidget(WeatherRigoWidget4x2Provider.class, R.layout.weather_provider_layout_rigo_4x2);
		int wider = widgets.createWidget(WeatherRigoWidget5x2Provider.class, R.layout.weather_provider_layout_rigo_5x2);
		// Code 0 matches the stored weather type "0", so every widget must show its sunny text.
		String sunny = WeatherUtils.getWeatherCNFromExactCode(0);
		// Both the solar date in US format and the lunar text are computed from the clock, the
		// same way the widgets compute them.
		String date = new SimpleDateFormat("E MM/dd", Locale.US).format(new Date());
		String lunar = ChineseCalendar.longTimeToChineseCalendar(System.currentTimeMillis());
		// Each widget waits for its own paint before its location, AQI and temperature image are
		// checked.
		for (int id : new int[] {small, wide, wider}) {
			waitForText(id, R.id.weather_text_view, sunny);
			assertEquals("北京", text(id, R.id.location_view));
			assertEquals("85", text(id, R.id.pm_value_view));
			// The current temperature is drawn as a bitmap into an ImageView rather than set as
			// text.
			assertTrue(((ImageView) widgets.getViewFor(id).findViewById(R.id.current_temperature_view)).getDrawable() instanceof BitmapDrawable);
		}
		for (int id : new int[] {wide, wider}) {
			assertEquals("28°", text(id, R.id.high_temperature_view));
			assertEquals(date, text(id, R.id.solor_date_view));
			assertEquals(lunar, text(id, R.id.lunar_date_view));
			assertTrue(((ImageView) widgets.getViewFor(id).findViewById(R.id.time_view)).getDrawable() instanceof BitmapDrawable);
			// The AM/PM marker is read in the US locale, matching the marker the widgets show.
			assertEquals(new SimpleDateFormat("a", Locale.US).format(new Date()), text(id, R.id.time_a_view));
		}

		// the refresh button fetches Beijing from the server, where it is cloudy at 3°
		widgets.getViewFor(wide).findViewById(R.id.refresh_layout_view).performClick();
		waitForText(wide, R.id.weather_text_view, WeatherUtils.getWeatherCNFromExactCode(1));
		assertEquals("3", db.getActual("101010100").getActual_temp_curr());
	}

	@Test
	public void theEndOfARefreshStopsTheSpinnerOfTheWideWidget() throws Exception {
		final int wide = placeWideWidget();
		// what the widget service does when the refresh button is pressed
		WeatherWidgetProvider.updateFreshIcon(app, WeatherWidgetProvider.WIDGET_SIZE_4_2, wide);
		assertEquals(View.VISIBLE, spinner(wide));
		// state 3 is what the receiver sends when a refresh cannot run
		app.sendBroadcast(new Intent("android.selrelia.intent.action.WEATHER_PDATE_FINISH").putExtra("state", 3));
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return spinner(wide) == View.GONE;
			}
		}, 20000));
	}

	/**
	 * Reads the spinner's visibility from the view last rendered for the widget.
	 */
	private int spinner(int widgetId) {
		return widgets.getViewFor(widgetId).findViewById(R.id.widget_fresh_progressbar).getVisibility();
	}

	/** The widget's own weather, after the service has filled it. */
	private int placeWideWidget() throws Exception {
		int wide = widgets.createWidget(WeatherRigoWidget4x2Provider.class, R.layout.weather_provider_layout_rigo_4x2);
		waitForText(wide, R.id.weather_text_view, WeatherUtils.getWeatherCNFromExactCode(0));
		return wide;
	}

	@Test
	public void temperatureOpensTheTrendOfTheWidgetCity() throws Exception {
		// Each entry is weather code, low and high for one day. forecast_vis carries the code the
		// trend screen shows, for example 7 on the third day.
		String[] days = {"1:15:26", "0:18:28", "7:16:22"};
		for (int i = 0; i < days.length; i++) {
			String[] day = days[i].split(":");
			ForecastBean f = new ForecastBean();
			f.setForecast_city_id("101010100");
			f.setForecast_time("2014-04-0" + (i + 1));
			f.setForecast_vis(day[0]);
			f.setForecast_temp_low(day[1]);
			f.setForecast_temp_high(day[2]);
			db.createForecast(f);
		}
		int wide = placeWideWidget();
		widgets.getViewFor(wide).findViewById(R.id.weather_temperature_layout).performClick();
		// Clicking the temperature starts the trend activity. Its intent is passed to the built
		// activity, so the activity sees the widget's city.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.selrelia.android.weather.action.SHOW_WEATHER_TREND", started.getAction());

		WeatherTrendActivity trend = Robolectric.buildActivity(WeatherTrendActivity.class, started).setup().get();
		// Advancing the main looper 20 ms lets delayed posts fill the views before they are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertEquals("28°", ((TextView) trend.findViewById(R.id.high_temperature_view)).getText().toString());
		assertEquals("85", ((TextView) trend.findViewById(R.id.pm_value_view)).getText().toString());
		assertEquals(WeatherUtils.getWeatherCNFromExactCode(7), ((TextView) trend.findViewById(R.id.widget_weather_layout_3)).getText().toString());
		// Tapping the trend layout finishes the activity.
		trend.findViewById(R.id.weather_trend_layout).performClick();
		assertTrue(trend.isFinishing());
	}

	@Test
	public void cityChosenOnOneWidgetSwitchesOnlyThatWidget() throws Exception {
		// Shanghai is added with weather code 7 after Beijing, so the chooser lists it at position
		// 1.
		MyCityBean shanghai = new MyCityBean();
		shanghai.setCity_id("101020100");
		shanghai.setCity_name("上海");
		db.createMyCity(shanghai);
		actual("101020100", "12", "7");
		// A 2x2 widget placed before the choice must keep showing Beijing afterwards.
		int small = widgets.createWidget(WeatherRigoWidget2x2Provider.class, R.layout.weather_provider_layout_rigo_2x2);
		int wide = placeWideWidget();
		widgets.getViewFor(wide).findViewById(R.id.weather_location_layout).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("android.intent.action.WIDGET_SELECT_CITY", started.getAction());

		WidgetCitySelectActivity choose = Robolectric.buildActivity(WidgetCitySelectActivity.class, started).setup().get();
		// Idling lets the list fill before getChildAt reads position 1.
		shadowOf(Looper.getMainLooper()).idle();
		ListView cities = (ListView) choose.findViewById(R.id.listview_city);
		cities.performItemClick(cities.getChildAt(1), 1, 0);
		waitForText(wide, R.id.location_view, "上海");
		assertEquals(WeatherUtils.getWeatherCNFromExactCode(7), text(wide, R.id.weather_text_view));
		assertEquals("北京", text(small, R.id.location_view));
	}

	@Test
	public void skinAndTransparencyChosenInSettingsAreSavedAndRedrawTheWidgets() throws Exception {
		final int wide = placeWideWidget();
		SettingWidgaeAlphaActivity screen = Robolectric.buildActivity(SettingWidgaeAlphaActivity.class).setup().get();
		// The switch repaints on its own thread, so the test waits for the app to be at rest
		// before moving the seek bar.
		screen.findViewById(R.id.setting_widget_alpha_switch).performClick();
		// the switch repaints on a thread of its own; the seek bar's repaint must come after it
		assertTrue(TestEnv.settle(20000));
		SeekBar seek = (SeekBar) screen.findViewById(R.id.seek);
		seek.setProgress(5);
		// setProgress does not call onStopTrackingTouch, so the listener is called directly; the
		// skin and level are then saved.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals("widget_skin_transparent", SkinUtils.getCurrentBackground(app));
		assertEquals(5, SkinUtils.getBackgroundAlpha(app));

		// the widget's background becomes the dark square at the chosen transparency
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Drawable bg = ((ImageView) widgets.getViewFor(wide).findViewById(R.id.widget_backgroud)).getDrawable();
				// alpha 90 of 255, give or take the rounding of the drawn pixel
				return bg instanceof BitmapDrawable && Math.abs(Color.alpha(((BitmapDrawable) bg).getBitmap().getPixel(0, 0)) - 90) <= 1;
			}
		}, 20000));
	}
}
