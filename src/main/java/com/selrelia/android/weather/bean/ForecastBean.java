/*
 * Holds one forecast entry as a set of string fields, each read and written only through its own
 * getter and setter, with no checks or conversion. Every field starts as an empty string, so a
 * fresh bean returns "" rather than null, but a setter passed null stores null. Temperatures,
 * humidity, wind and visibility are kept as text, so any numeric use must parse them and handle ""
 * first.
 */
package com.selrelia.android.weather.bean;

import java.io.Serializable;

/**
 * 天气预报信息 
 */
public class ForecastBean implements Serializable{

	/**
	 * With a fixed version id, Java serialization still loads older streams after fields are
	 * added. But deserialization does not run the field initializers, so a field absent from the
	 * old stream comes back null rather than "".
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * All fields default to "" so getters return non-null until some caller stores null through a
	 * setter.
	 */
	private String forecast_city_id = "";
	/**
	 * The low and high temperatures are independent strings; nothing here checks that low is below
	 * high or that either is numeric.
	 */
	private String forecast_temp_low = "";
	private String forecast_temp_high = "";
	private String forecast_humidity = "";
	private String forecast_wind_vane = "";
	private String forecast_wind_power = "";
	private String forecast_wind_degree = "";
	private String forecast_vis = "";
	private String forecast_fell_temp = "";
	/**
	 * No date or time format is enforced; whatever text the setter receives is returned unchanged.
	 */
	private String forecast_time = "";
	private String forecast_lunar_calendar = "";
	private String forecast_week = "";
	/**
	 * The three extend fields are generic slots that this class gives no meaning; they default to
	 * "" like the rest.
	 */
	private String forecast_extend1 = "";
	private String forecast_extend2 = "";
	private String forecast_extend3 = "";
	

	
	public String getForecast_city_id() {
		return forecast_city_id;
	}

	public void setForecast_city_id(String forecast_city_id) {
		this.forecast_city_id = forecast_city_id;
	}

	public String getForecast_temp_low() {
		return forecast_temp_low;
	}

	public void setForecast_temp_low(String forecast_temp_low) {
		this.forecast_temp_low = forecast_temp_low;
	}

	public String getForecast_temp_high() {
		return forecast_temp_high;
	}

	public void setForecast_temp_high(String forecast_temp_high) {
		this.forecast_temp_high = forecast_temp_high;
	}

	public String getForecast_humidity() {
		return forecast_humidity;
	}

	public void setForecast_humidity(String forecast_humidity) {
		this.forecast_humidity = forecast_humidity;
	}

	public String getForecast_wind_vane() {
		return forecast_wind_vane;
	}

	public void setForecast_wind_vane(String forecast_wind_vane) {
		this.forecast_wind_vane = forecast_wind_vane;
	}

	public String getForecast_wind_power() {
		return forecast_wind_power;
	}

	public void setForecast_wind_power(String forecast_wind_power) {
		this.forecast_wind_power = forecast_wind_power;
	}

	public String getForecast_wind_degree() {
		return forecast_wind_degree;
	}

	public void setForecast_wind_degree(String forecast_wind_degree) {
		this.forecast_wind_degree = forecast_wind_degree;
	}

	public String getForecast_vis() {
		return forecast_vis;
	}

	public void setForecast_vis(String forecast_vis) {
		this.forecast_vis = forecast_vis;
	}

	public String getForecast_fell_temp() {
		return forecast_fell_temp;
	}

	public void setForecast_fell_temp(String forecast_fell_temp) {
		this.forecast_fell_temp = forecast_fell_temp;
	}

	public String getForecast_time() {
		return forecast_time;
	}

	public void setForecast_time(String forecast_time) {
		this.forecast_time = forecast_time;
	}

	public String getForecast_lunar_calendar() {
		return forecast_lunar_calendar;
	}

	public void setForecast_lunar_calendar(String forecast_lunar_calendar) {
		this.forecast_lunar_calendar = forecast_lunar_calendar;
	}

	public String getForecast_week() {
		return forecast_week;
	}

	public void setForecast_week(String forecast_week) {
		this.forecast_week = forecast_week;
	}

	public String getForecast_extend1() {
		return forecast_extend1;
	}

	public void setForecast_extend1(String forecast_extend1) {
		this.forecast_extend1 = forecast_extend1;
	}

	public String getForecast_extend2() {
		return forecast_extend2;
	}

	public void setForecast_extend2(String forecast_extend2) {
		this.forecast_extend2 = forecast_extend2;
	}

	public String getForecast_extend3() {
		return forecast_extend3;
	}

	public void setForecast_extend3(String forecast_extend3) {
		this.forecast_extend3 = forecast_extend3;
	}
}
