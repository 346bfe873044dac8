/*
 * Holds one city's current weather readings as strings, and is serializable so it can be stored or
 * passed as a whole. Most fields start empty, but the current temperature and the first two
 * extension fields start at "0". Nine getters return "0" in place of a null or empty value; the
 * others return the field exactly as set, including null.
 */
package com.selrelia.android.weather.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * This class is used for record actual weather data.
 */
public class ActualBean implements Serializable {

    /**
     * Fixed version id; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Fallback returned by the defaulting getters, since TextUtils.isEmpty treats null and ""
     * alike.
     */
    private static final String ZERO = "0";

    private String  actual_city_id = "";
    private String  actual_date = "";
    private String  actual_weather_type = "";
    /**
     * Starts at "0", while humidity and the wind and visibility readings start as "" and reach "0"
     * only through their getters.
     */
    private String  actual_temp_curr = ZERO;
    private String  actual_humidity = "";
    private String  actual_wind_vane = "";
    private String  actual_wind_power = "";
    private String  actual_wind_degree = "";
    private String  actual_vis = "";
    private String  actual_fell_temp = "";
    private String  actual_lunar_calendar = "";
    private String  actual_week = "";
    private String  actual_display = "";
    private String  actual_extend1 = ZERO;
    private String  actual_extend2 = ZERO;
    private String  actual_extend3 = "";

    public String getActual_city_id() {
        return actual_city_id;
    }

    public void setActual_city_id(String actual_city_id) {
        this.actual_city_id = actual_city_id;
    }

    public String getActual_date() {
        return actual_date;
    }

    public void setActual_date(String actual_date) {
        this.actual_date = actual_date;
    }

    public String getActual_weather_type() {
        return actual_weather_type;
    }

    public void setActual_weather_type(String actual_weather_type) {
        this.actual_weather_type = actual_weather_type;
    }

    public String getActual_temp_curr() {
        // A setter may store null or "", yet this getter still answers "0":
        // setActual_temp_curr("") followed by getActual_temp_curr() gives "0".
        return TextUtils.isEmpty(actual_temp_curr) ? ZERO : actual_temp_curr;
    }

    public void setActual_temp_curr(String actual_temp_curr) {
        this.actual_temp_curr = actual_temp_curr;
    }

    public String getActual_humidity() {
        // Humidity starts as "" but reads "0" here, so this getter never hands back an empty
        // value.
        return TextUtils.isEmpty(actual_humidity) ? ZERO : actual_humidity;
    }

    public void setActual_humidity(String actual_humidity) {
        this.actual_humidity = actual_humidity;
    }

    public String getActual_wind_vane() {
        return TextUtils.isEmpty(actual_wind_vane) ? ZERO : actual_wind_vane;
    }

    public void setActual_wind_vane(String actual_wind_vane) {
        this.actual_wind_vane = actual_wind_vane;
    }

    public String getActual_wind_power() {
        return TextUtils.isEmpty(actual_wind_power) ? ZERO : actual_wind_power;
    }

    public void setActual_wind_power(String actual_wind_power) {
        this.actual_wind_power = actual_wind_power;
    }

    public String getActual_wind_degree() {
        return TextUtils.isEmpty(actual_wind_degree) ? ZERO : actual_wind_degree;
    }

    public void setActual_wind_degree(String actual_wind_degree) {
        this.actual_wind_degree = actual_wind_degree;
    }

    public String getActual_vis() {
        return TextUtils.isEmpty(actual_vis) ? ZERO : actual_vis;
    }

    public void setActual_vis(String actual_vis) {
        this.actual_vis = actual_vis;
    }

    public String getActual_fell_temp() {
        return TextUtils.isEmpty(actual_fell_temp) ? ZERO : actual_fell_temp;
    }

    public void setActual_fell_temp(String actual_fell_temp) {
        this.actual_fell_temp = actual_fell_temp;
    }

    public String getActual_lunar_calendar() {
        // Returned exactly as stored, so it is null if a caller set null, unlike the readings
        // above that fall back to "0".
        return actual_lunar_calendar;
    }

    public void setActual_lunar_calendar(String actual_lunar_calendar) {
        this.actual_lunar_calendar = actual_lunar_calendar;
    }

    public String getActual_week() {
        return actual_week;
    }

    public void setActual_week(String actual_week) {
        this.actual_week = actual_week;
    }

    public String getActual_display() {
        return actual_display;
    }

    public void setActual_display(String actual_display) {
        this.actual_display = actual_display;
    }

    public String getActual_extend1() {
        // Defaults to "0" and falls back to "0" when cleared, as extend2 does; extend3 is returned
        // as stored.
        return TextUtils.isEmpty(actual_extend1) ? ZERO : actual_extend1;
    }

    public void setActual_extend1(String actual_extend1) {
        this.actual_extend1 = actual_extend1;
    }

    public String getActual_extend2() {
        return TextUtils.isEmpty(actual_extend2) ? ZERO : actual_extend2;
    }

    public void setActual_extend2(String actual_extend2) {
        this.actual_extend2 = actual_extend2;
    }

    public String getActual_extend3() {
        return actual_extend3;
    }

    public void setActual_extend3(String actual_extend3) {
        this.actual_extend3 = actual_extend3;
    }
}
