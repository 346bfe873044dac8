/*
 * Carries the same city fields as City in a Parcelable form, plus a numeric id and three extend
 * slots. Unlike City, every getter returns its stored field as is: the name and province getters
 * ignore the app language, and update time is not converted. CREATOR passes the class to
 * CommonParcelableCreator, which Android uses to rebuild instances from a Parcel.
 */
package com.selrelia.android.weather.beans;

import android.os.Parcelable;

public class PsCity extends CommonParcelable{
	
	private static final long serialVersionUID = -2330925038730372308L;
	
	/**
	 * Numeric identifier that exists only on this class; City has no matching field.
	 */
	private int id;

	/**
	 * 城市ID
	 */
	private String cityId;
	
	/**
	 * 国家
	 */
	private String country;
	
	private String province;
	private String provincePh;
	private String provinceTw;
	
	private String cityAb;
	
	/**
	 * 城市拼音
	 */
	private String cityPh;
	
	/**
	 * 城市名，中文
	 */
	private String cityName;
	
	private String cityPostcode;
	
	/**
	 * 区号
	 */
	private String cantonNo;
	
	/**
	 * 城市描述
	 */
	private String cityDesc;
	
	/** 
	 * 图片地址
	 */
	private String picUri;
	
	/**
	 * 图片本地地址
	 */
	private String picPath;
	
	/**
	 * 城市排序
	 */
	private int cityOrder;
	
	/**
	 * 描述
	 */
	private String desc;
	
	private String updateTime;
	private String updateUuid;
	private String cityUrl;
	private String countryPh;
	
	private String weatherPicUri;
	private String weatherPicPath;
	
	private int cityPRI;
	private String cityNameTw;
	
	
	/**
	 * Extra slots whose meaning is not fixed in this class, one int and two strings, each exposed
	 * through plain getters and setters.
	 */
	private int extend1;
	private String extend2;
	private String extend3;
	public String getCityId() {
		return cityId;
	}


	public void setCityId(String cityId) {
		this.cityId = cityId;
	}


	public String getCountry() {
		return country;
	}


	public void setCountry(String country) {
		this.country = country;
	}


	public String getCityAb() {
		return cityAb;
	}


	public void setCityAb(String cityAb) {
		this.cityAb = cityAb;
	}


	public String getCityPh() {
		return cityPh;
	}


	public void setCityPh(String cityPh) {
		this.cityPh = cityPh;
	}


	/**
	 * Returns cityName whatever SystemUtils.appLanguage says, so getCityName, getCityNameOrg and
	 * getCityNameCN all return the same value here, unlike in City.
	 */
	public String getCityName() {
		return cityName;
	}
	

	public String getCityNameOrg() {
		return cityName;
	}

	public String getCityNameCN() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}


	public String getCityPostcode() {
		return cityPostcode;
	}


	public void setCityPostcode(String cityPostcode) {
		this.cityPostcode = cityPostcode;
	}


	public String getCantonNo() {
		return cantonNo;
	}


	public void setCantonNo(String cantonNo) {
		this.cantonNo = cantonNo;
	}


	public String getCityDesc() {
		return cityDesc;
	}


	public void setCityDesc(String cityDesc) {
		this.cityDesc = cityDesc;
	}


	public String getPicUri() {
		return picUri;
	}


	public void setPicUri(String picUri) {
		this.picUri = picUri;
	}


	public String getPicPath() {
		return picPath;
	}


	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}


	public int getCityOrder() {
		return cityOrder;
	}


	public void setCityOrder(int cityOrder) {
		this.cityOrder = cityOrder;
	}


	public String getDesc() {
		return desc;
	}


	public void setDesc(String desc) {
		this.desc = desc;
	}


	/**
	 * Returns the stored string unchanged, whereas City.getUpdateTime passes it through
	 * DateUtils.chinaTime2ZoneTime.
	 */
	public String getUpdateTime() {
		return updateTime;
	}


	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}


	public String getUpdateUuid() {
		return updateUuid;
	}


	public void setUpdateUuid(String updateUuid) {
		this.updateUuid = updateUuid;
	}


	public String getCityUrl() {
		return cityUrl;
	}


	public void setCityUrl(String cityUrl) {
		this.cityUrl = cityUrl;
	}


	public String getCountryPh() {
		return countryPh;
	}


	public void setCountryPh(String countryPh) {
		this.countryPh = countryPh;
	}


	/**
	 * Like getProvinceOrg, returns province without picking provincePh or provinceTw.
	 */
	public String getProvince() {
		return province;
	}
	
	public String getProvinceOrg() {
		return province;
	}


	public void setProvince(String province) {
		this.province = province;
	}


	public String getProvincePh() {
		return provincePh;
	}


	public void setProvincePh(String provincePh) {
		this.provincePh = provincePh;
	}

	public String getWeatherPicUri() {
		return weatherPicUri;
	}


	public void setWeatherPicUri(String weatherPicUri) {
		this.weatherPicUri = weatherPicUri;
	}


	public String getWeatherPicPath() {
		return weatherPicPath;
	}


	public void setWeatherPicPath(String weatherPicPath) {
		this.weatherPicPath = weatherPicPath;
	}

	public int getCityPRI() {
		return cityPRI;
	}


	public void setCityPRI(int cityPRI) {
		this.cityPRI = cityPRI;
	}


	public String getCityNameTw() {
		return cityNameTw;
	}


	public void setCityNameTw(String cityNameTw) {
		this.cityNameTw = cityNameTw;
	}


	public String getProvinceTw() {
		return provinceTw;
	}


	public void setProvinceTw(String provinceTw) {
		this.provinceTw = provinceTw;
	}


	public String getCountryTw() {
		return countryTw;
	}


	public void setCountryTw(String countryTw) {
		this.countryTw = countryTw;
	}

	public void setLocationDesc(String strDesc) {
		locationCityDesc = strDesc;
	}
	
	/**
	 * Starts as an empty string, so getLocationDesc returns "" rather than null until
	 * setLocationDesc is called; City's field starts as null.
	 */
	private String locationCityDesc = "";
	public String getLocationDesc() {
		return locationCityDesc;
	}
	
	
	private String countryTw;
	
	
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
	
	/**
	 * Android looks up a public static field named CREATOR to recreate Parcelable objects. This
	 * one is built by CommonParcelableCreator from the PsCity class literal.
	 */
	public static final Parcelable.Creator<PsCity> CREATOR =
		     new CommonParcelableCreator<PsCity>(PsCity.class);
}
