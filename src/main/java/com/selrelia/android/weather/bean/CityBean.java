/*
 * Carries one city's identity, location names, update marks and picture links as strings, and is
 * serializable for storage or transfer. Every field starts as an empty string, and every getter
 * returns its field unchanged, so a value is null only if a caller set null. Nothing here
 * validates or converts a value, so ids, times and paths keep whatever text the caller passed.
 */
package com.selrelia.android.weather.bean;

import java.io.Serializable;

/**
 * This class is used for record some city data.
 */
public class CityBean implements Serializable {

    /**
     * Fixed version id; changing it breaks the reading of instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Key of the city. CityWeatherInfoBean keeps its own mCityId, and nothing here keeps the two
     * in step.
     */
    private String city_id = "";
    private String city_ab = "";
    private String city_ph = "";
    private String city_name = "";
    private String city_country = "";
    private String city_country_ph = "";
    private String city_province = "";
    private String city_province_ph = "";
    private String city_postcode = "";
    private String city_no = "";
    /**
     * Kept as plain text with no parsing, unlike CityWeatherInfoBean.mServerDate, which is a long.
     */
    private String city_update_time = "";
    private String city_update_uuid = "";
    /**
     * The picture URL and its local path are separate fields; nothing here ties a path to its URL
     * or checks that the file exists.
     */
    private String city_pic_url = "";
    private String city_pic_path = "";
    private String city_url = "";
    /**
     * Same split as the city picture: a remote address and a local path for the weather picture,
     * each set on its own.
     */
    private String city_weather_pic_url = "";
    private String city_weather_pic_path = "";
    /**
     * Extension slots with no meaning assigned in this class; they start empty and are returned as
     * set.
     */
    private String city_extend1 = "";
    private String city_extend2 = "";
    private String city_extend3 = "";

    /**
     * Returns the stored reference, which is "" until a setter runs.
     */
    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_ab() {
        return city_ab;
    }

    public void setCity_ab(String city_ab) {
        this.city_ab = city_ab;
    }

    public String getCity_ph() {
        return city_ph;
    }

    public void setCity_ph(String city_ph) {
        this.city_ph = city_ph;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_country() {
        return city_country;
    }

    public void setCity_country(String city_country) {
        this.city_country = city_country;
    }

    public String getCity_country_ph() {
        return city_country_ph;
    }

    public void setCity_country_ph(String city_country_ph) {
        this.city_country_ph = city_country_ph;
    }

    public String getCity_province() {
        return city_province;
    }

    public void setCity_province(String city_province) {
        this.city_province = city_province;
    }

    public String getCity_province_ph() {
        return city_province_ph;
    }

    public void setCity_province_ph(String city_province_ph) {
        this.city_province_ph = city_province_ph;
    }

    public String getCity_postcode() {
        return city_postcode;
    }

    public void setCity_postcode(String city_postcode) {
        this.city_postcode = city_postcode;
    }

    public String getCity_no() {
        return city_no;
    }

    public void setCity_no(String city_no) {
        this.city_no = city_no;
    }

    public String getCity_update_time() {
        return city_update_time;
    }

    public void setCity_update_time(String city_update_time) {
        this.city_update_time = city_update_time;
    }

    public String getCity_update_uuid() {
        return city_update_uuid;
    }

    public void setCity_update_uuid(String city_update_uuid) {
        this.city_update_uuid = city_update_uuid;
    }

    public String getCity_pic_url() {
        return city_pic_url;
    }

    public void setCity_pic_url(String city_pic_url) {
        this.city_pic_url = city_pic_url;
    }

    public String getCity_pic_path() {
        return city_pic_path;
    }

    public void setCity_pic_path(String city_pic_path) {
        this.city_pic_path = city_pic_path;
    }

    public String getCity_url() {
        return city_url;
    }

    public void setCity_url(String city_url) {
        this.city_url = city_url;
    }

    public String getCity_weather_pic_url() {
        return city_weather_pic_url;
    }

    public void setCity_weather_pic_url(String city_weather_pic_url) {
        this.city_weather_pic_url = city_weather_pic_url;
    }

    public String getCity_weather_pic_path() {
        return city_weather_pic_path;
    }

    public void setCity_weather_pic_path(String city_weather_pic_path) {
        this.city_weather_pic_path = city_weather_pic_path;
    }

    public String getCity_extend1() {
        return city_extend1;
    }

    public void setCity_extend1(String city_extend1) {
        this.city_extend1 = city_extend1;
    }

    public String getCity_extend2() {
        return city_extend2;
    }

    public void setCity_extend2(String city_extend2) {
        this.city_extend2 = city_extend2;
    }

    public String getCity_extend3() {
        return city_extend3;
    }

    public void setCity_extend3(String city_extend3) {
        this.city_extend3 = city_extend3;
    }
}
