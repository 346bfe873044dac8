/*
 * Plain holder for one start-page picture row. All values are kept as text and nothing is parsed
 * or checked here.
 */
package com.selrelia.android.weather.bean;

/**
 * The start page picture: a row of the FIRSTPAGE table. Start_time and End_time are epoch
 * milliseconds as text; Extend1 holds the server date the picture came with.
 */
public class FirstBean {

	private String md5;
	private String pic_url;
	private String pic_path;
	/**
	 * Stored as text, so a caller must parse it to a number before comparing it with the current
	 * time. A null or non-numeric value cannot be parsed.
	 */
	private String start_time;
	/**
	 * Same format as start_time; the two are never compared or ordered in this class.
	 */
	private String end_time;
	/**
	 * Holds the server date as text exactly as it was set, and this class never parses it.
	 */
	private String extend1;
	private String extend2;
	private String extend3;
	private String extend4;
	private String extend5;

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getExtend1() {
		return extend1;
	}

	public void setExtend1(String extend1) {
		this.extend1 = extend1;
	}

	public String getExtend2() {
		return extend2;
	}

	public void setExtend2(String extend2) {
		this.extend2 = extend2;
	}

	public String getExtend3() {
		return extend3;
	}

	public void setExtend3(String extend3) {
		this.extend3 = extend3;
	}

	public String getExtend4() {
		return extend4;
	}

	public void setExtend4(String extend4) {
		this.extend4 = extend4;
	}

	public String getExtend5() {
		return extend5;
	}

	public void setExtend5(String extend5) {
		this.extend5 = extend5;
	}
}
