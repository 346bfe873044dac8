/*
 * Holds one city's record for the widget as plain mutable state: identifiers, names and region in
 * several forms, codes, image locations, an order and a level number, spare extension slots and a
 * location description. Each getter and setter returns or stores its value unchanged with no
 * checks, so null and empty strings pass straight through. Instances extend CommonParcelable and
 * publish a CREATOR built from the class object, which Android uses to rebuild them from a Parcel.
 */
package com.selrelia.android.weather.widget.bean;

import android.os.Parcelable;

import com.selrelia.android.weather.beans.CommonParcelable;
import com.selrelia.android.weather.beans.CommonParcelableCreator;

public class WidgetCity extends CommonParcelable {
	
	/**
	 * Java serialization compares this number when it reads a stored object back, so changing it
	 * makes copies written before the change unreadable.
	 */
	private static final long serialVersionUID = -2330925038730372308L;
	
	/**
	 * Android reads Parcelable objects back through a public static field named exactly CREATOR,
	 * so its name, modifiers and type argument must stay as they are.
	 */
	public static final Parcelable.Creator<WidgetCity> CREATOR = new CommonParcelableCreator<WidgetCity>(WidgetCity.class);

	/**
	 * Numeric key kept apart from the string cityId; as an int it reads 0 until setId is called.
	 */
	private int id;
	private String cityId;// 城市ID
	private String country;// 国家
	private String cityAb;// 城市简写
	private String cityPh;// 城市拼音
	private String cityName;// 城市名称
	private String cityPostcode;// 城市邮编
	private String cantonNo;// 行政区号
	private String cityDesc;// 城市描述
	private String picUri;// 图片地址
	private String picPath;// 图片路径
	private String desc;// 描述
	private String updateTime;// 更新时间
	private String updateUuid;
	/**
	 * Like cityPRI and extend1, this int reads 0 until set, so callers cannot tell an unset value
	 * from a real 0.
	 */
	private int cityOrder;// 排列序号
	private String cityUrl;// 城市图片地址
	private String countryPh;// 国家(拼音)
	private String province;// 所属省份
	private String provincePh;// 所属省份(拼音)
	private String cityNameTw;// 繁体城市名称
	private String provinceTw;// 繁体所属省份
	private String countryTw;// 繁体国家
	private String weatherPicUri;// 天气图片地址
	private String weatherPicPath;// 天气图片路径
	private int cityPRI;// 城市级别
	private int extend1;
	private String extend2;
	private String extend3;

	/**
	 * Starts as an empty string, unlike the other string fields which start as null, so
	 * getLocationDesc on a fresh instance returns "" rather than null.
	 */
	private String locationCityDesc = "";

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

	public String getCityName() {
		return cityName;
	}

	/**
	 * Returns the same cityName field as getCityName and getCityNameCN; nothing separate is
	 * stored, so one setCityName call changes all three results.
	 */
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

	public String getProvince() {
		return province;
	}

	/**
	 * Reads the same field as getProvince, so the two always agree.
	 */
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

	/**
	 * The traditional-script name lives in its own field and is not returned by getCityName or its
	 * two aliases.
	 */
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
	 * 设置定位的城市信息
	 */
	public void setLocationDesc(String strDesc){
		// Stores strDesc as given; passing null replaces the initial empty string, so later reads
		// can return null.
		this.locationCityDesc = strDesc;
	}

	/**
	 * 获取定位信息
	 */
	public String getLocationDesc(){
		return this.locationCityDesc;
	}
}
