/*
 * Holds one city's air-quality readings as plain text. Every field is a String with a getter and
 * setter and no checks, so numbers keep whatever form the source gave them, and empty or null
 * values pass through unchanged. Callers parse any reading they need as a number.
 */
package com.selrelia.android.weather.bean;

import java.io.Serializable;

/**
 * Air quality of one city: a row of the PM table, or the "pm" object of a weather reply.
 * Serializable because it travels inside CityWeatherInfoBean in an Intent.
 */
public class PmBean implements Serializable {

	/**
	 * Fixed at 1, because instances are serialized inside the weather bean; changing it would stop
	 * copies serialized earlier from being read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Ties these readings to their city's row; it is text, like every other field, and nothing
	 * here checks its form.
	 */
	private String pm_city_id;
	private String pm_aqi;
	/**
	 * The level, guard and note fields are display text that is shown as received.
	 */
	private String pm_lv;
	private String pm_guard;
	private String pm_2;
	private String pm_10;
	private String pm_so2;
	private String pm_no2;
	private String pm_co;
	private String pm_o3;
	private String pm_note;
	private String pm_time;
	/**
	 * The three extend fields have no use in the code shown; they are stored and returned as
	 * given.
	 */
	private String pm_extend1;
	private String pm_extend2;
	private String pm_extend3;

	public String getPm_city_id() {
		return pm_city_id;
	}

	public void setPm_city_id(String pm_city_id) {
		this.pm_city_id = pm_city_id;
	}

	public String getPm_aqi() {
		return pm_aqi;
	}

	public void setPm_aqi(String pm_aqi) {
		this.pm_aqi = pm_aqi;
	}

	public String getPm_lv() {
		return pm_lv;
	}

	public void setPm_lv(String pm_lv) {
		this.pm_lv = pm_lv;
	}

	public String getPm_guard() {
		return pm_guard;
	}

	public void setPm_guard(String pm_guard) {
		this.pm_guard = pm_guard;
	}

	public String getPm_2() {
		return pm_2;
	}

	public void setPm_2(String pm_2) {
		this.pm_2 = pm_2;
	}

	public String getPm_10() {
		return pm_10;
	}

	public void setPm_10(String pm_10) {
		this.pm_10 = pm_10;
	}

	public String getPm_so2() {
		return pm_so2;
	}

	public void setPm_so2(String pm_so2) {
		this.pm_so2 = pm_so2;
	}

	public String getPm_no2() {
		return pm_no2;
	}

	public void setPm_no2(String pm_no2) {
		this.pm_no2 = pm_no2;
	}

	public String getPm_co() {
		return pm_co;
	}

	public void setPm_co(String pm_co) {
		this.pm_co = pm_co;
	}

	public String getPm_o3() {
		return pm_o3;
	}

	public void setPm_o3(String pm_o3) {
		this.pm_o3 = pm_o3;
	}

	public String getPm_note() {
		return pm_note;
	}

	public void setPm_note(String pm_note) {
		this.pm_note = pm_note;
	}

	public String getPm_time() {
		return pm_time;
	}

	public void setPm_time(String pm_time) {
		this.pm_time = pm_time;
	}

	public String getPm_extend1() {
		return pm_extend1;
	}

	public void setPm_extend1(String pm_extend1) {
		this.pm_extend1 = pm_extend1;
	}

	public String getPm_extend2() {
		return pm_extend2;
	}

	public void setPm_extend2(String pm_extend2) {
		this.pm_extend2 = pm_extend2;
	}

	public String getPm_extend3() {
		return pm_extend3;
	}

	public void setPm_extend3(String pm_extend3) {
		this.pm_extend3 = pm_extend3;
	}
}
