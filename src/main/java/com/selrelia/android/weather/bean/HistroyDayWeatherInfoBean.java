/*
 * Holds one day of the history reply exactly as the JSON gave it: every value, numbers included,
 * stays a String, and the setters store what they get without checks.
 */
package com.selrelia.android.weather.bean;

import java.io.Serializable;

/**
 * One day of the history weather reply (ProcCode 2011): the JSON keys aqi, date, ftv (festival),
 * high, ldt (lunar date), low, wea (weather code) and week (a day number as text).
 */
public class HistroyDayWeatherInfoBean implements Serializable {

	/**
	 * Fixed at 1, so copies serialized earlier still deserialize as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String aqi;
	private String date;
	private String ftv;
	/**
	 * The high and low temperatures stay text; anything that compares or sorts them must parse
	 * them first, and it must allow for null or empty strings.
	 */
	private String high;
	private String ldt;
	private String low;
	private String wea;
	private String week;

	public String getAqi() {
		return aqi;
	}

	public void setAqi(String aqi) {
		this.aqi = aqi;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFtv() {
		return ftv;
	}

	public void setFtv(String ftv) {
		this.ftv = ftv;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getLdt() {
		return ldt;
	}

	public void setLdt(String ldt) {
		this.ldt = ldt;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public String getWea() {
		return wea;
	}

	public void setWea(String wea) {
		this.wea = wea;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}
}
