/*
 * Holds one city's weather snapshot for the widget, carrying a string city id, a date, a numeric
 * weather type, temperatures, humidity, wind, calendar text, a description, PM readings and spare
 * extension slots. Every value is stored and returned unchanged by plain setters and getters, and
 * temperatures stay as strings, so any parsing happens in the code that reads them. Like
 * WidgetCity it extends CommonParcelable and publishes a CREATOR so Android can rebuild it from a
 * Parcel.
 */
package com.selrelia.android.weather.widget.bean;

import android.os.Parcelable;

import com.selrelia.android.weather.beans.CommonParcelable;
import com.selrelia.android.weather.beans.CommonParcelableCreator;

/**
 * 城市天气信息
 */ 
public class WidgetCityWeather extends CommonParcelable {
	
	/**
	 * Version number Java serialization checks when reading; keep it fixed so previously written
	 * instances still load.
	 */
	private static final long serialVersionUID = -8962748917358141L;
	
	/**
	 * Must stay public, static and named CREATOR, the field Android reads to unmarshal this class.
	 */
	public static final Parcelable.Creator<WidgetCityWeather> CREATOR = new CommonParcelableCreator<WidgetCityWeather>(WidgetCityWeather.class);

	private int id;
	private String cityId;// 城市
	private String datadate;// 时间
	/**
	 * An int, so it reads 0 until setWeatherType is called; WidgetWeather.weatherCode starts at -1
	 * instead, so the two classes mark an unset value differently.
	 */
	private int weatherType;// 天气类型
	/**
	 * Temperatures are kept as strings with no number check, so any text, an empty string or null
	 * can be stored here and in the low and high fields.
	 */
	private String temperatureCurr;// 当前温度
	private String temperatureLow;// 最低温度
	private String temperatureHigh;// 最高温度
	private String humidity;// 湿度
	private String windVane;// 风向
	private String windPower;// 风力
	private String lunarCalendar;// 阴历
	private String week;// 星期
	private String weatherDesc;// 天气描述
	private int extend1;
	private String extend2;
	private String extend3;
	private String pmDesc;// PM描述
	private String pmLevel;// PM等级
	private String pmGuard;// PM预警

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getDatadate() {
		return datadate;
	}

	public void setDatadate(String datadate) {
		this.datadate = datadate;
	}

	public int getWeatherType() {
		return weatherType;
	}

	public void setWeatherType(int weatherType) {
		this.weatherType = weatherType;
	}

	public String getTemperatureCurr() {
		return temperatureCurr;
	}

	public void setTemperatureCurr(String temperatureCurr) {
		this.temperatureCurr = temperatureCurr;
	}

	public String getTemperatureLow() {
		return temperatureLow;
	}

	public void setTemperatureLow(String temperatureLow) {
		this.temperatureLow = temperatureLow;
	}

	public String getTemperatureHigh() {
		return temperatureHigh;
	}

	public void setTemperatureHigh(String temperatureHigh) {
		this.temperatureHigh = temperatureHigh;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getWindVane() {
		return windVane;
	}

	public void setWindVane(String windVane) {
		this.windVane = windVane;
	}

	public String getWindPower() {
		return windPower;
	}

	public void setWindPower(String windPower) {
		this.windPower = windPower;
	}

	public String getLunarCalendar() {
		return lunarCalendar;
	}

	public void setLunarCalendar(String lunarCalendar) {
		this.lunarCalendar = lunarCalendar;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getWeatherDesc() {
		return weatherDesc;
	}

	public void setWeatherDesc(String weatherDesc) {
		this.weatherDesc = weatherDesc;
	}

	public int getExtend1() {
		return extend1;
	}

	public void setExtend1(int extend1) {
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPmDesc() {
		return pmDesc;
	}

	public void setPmDesc(String pmDesc) {
		this.pmDesc = pmDesc;
	}

	public String getPmLevel() {
		return pmLevel;
	}

	public void setPmLevel(String pmLevel) {
		this.pmLevel = pmLevel;
	}

	public String getPmGuard() {
		return pmGuard;
	}

	public void setPmGuard(String pmGuard) {
		this.pmGuard = pmGuard;
	}

}
