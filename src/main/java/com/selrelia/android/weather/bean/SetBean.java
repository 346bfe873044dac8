/*
 * Holds one setting row, with every column as text and setters that do not check their input.
 * Unlike the other beans, it does not implement Serializable, so it cannot be put into an Intent
 * as a serializable extra.
 */
package com.selrelia.android.weather.bean;

/**
 * One setting: a row of the SETTING table (set_type, set_value, set_note, extend1..5).
 */
public class SetBean {

	/**
	 * The type says which setting the row is, and the value holds its state as text, so the reader
	 * must parse any flag or number.
	 */
	private String type;
	private String value;
	private String note;
	private String extend1;
	private String extend2;
	private String extend3;
	private String extend4;
	private String extend5;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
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
