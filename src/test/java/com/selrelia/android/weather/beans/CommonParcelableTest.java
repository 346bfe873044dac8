/*
 * Writes an Intent that carries a PsCity list into a Parcel, rewinds it and reads a new Intent
 * from it, the same way the list crosses processes. It checks that the city id, name, abbreviation
 * and id survive the round trip, and that a province that was never set reads back as null.
 */
package com.selrelia.android.weather.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Parcel;

/** The city list AutoUpdateReceiver broadcasts reads back in another process. */
@RunWith(RobolectricTestRunner.class)
public class CommonParcelableTest {

	@Test
	public void psCityListSurvivesTheIntentParcel() {
		ArrayList<PsCity> cities = new ArrayList<PsCity>();
		for (String[] c : new String[][] { { "101010100", "北京", "bj" }, { "101280101", "广州", "gz" } }) {
			PsCity city = new PsCity();
			city.setCityId(c[0]);
			city.setCityName(c[1]);
			city.setCityAb(c[2]);
			// Both cities share the id 7, so the check on index 1 tests the id field itself and
			// not the list order.
			city.setId(7);
			cities.add(city);
		}
		Intent sent = new Intent("android.selrelia.intent.action.CITY_LIST_DATA");
		sent.putParcelableArrayListExtra("cityList", cities);

		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		// Writing leaves the parcel positioned at its end, so it must be rewound before reading.
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		// Without the app's class loader, the extras could not unparcel PsCity when the list is
		// read.
		received.setExtrasClassLoader(PsCity.class.getClassLoader());
		ArrayList<PsCity> read = received.getParcelableArrayListExtra("cityList");

		assertEquals(2, read.size());
		assertEquals("101280101", read.get(1).getCityId());
		assertEquals("广州", read.get(1).getCityName());
		assertEquals("gz", read.get(1).getCityAb());
		assertEquals(7, read.get(1).getId());
		// Province was never set, and it reads back as null, not as an empty string.
		assertNull(read.get(1).getProvince());
	}
}
