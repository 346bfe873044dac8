/*
 * Holds one city record as serializable string fields set and read through plain accessors with no
 * validation. Most fields start as "", but city_extend1 starts as "0", so an untouched bean falls
 * under the "0" case of the marker scheme noted beside that field. The picture fields come as url
 * and path pairs that are stored independently, and city_old_id sits beside city_id without being
 * linked to it.
 */
package com.selrelia.android.weather.bean;

import java.io.Serializable;

/**
 * 我的城市信息
 */
public class MyCityBean implements Serializable {
	
	/**
	 * The version id is fixed at 1; on deserialization, fields missing from an older stream come
	 * back null, not their "" or "0" initial values, because initializers are not run.
	 */
	private static final long serialVersionUID = 1L;
	
	private String city_id = "";
    private String city_name = "";
	private String city_ab = "";
	private String city_ph = "";
	private String city_no = "";
	/**
	 * The url and the path are set separately; changing one never updates the other, so a caller
	 * that refreshes an image must set both.
	 */
	private String city_pic_url = "";
	private String city_pic_path = "";
	private String city_url = "";
	private String city_weather_pic_url = "";
	private String city_weather_pic_path = "";
	
	/**
	 * This is the only field that does not start empty. Its value is text, so code testing it must
	 * compare strings such as "-1", not numbers.
	 */
	private String city_extend1 = "0";         //标记是切换城市生成的数据，和默认添加数据。0代表默认生成的数据，-1可以进行删除,1为定位城市
    
	private String city_extend2 = "";
	private String city_extend3 = "";          //标记用户拖动的位置。0代表默认位置
	
	
	
	/**
	 * Setting city_id leaves city_old_id unchanged and the reverse; any link between them is kept
	 * by callers.
	 */
	private String city_old_id = "";
	private String city_extend4 = "";
	private String city_extend5 = "";
	private String city_extend6 = "";
	
	
	public String getCity_old_id() {
		return city_old_id;
	}
	public void setCity_old_id(String city_old_id) {
		this.city_old_id = city_old_id;
	}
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
	public String getCity_extend6() {
		return city_extend6;
	}
	public void setCity_extend6(String city_extend6) {
		this.city_extend6 = city_extend6;
	}
	
	
	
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

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	
}
