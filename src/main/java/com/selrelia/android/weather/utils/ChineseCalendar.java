/*
 * Converts a solar date to a lunar date by counting days from the base date. Whole lunar years are
 * subtracted, then months, with the leap month, if any, coming right after the month it repeats;
 * the remainder is the day. LUNAR_INFO has 201 entries, one per lunar year from 1900 to 2100, so
 * later years index past its end. longTimeToChineseCalendar turns the result into Chinese text.
 */
package com.selrelia.android.weather.utils;

import java.util.Calendar;

/**
 * Chinese lunar dates for the solar years 1900 to 2100, counted from 1900-01-31, the first day
 * of lunar year 1900.
 */
public class ChineseCalendar {

	/**
	 * One entry per lunar year from 1900: bits 15..4 tell whether months 1..12 have 30 days
	 * (set) or 29, bits 3..0 give the leap month (0 for none), and bit 16 whether that leap
	 * month has 30 days.
	 */
	private static final int[] LUNAR_INFO = {
		0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
		0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
		0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
		0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
		0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
		0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
		0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
		0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
		0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
		0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
		0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
		0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
		0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
		0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
		0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
		0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
		0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
		0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
		0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
		0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
		0x0d520
	};

	/**
	 * Indexed by lunar month minus 1.
	 */
	private static final String[] MONTH_NAMES = {
		"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"
	};

	/**
	 * Indexed by day / 10: 0 for days 1 to 9, 1 for 11 to 19, 2 for 21 to 29.
	 */
	private static final String[] DAY_TENS = { "初", "十", "廿" };

	private static final String[] DIGITS = {
		"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"
	};

	/**
	 * The lunar date of a moment in the default time zone, as the widgets show it, e.g.
	 * "农历二月初六" or "农历闰四月廿三".
	 */
	public static String longTimeToChineseCalendar(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		int[] lunar = solarToLunar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH));
		int day = lunar[2];
		String dayName;
		// Days 10, 20 and 30 need their own case, since day % 10 - 1 would be -1; they come out as
		// 初十, 二十 and 三十.
		if (day == 10 || day == 20 || day == 30) {
			dayName = (day == 10 ? "初" : DIGITS[day / 10 - 1]) + "十";
		} else {
			// Day 6 gives DAY_TENS[0] + DIGITS[5] = 初六; day 23 gives 廿 + DIGITS[2] = 廿三.
			dayName = DAY_TENS[day / 10] + DIGITS[day % 10 - 1];
		}
		return "农历" + (lunar[3] == 1 ? "闰" : "") + MONTH_NAMES[lunar[1] - 1] + "月" + dayName;
	}

	/**
	 * The lunar date of a solar date (month 1 to 12) as {year, month, day}, the month being 1
	 * to 12 (a leap month has the number of the month it follows).
	 */
	public static int[] sCalendarSolarToLundar(int year, int month, int day) {
		int[] lunar = solarToLunar(year, month, day);
		// Drops the leap flag, so a leap month and its regular month come out the same.
		return new int[] { lunar[0], lunar[1], lunar[2] };
	}

	/**
	 * {year, month, day, 1 for a leap month or 0}.
	 */
	private static int[] solarToLunar(int year, int month, int day) {
		// Both dates use UTC, so the difference in milliseconds is a whole number of days with no
		// daylight-saving shift.
		Calendar base = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
		base.clear();
		base.set(1900, Calendar.JANUARY, 31);
		Calendar date = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
		date.clear();
		date.set(year, month - 1, day);
		// The date must not be earlier than the base; the loops below expect a day count of 0 or
		// more, and 1900-02-01 gives 1.
		int offset = (int) ((date.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);

		int lunarYear = 1900;
		// Takes off whole lunar years until fewer days remain than the current year has.
		while (offset >= yearDays(lunarYear)) {
			offset -= yearDays(lunarYear);
			lunarYear++;
		}
		int info = LUNAR_INFO[lunarYear - 1900];
		int leap = info & 0xf;
		int lunarMonth = 1;
		int isLeap = 0;
		while (true) {
			int days = monthDays(info, lunarMonth);
			if (offset < days) {
				break;
			}
			offset -= days;
			// After month leap, its leap month comes next; if the remaining days fall inside it,
			// the result carries that month's number with the leap flag set.
			if (lunarMonth == leap && isLeap == 0) {
				days = leapDays(info);
				if (offset < days) {
					isLeap = 1;
					break;
				}
				offset -= days;
			}
			lunarMonth++;
		}
		// offset counts from 0, so adding 1 gives the day of the month: offset 1 in lunar year
		// 1900 is month 1, day 2.
		return new int[] { lunarYear, lunarMonth, offset + 1, isLeap };
	}

	private static int yearDays(int lunarYear) {
		int info = LUNAR_INFO[lunarYear - 1900];
		int sum = 0;
		for (int month = 1; month <= 12; month++) {
			sum += monthDays(info, month);
		}
		// Seven 30-day and five 29-day months with no leap month give 210 + 145 = 355.
		return sum + leapDays(info);
	}

	private static int monthDays(int info, int month) {
		// Month 1 tests 0x10000 >> 1 = 0x8000 (bit 15), and month 12 tests 0x10 (bit 4).
		return (info & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	private static int leapDays(int info) {
		// A year with no leap month adds 0 days.
		if ((info & 0xf) == 0) {
			return 0;
		}
		return (info & 0x10000) != 0 ? 30 : 29;
	}
}
