/*
 * Holds one warning record as serializable string fields, each with a plain getter and setter.
 * Every field starts as "", so a fresh bean never returns null, though a setter given null stores
 * null. Type, level, time and the read marker are all text, so any ordering or test on them
 * compares strings.
 */
package com.selrelia.android.weather.bean;

import java.io.Serializable;

/**
 * 预警信息
 */
public class WarningBean implements Serializable {
	
	/**
	 * Fixed at 1; when an older stream lacks a field, deserialization leaves that field null
	 * instead of "", because initializers are not run.
	 */
	private static final long serialVersionUID = 1L;

	private String warning_city_id = "";
	private String warning_depart  = "";
	private String warning_type    = "";
	/**
	 * The level is free text; nothing here limits it to a set of values, and comparing levels as
	 * strings gives text order, not numeric order.
	 */
	private String warning_level   = "";
	private String warning_stand   = "";
	private String warning_guide   = "";
	private String warning_time    = "";
	private String warning_detail  = "";
	private String warning_title   = "";
	/**
	 * The read marker is a string, not a boolean; any convention for its values is kept by
	 * callers, and it starts as "".
	 */
	private String warning_read    = "";
	/**
	 * The three extend fields are unused slots with no meaning given by this class.
	 */
	private String warning_extend1 = "";
	private String warning_extend2 = "";
	private String warning_extend3 = "";

	public String getWarning_city_id() {
		return warning_city_id;
	}

	public void setWarning_city_id(String warning_city_id) {
		this.warning_city_id = warning_city_id;
	}

	public String getWarning_depart() {
		return warning_depart;
	}

	public void setWarning_depart(String warning_depart) {
		this.warning_depart = warning_depart;
	}

	public String getWarning_type() {
		return warning_type;
	}

	public void setWarning_type(String warning_type) {
		this.warning_type = warning_type;
	}

	public String getWarning_level() {
		return warning_level;
	}

	public void setWarning_level(String warning_level) {
		this.warning_level = warning_level;
	}

	public String getWarning_stand() {
		return warning_stand;
	}

	public void setWarning_stand(String warning_stand) {
		this.warning_stand = warning_stand;
	}

	public String getWarning_guide() {
		return warning_guide;
	}

	public void setWarning_guide(String warning_guide) {
		this.warning_guide = warning_guide;
	}

	public String getWarning_time() {
		return warning_time;
	}

	public void setWarning_time(String warning_time) {
		this.warning_time = warning_time;
	}

	public String getWarning_detail() {
		return warning_detail;
	}

	public void setWarning_detail(String warning_detail) {
		this.warning_detail = warning_detail;
	}

	public String getWarning_title() {
		return warning_title;
	}

	public void setWarning_title(String warning_title) {
		this.warning_title = warning_title;
	}

	public String getWarning_read() {
		return warning_read;
	}

	public void setWarning_read(String warning_read) {
		this.warning_read = warning_read;
	}

	public String getWarning_extend1() {
		return warning_extend1;
	}

	public void setWarning_extend1(String warning_extend1) {
		this.warning_extend1 = warning_extend1;
	}

	public String getWarning_extend2() {
		return warning_extend2;
	}

	public void setWarning_extend2(String warning_extend2) {
		this.warning_extend2 = warning_extend2;
	}

	public String getWarning_extend3() {
		return warning_extend3;
	}

	public void setWarning_extend3(String warning_extend3) {
		this.warning_extend3 = warning_extend3;
	}
	
}
