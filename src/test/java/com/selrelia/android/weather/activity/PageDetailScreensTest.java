/*
 * Seeds Beijing offline with current weather, an air-quality row, one life index and one warning.
 * It starts the home screen and waits for its single page. Each test taps a spot on that page and
 * builds the activity the tap started. open() takes the next started intent, loads its class by
 * name and sets it up with that intent, so each detail screen gets the extras the page sent. The
 * tests then read the seeded values from the screen.
 */
package com.selrelia.android.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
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

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.TestEnv;
import com.selrelia.android.weather.bean.ActualBean;
import com.selrelia.android.weather.bean.ExpBean;
import com.selrelia.android.weather.bean.PmBean;
import com.selrelia.android.weather.bean.WarningBean;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.view.BaseScrollItem;

/** The air-quality, life-index and warning screens open from a page with its stored values. */
@RunWith(RobolectricTestRunner.class)
public class PageDetailScreensTest {

	private static final String BEIJING = "101010100";

	private Application app;
	private ActivityController<SmartWeatherActivity> home;
	private BaseScrollItem page;

	/** Beijing, the shipped city, with stored weather, air quality, one index and one warning. */
	@Before
	public void startHome() throws Exception {
		TestEnv.freshApp();
		// Offline, so the page shows the seeded rows and no fetched ones.
		TestEnv.offline();
		app = RuntimeEnvironment.getApplication();
		DbManager db = (DbManager) DbManager.getInstance(app);
		db.updateSetValue("app_intial", "1");
		ActualBean actual = new ActualBean();
		actual.setActual_city_id(BEIJING);
		actual.setActual_temp_curr("25");
		actual.setActual_weather_type("0");
		db.createActual(actual);
		PmBean pm = new PmBean();
		pm.setPm_city_id(BEIJING);
		pm.setPm_aqi("75");
		pm.setPm_lv("2");
		pm.setPm_2("52");
		db.createPm(pm);
		ExpBean exp = new ExpBean();
		exp.setCity_id(BEIJING);
		exp.setExp_name("穿衣指数");
		exp.setExp_level("5");
		exp.setExp_note("建议着棉衣");
		db.createExp(exp);
		WarningBean warning = new WarningBean();
		warning.setWarning_city_id(BEIJING);
		warning.setWarning_title("大风蓝色预警");
		warning.setWarning_level("蓝色");
		db.createWarning(warning);

		home = Robolectric.buildActivity(SmartWeatherActivity.class).setup();
		final ViewPager pager = (ViewPager) home.get().findViewById(R.id.viewpager);
		assertTrue(TestEnv.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// One child: the only city's page, with no neighbour to build.
				return pager.getChildCount() == 1;
			}
		}, 10000));
		page = (BaseScrollItem) pager.getChildAt(0);
	}

	@After
	public void finish() throws Exception {
		// Destroyed after each test so the next startHome builds a new home screen.
		home.pause().stop().destroy();
		TestEnv.settle(20000);
	}

	/** Taps the view and starts the screen it asked for. */
	private Activity open(View view) throws Exception {
		view.performClick();
		// getNextStartedActivity consumes the intent, so each open sees only the start its own tap
		// caused.
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Throws ClassNotFoundException or ClassCastException if the intent names no Activity
		// class.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void airQualityScreen() throws Exception {
		Activity screen = open(page.getHeaderView().findViewById(R.id.aqi_layout));
		assertTrue(screen instanceof PmActivity);
		assertEquals("75", text(screen, R.id.aqi_detail_aqi));
		assertEquals("52", text(screen, R.id.aqi_parm3_data));
		// aqi_effect is indexed by the level minus one: the seeded level 2 gives entry 1.
		assertEquals(app.getResources().getStringArray(R.array.aqi_effect)[1], text(screen, R.id.aqi_detail_effect_content));
	}

	@Test
	public void lifeIndexScreen() throws Exception {
		// the index rows sit below the header: scroll the page to them
		ListView list = (ListView) page.findViewById(R.id.drag_list);
		list.setSelection(1);
		// Idling lets the list lay out the scrolled-to rows before they are searched by id.
		shadowOf(Looper.getMainLooper()).idle();
		Activity screen = open(list.findViewById(R.id.precp1).findViewById(R.id.prec_to_click));
		assertTrue(screen instanceof LifeProposalActivity);
		assertEquals("穿衣指数", text(screen, R.id.life_proposal_detail_title));
		// The seeded level 5 is shown as this label.
		assertEquals("较冷", text(screen, R.id.life_proposal_detail_level));
		assertEquals("建议着棉衣", text(screen, R.id.life_proposal_detail_desc));
	}

	@Test
	public void warningScreen() throws Exception {
		Activity screen = open(page.getHeaderView().findViewById(R.id.warning_layout));
		assertTrue(screen instanceof WarningActivity);
		ListView list = (ListView) screen.findViewById(R.id.warning_list);
		// One child for the single seeded warning.
		assertEquals(1, list.getChildCount());
		assertEquals("大风蓝色预警", ((TextView) list.getChildAt(0).findViewById(R.id.warn_detail_title)).getText().toString());
	}
}
