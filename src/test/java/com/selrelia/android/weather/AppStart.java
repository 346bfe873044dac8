/*
 * Launches the app's launcher activity under Robolectric with native graphics and a fixed zh-rCN
 * xhdpi 360x640 dp configuration. It waits for the first or later start to reach its screen, then
 * dumps the visible texts and a rendered picture of the decor view. StandInServers run for the
 * whole start and are stopped in a finally block even when a wait or write throws.
 */
package com.selrelia.android.weather;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrelia.android.standin.StandInServers;
import com.selrelia.android.weather.activity.CityAdd;
import com.selrelia.android.weather.provider.DbManager;

/**
 * Runs the app (README "## Start"), not a test: its name matches none of surefire's test patterns.
 * The launcher's start from the shipped data, beside the stand-in servers: the first start ends in
 * city adding; with -Dstart=later (app_intial already 1) the default city's page shows once the
 * start-up fetch has filled it. Writes the screen's texts to target/start.txt and its picture to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		// Any value of the start property other than later, or none at all, runs the first start.
		boolean later = "later".equals(System.getProperty("start"));
		final Application app = RuntimeEnvironment.getApplication();
		StandInServers.start();
		try {
			// The app state is reset and Wi-Fi is set before launch, so the launcher's start-up
			// work sees both.
			TestEnv.freshApp();
			TestEnv.onWifi();
			if (later) {
				DbManager.getInstance(app).updateSetValue("app_intial", "1");
			}
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// The activity class comes from the package manager's launch intent, so the run
			// follows the manifest rather than a fixed class.
			Activity screen = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			if (later) {
				final View pager = screen.findViewById(R.id.viewpager);
				TestEnv.waitUntil(new Callable<Boolean>() {
					public Boolean call() {
						TextView temperature = (TextView) pager.findViewById(R.id.temperature);
						return temperature != null && temperature.getText().length() > 0;
					}
				}, 20000);
			} else {
				// A one-element array lets the anonymous Callable hand the captured intent back.
				final Intent[] next = new Intent[1];
				TestEnv.waitUntil(new Callable<Boolean>() {
					public Boolean call() {
						next[0] = shadowOf(app).getNextStartedActivity();
						return next[0] != null;
					}
				}, 20000);
				// Robolectric only records the started intent, so CityAdd is built from it here.
				screen = Robolectric.buildActivity(CityAdd.class, next[0]).setup().get();
			}
			// let what the screen started settle (CityAdd's locating dialog closes after a second)
			TestEnv.waitUntil(new Callable<Boolean>() {
				// Never true, so waitUntil runs the main looper for the full 3000 ms.
				public Boolean call() {
					return false;
				}
			}, 3000);
			View root = screen.getWindow().getDecorView();
			// FileOutputStream needs the target directory to exist already.
			PrintStream out = new PrintStream(new FileOutputStream("target/start.txt"), true, "UTF-8");
			out.println("== " + (later ? "later" : "first") + " start: " + screen.getClass().getSimpleName());
			printTexts(root, out);
			out.close();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream png = new FileOutputStream(new File("target/start.png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			png.close();
		} finally {
			StandInServers.stop();
		}
	}

	private static void printTexts(View view, PrintStream out) {
		// A view that is INVISIBLE or GONE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
