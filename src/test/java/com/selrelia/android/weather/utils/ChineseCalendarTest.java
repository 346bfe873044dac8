/*
 * Converts fixed solar dates to Chinese lunar text and numbers through ChineseCalendar, including
 * a date in a leap month. noon builds each instant at local midday, so time-zone offsets of a few
 * hours cannot move it to a neighbouring day.
 */
package com.selrelia.android.weather.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** The lunar date the 4x2 and 5x2 widgets show. */
public class ChineseCalendarTest {

	/**
	 * month is 1-based here and Calendar's is 0-based, hence month - 1; clear() drops the seconds
	 * and milliseconds getInstance would carry.
	 */
	private static long noon(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day, 12, 0);
		return cal.getTimeInMillis();
	}

	@Test
	public void knownDatesIncludingALeapMonth() {
		assertEquals("农历正月初一", ChineseCalendar.longTimeToChineseCalendar(noon(2024, 2, 10)));
		assertEquals("农历闰二月初一", ChineseCalendar.longTimeToChineseCalendar(noon(2023, 3, 22)));
		assertEquals("农历冬月廿三", ChineseCalendar.longTimeToChineseCalendar(noon(2000, 12, 18)));
		// The numeric form returns year, month and day as ints, without the "农历" text.
		assertArrayEquals(new int[] { 2024, 2, 30 }, ChineseCalendar.sCalendarSolarToLundar(2024, 4, 8));
	}
}
