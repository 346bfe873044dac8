/*
 * Checks DbManager.getCityByMoHu, the add-city search, against the city database the app carries.
 * A Chinese character, a pinyin prefix and initials each find exactly one city, and unrelated text
 * finds none. search flattens the result into one comma-joined string, so a single assertEquals
 * checks count, order, ids and names together.
 */
package com.selrelia.android.weather.provider;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;

import com.selrelia.android.weather.bean.CityBean;

/** The add-city search (CityAdd) over the shipped city database: name, pinyin or initials. */
@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {

	/** The app's log and cache folders lie on external storage; mounted, it is a test folder. */
	@Before
	public void mountExternalStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Each city becomes its id followed by its name, for example "101200101武汉". A comma is added
	 * only before the second and later entries, so no match gives "".
	 */
	private String search(String text) {
		ArrayList<CityBean> cities = DbManager.getInstance(RuntimeEnvironment.getApplication()).getCityByMoHu(text);
		StringBuilder found = new StringBuilder();
		for (CityBean city : cities) {
			found.append(found.length() > 0 ? "," : "").append(city.getCity_id()).append(city.getCity_name());
		}
		return found.toString();
	}

	@Test
	public void findsByNameAndPinyinButNotOtherText() {
		assertEquals("101200101武汉", search("武"));
		assertEquals("101280101广州", search("guangz"));
		assertEquals("101280601深圳", search("sz"));
		// Text that matches no name, pinyin or initials must yield an empty list, not an error.
		assertEquals("", search("xyz"));
	}
}
