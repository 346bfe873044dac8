/*
 * Holds a city's background picture URL and local path, together with its keys and extension
 * slots, and is serializable for storage. All fields start empty except city_extend3, which starts
 * at "1". Each accessor reads or writes its field unchanged.
 */
package com.selrelia.android.weather.bean;

import java.io.Serializable;

/**
 * This class is used for record the city bgPic.
 */
public class CityBgBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String city_id = "";
    private String city_no = "";
    /**
     * The URL and the local path are separate fields, so a bean can carry one without the other.
     */
    private String city_pic_url = "";
    private String city_pic_path = "";
    private String city_extend1 = "";
    private String city_extend2 = "";
    /**
     * The only non-empty default; a fresh bean reports "1" here until a caller sets another value.
     */
    private String city_extend3 = "1";
    private String city_extend4 = "";
    private String city_extend5 = "";

    public String getCity_extend4() {
        return city_extend4;
    }

    public void setCity_extend4(String city_extend4) {
        this.city_extend4 = city_extend4;
    }

    public String getCity_extend5() {
        return city_extend5;
    }

    public void setCity_extend5(String city_extend5) {
        this.city_extend5 = city_extend5;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_no() {
        return city_no;
    }

    public void setCity_no(String city_no) {
        this.city_no = city_no;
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
