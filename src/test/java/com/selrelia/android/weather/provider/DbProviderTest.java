/*
 * Queries and inserts through the app's ContentResolver, where each path after the provider
 * authority names a table. The paths used are MYCITY, CITY, the older all_city_select and one
 * unknown path. column reads one named column over all rows into a comma-joined string, so a test
 * checks row count, order and values at once. On a freshly reset app, MYCITY already holds the
 * default city 101010100.
 */
package com.selrelia.android.weather.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

/** Other apps read and write the app's tables through its content provider. */
@RunWith(RobolectricTestRunner.class)
public class DbProviderTest {

	private static final String BASE = "content://com.selrelia.android.weather.provider/";

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/** The app's log and cache folders lie on external storage; mounted, it is a test folder. */
	@Before
	public void mountExternalStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Selection and args go straight to the provider. The finally block closes the cursor even
	 * when a read throws, for example when getColumnIndex gives -1 for a column the table lacks.
	 */
	private String column(String path, String selection, String[] args, String column) {
		Cursor cs = resolver.query(Uri.parse(BASE + path), null, selection, args, null);
		try {
			StringBuilder values = new StringBuilder();
			while (cs.moveToNext()) {
				values.append(values.length() > 0 ? "," : "").append(cs.getString(cs.getColumnIndex(column)));
			}
			return values.toString();
		} finally {
			cs.close();
		}
	}

	@Test
	public void myCityInsertAndQueryBesideTheDefaultCity() {
		ContentValues cv = new ContentValues();
		cv.put("city_id", "101280101");
		cv.put("name", "广州");
		Uri uri = resolver.insert(Uri.parse(BASE + "MYCITY"), cv);
		assertEquals("MYCITY", uri.getAuthority());
		// The default city comes first and the inserted one second, in insertion order.
		assertEquals("101010100,101280101", column("MYCITY", null, null, "city_id"));
	}

	@Test
	public void cityTableComesFromTheShippedDatabase() {
		assertEquals("广州", column("CITY", "city_id = ?", new String[] { "101280101" }, "name"));
		assertEquals("广东", column("CITY", "city_id = ?", new String[] { "101280101" }, "province"));
	}

	@Test
	public void legacyAllCitySelectShowsTheDefaultCity() {
		// The old path answers with its own column names. It has exactly one row for the default
		// city, whose id carries a "CN" prefix.
		Cursor cs = resolver.query(Uri.parse(BASE + "all_city_select"), null, null, null, null);
		cs.moveToFirst();
		assertEquals(1, cs.getCount());
		assertEquals("CN101010100", cs.getString(cs.getColumnIndex("col_city_id")));
		assertEquals("北京", cs.getString(cs.getColumnIndex("col_city_name")));
		assertEquals(0, cs.getInt(cs.getColumnIndex("col_city_order")));
		assertEquals("default", cs.getString(cs.getColumnIndex("col_extend_1")));
		cs.close();
	}

	@Test
	public void unknownUriIsRefused() {
		// The provider throws IllegalStateException for an unmatched path. fail() throws an
		// AssertionError, which this catch does not swallow, so a query that returns normally
		// fails the test.
		try {
			resolver.query(Uri.parse(BASE + "NOTHING"), null, null, null, null);
			fail();
		} catch (IllegalStateException expected) {
		}
	}
}
