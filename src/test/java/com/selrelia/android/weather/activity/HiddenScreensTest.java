/*
 * Opens the history, theme and recommended-app screens with StandInServers up and Wi-Fi on, and
 * checks the rows each one builds from the server reply. Each test waits with filled until the
 * adapter reports an exact count. It then builds a row through getView and reads its labels with
 * text. pickDate drives a DatePickerDialog through its positive button. The recommendation test
 * follows a row click into the detail screen by replaying the started intent.
 */
package com.selrelia.android.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelia.android.standin.StandInServers;
import com.selrelia.android.weather.R;
import com.selrelia.android.weather.TestEnv;
import com.selrelia.android.weather.provider.DbManager;

/** The screens behind the test switch list what the weather server offers. */
@RunWith(RobolectricTestRunner.class)
public class HiddenScreensTest {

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

	/**
	 * Polls for up to 20 seconds; a null adapter counts as not filled, and the count must match
	 * exactly, so extra rows fail too.
	 */
	private static boolean filled(final AdapterView<?> list, final int count) throws Exception {
		return TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		}, 20000);
	}

	/**
	 * Throws ClassCastException if the id names something other than a TextView, and
	 * NullPointerException if the row lacks it.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void pickDate(Activity screen, int button, int year, int month, int day) {
		screen.findViewById(button).performClick();
		// Assumes the button click showed the dialog; the latest dialog is cast without a check.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month argument is zero-based, as the date asserted on the first history row shows.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the date listener's effects reach the screen before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void historyListsEachDayOfTheRange() throws Exception {
		HistoryWeatherActivity screen = Robolectric.setupActivity(HistoryWeatherActivity.class);
		AutoCompleteTextView city = (AutoCompleteTextView) screen.findViewById(R.id.queryAutoCompleteText);
		city.setText("北京");
		// Showing the drop-down and idling lets the suggestions fill, so position 0 can be
		// selected and completed.
		city.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		city.setListSelection(0);
		city.performCompletion();
		pickDate(screen, R.id.start_date_button, 2014, 3, 1);
		pickDate(screen, R.id.end_date_button, 2014, 3, 7);
		screen.findViewById(R.id.queryButton).performClick();

		ListView days = (ListView) screen.findViewById(R.id.historyList);
		// Seven rows, one per day of the inclusive range picked above.
		assertTrue(filled(days, 7));
		// Passing no recycled view builds a fresh row, whatever the list has laid out.
		View first = days.getAdapter().getView(0, null, days);
		assertEquals("2014-04-01", text(first, R.id.layout_sun_date));
		assertEquals(screen.getString(R.string.forecast_weekly_tuesday), text(first, R.id.layout_week));
		assertEquals("-9~1", text(first, R.id.view_weather_temper));
		assertEquals("85", text(first, R.id.pm_value_view));
	}

	@Test
	public void themesAreListedAndStored() throws Exception {
		WeatherThemeActivity screen = Robolectric.setupActivity(WeatherThemeActivity.class);
		AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.weather_theme_grid);
		assertTrue(filled(grid, 3));
		View blue = grid.getAdapter().getView(1, null, grid);
		assertEquals("晴空", text(blue, R.id.weather_theme_item_name));
		assertEquals(screen.getString(R.string.weather_theme_use), text(blue, R.id.weather_theme_item_state));
		// The listed themes are also stored, so the database holds the same three.
		assertEquals(3, DbManager.getInstance(screen).getThemes().size());
	}

	@Test
	public void recommendedAppsAndTheirDetails() throws Exception {
		WeatherRecommendActivity wall = Robolectric.setupActivity(WeatherRecommendActivity.class);
		ListView apps = (ListView) wall.findViewById(R.id.weather_recommend_list);
		// The adapter count includes the header rows, which is why the first app row sits at
		// getHeaderViewsCount().
		assertTrue(filled(apps, 2 + 2));
		int row = apps.getHeaderViewsCount();
		assertEquals("随手记", text(apps.getAdapter().getView(row, null, apps), R.id.recommend_app_name));

		// A null view still reaches the item listener at that position; position and id are passed
		// the same.
		apps.performItemClick(null, row, row);
		Intent detail = shadowOf(wall).getNextStartedActivity();
		WeatherRecommendDetailActivity screen = Robolectric.buildActivity(WeatherRecommendDetailActivity.class, detail)
				.setup().get();
		final View content = screen.findViewById(R.id.recommend_detail_whole_layout);
		// The detail content stays hidden until its own data arrives, so visibility is the
		// readiness signal.
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return content.getVisibility() == View.VISIBLE;
			}
		}, 20000));
		assertEquals("随手记", text(content, R.id.recommend_app_name));
		assertEquals("示例工作室", text(content, R.id.recommend_detail_company));
		assertEquals("简单好用的记事本。", text(content, R.id.weather_recommend_app_desc));
	}
}
