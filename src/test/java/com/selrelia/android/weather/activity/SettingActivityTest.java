/*
 * Drives SettingActivity against a freshly reset app and the DbManager settings table. It checks
 * three things. Each switch stores "0" or "1" under its own key and shows it again on resume. The
 * tray switch posts and cancels an ongoing notification with id 6, built from the default city's
 * stored weather. The about row leads to AboutActivity and then to SettingVersionActivity. Every
 * test seeds its own data after TestEnv.freshApp, so nothing carries over between tests.
 */
package com.selrelia.android.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.TestEnv;
import com.selrelia.android.weather.bean.ActualBean;
import com.selrelia.android.weather.bean.MyCityBean;
import com.selrelia.android.weather.provider.DbManager;

/** The main settings switches, the tray notification and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * This is the Robolectric application. The test hands it to DbManager.getInstance, and the
	 * activities built here read the same database through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private DbManager db;

	@Before
	public void setUp() {
		TestEnv.freshApp();
		// The lookup runs after freshApp, so the data seeded through db lands in the reset app.
		db = (DbManager) DbManager.getInstance(app);
	}

	/**
	 * A wrong id gives null here, and the following performClick then throws NullPointerException.
	 */
	private CheckBox box(SettingActivity activity, int id) {
		return (CheckBox) activity.findViewById(id);
	}

	@After
	public void tearDown() throws Exception {
		TestEnv.settle(20000);
	}

	@Test
	public void traySwitchPostsTheDefaultCityWeatherAndRemovesIt() {
		// Shanghai is the default city, Beijing stays the located one
		MyCityBean shanghai = new MyCityBean();
		// The city is saved first and only then marked default by updateMycityDefault. Because the
		// tray later shows 上海, the tray follows this default city and not the located Beijing.
		shanghai.setCity_id("101020100");
		shanghai.setCity_name("上海");
		shanghai.setCity_extend3("0");
		db.createMyCity(shanghai);
		db.updateMycityDefault("1", "101020100", "0");
		ActualBean a = new ActualBean();
		a.setActual_city_id("101020100");
		a.setActual_temp_curr("12");
		// extend1 holds the low temperature. The tray's low field shows the stored "8" with a
		// degree sign appended, giving "8°".
		a.setActual_extend1("8");
		a.setActual_extend2("15");
		a.setActual_weather_type("7");
		db.createActual(a);
		// setup() runs create, start and resume, so the switches are filled from the settings
		// table before any click.
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

		// The first click turns the tray on. If notification 6 is missing, tray is null and the
		// flags check throws.
		box(activity, R.id.setting_tuopan_switch).performClick();
		Notification tray = nm.getNotification(6);
		assertTrue((tray.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		FrameLayout parent = new FrameLayout(app);
		// The RemoteViews are inflated into a throwaway parent so the text a user would see can be
		// read by view id.
		android.view.View shown = tray.contentView.apply(app, parent);
		assertEquals("上海", ((TextView) shown.findViewById(R.id.notification_weather_city)).getText().toString());
		assertEquals("8°", ((TextView) shown.findViewById(R.id.notification_weather_low)).getText().toString());
		assertEquals("1", db.getSetValue("tuopan_state"));

		// A second click on the same switch cancels notification 6 and stores "0" again.
		box(activity, R.id.setting_tuopan_switch).performClick();
		assertNull(nm.getNotification(6));
		assertEquals("0", db.getSetValue("tuopan_state"));
	}

	@Test
	public void switchesStoreTheirValuesAndReloadThem() {
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity activity = controller.get();
		// These are the values a fresh app starts with.
		assertTrue(box(activity, R.id.setting_warning_switch).isChecked());
		assertFalse(box(activity, R.id.setting_gps_switch).isChecked());

		// Each switch is clicked once, which flips it. The stored values that follow show that the
		// 3g and new-version switches start checked.
		box(activity, R.id.setting_warning_switch).performClick();
		box(activity, R.id.setting_gps_switch).performClick();
		box(activity, R.id.setting_3g_switch).performClick();
		box(activity, R.id.setting_newversion_switch).performClick();
		assertEquals("0", db.getSetValue("warn_state"));
		assertEquals("1", db.getSetValue("gps_state"));
		assertEquals("0", db.getSetValue("3g_state"));
		assertEquals("0", db.getSetValue("version_state"));

		// another screen changes one, and coming back shows it
		db.updateSetValue("warn_state", "1");
		// The pause and resume make the activity read the table again. The warn_state written
		// behind its back appears checked, and the earlier clicks keep their stored values.
		controller.pause().resume();
		assertTrue(box(activity, R.id.setting_warning_switch).isChecked());
		assertTrue(box(activity, R.id.setting_gps_switch).isChecked());
		assertFalse(box(activity, R.id.setting_3g_switch).isChecked());
		// A brand-new instance also reads version_state "0", so the value is applied at creation
		// and not only on resume.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(box(again, R.id.setting_newversion_switch).isChecked());
	}

	@Test
	public void aboutRowOpensTheAboutScreenWhichLeadsToTheVersionScreen() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The about row is a plain layout, not a CheckBox. Robolectric records the start of
		// AboutActivity instead of launching it.
		settings.findViewById(R.id.setting_about_switch_layout).performClick();
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

		// The recorded intent is passed on, so AboutActivity receives exactly what SettingActivity
		// sent.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
		// the picture from the assets
		assertEquals(160, ((BitmapDrawable) ((ImageView) about.findViewById(R.id.home_start_img)).getDrawable()).getBitmap().getHeight());
		// about_about is the view that leads on to SettingVersionActivity.
		about.findViewById(R.id.about_about).performClick();
		assertEquals(SettingVersionActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}
}
