/*
 * Opens the version page and checks that its back image finishes the activity.
 */
package com.selrelia.android.weather.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.selrelia.android.weather.R;

/** The static version page opens and its back image closes it. */
@RunWith(RobolectricTestRunner.class)
public class SettingVersionActivityTest {

	@Test
	public void backImageClosesTheVersionPage() {
		SettingVersionActivity activity = Robolectric.buildActivity(SettingVersionActivity.class).setup().get();
		activity.findViewById(R.id.back_image).performClick();
		// isFinishing turns true as soon as finish() is called, before any destroy.
		assertTrue(activity.isFinishing());
	}
}
