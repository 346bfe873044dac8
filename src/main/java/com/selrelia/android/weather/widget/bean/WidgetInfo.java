/*
 * A mutable holder of one widget's settings, every value kept as a String with plain getters and
 * setters and no checks, so null or any text is accepted and returned as set; toString renders the
 * main fields for logging.
 */
package com.selrelia.android.weather.widget.bean;

/**
 * Settings of one home-screen widget: a row of the WIDGET_INFO table. Located and UseDefault
 * are "1" or "0".
 */
public class WidgetInfo {

	private String widgetId;
	private String cityId;
	/**
	 * Stored as given; this class does not enforce the "1" or "0" values.
	 */
	private String located;
	private String style;
	private String theme;
	private String useDefault;
	/**
	 * Alpha is held as text like the rest; nothing here parses it or checks its range.
	 */
	private String alpha;
	/**
	 * extend1 to extend5 have accessors but are left out of toString.
	 */
	private String extend1;
	private String extend2;
	private String extend3;
	private String extend4;
	private String extend5;

	public String getWidgetId() {
		return widgetId;
	}

	public void setWidgetId(String widgetId) {
		this.widgetId = widgetId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getLocated() {
		return located;
	}

	public void setLocated(String located) {
		this.located = located;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getUseDefault() {
		return useDefault;
	}

	public void setUseDefault(String useDefault) {
		this.useDefault = useDefault;
	}

	public String getAlpha() {
		return alpha;
	}

	public void setAlpha(String alpha) {
		this.alpha = alpha;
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
	/**
	 * WeatherWidgetUtil writes the record into its logs.
	 */
	@Override
	public String toString() {
		// Fields are concatenated directly, so an unset one prints as null, for example
		// cityId=null.
		return "WidgetInfo[widgetId=" + widgetId + ", cityId=" + cityId + ", located=" + located
				+ ", style=" + style + ", theme=" + theme + ", useDefault=" + useDefault + ", alpha=" + alpha + "]";
	}
}
