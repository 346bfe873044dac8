/*
 * Holds one city's record and chooses which name to show. getCityName and getProvince read the
 * static SystemUtils.appLanguage on every call and return the Ph field for EN or the Tw field for
 * TW, falling back to the base field when that variant is null or empty. The Org and CN getters
 * skip that choice and return the stored base value. Update time is stored raw and converted
 * through DateUtils.chinaTime2ZoneTime only when it is read; getUpdateTimeEx also trims the
 * converted text for display.
 */
package com.selrelia.android.weather.beans;

import com.selrelia.android.weather.utils.DateUtils;
import com.selrelia.android.weather.utils.InvariantUtils;
import com.selrelia.android.weather.utils.SystemUtils;

public class City extends BaseTable {
	
	private static final long serialVersionUID = 8157823220101562792L;

	/**
	 * 城市ID
	 */
	private String cityId;
	
	/**
	 * 国家
	 */
	private String country;
	
	/**
	 * Base province name plus the variants getProvince picks from: provincePh when the app
	 * language is EN, provinceTw when it is TW.
	 */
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
	/**
	 * Read by getCityName when the app language is TW; a null or empty value makes it fall back to
	 * cityName.
	 */
	private String cityNameTw;
	public String getCityId() {
		return cityId;
	}


	public void setCityId(String cityId) {
		this.cityId = cityId;
	}


	/**
	 * Country is not localized: this returns the stored value whatever the app language is, and
	 * countryPh and countryTw can only be read through their own getters.
	 */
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
	 * The two language checks are separate ifs, but appLanguage holds one value, so at most one
	 * override applies; any other language keeps cityName.
	 */
	public String getCityName() {
		
		String temp = cityName;
		if(SystemUtils.appLanguage == InvariantUtils.SystemLanguage.EN){
			temp = getCityPh();
		}
		if(SystemUtils.appLanguage == InvariantUtils.SystemLanguage.TW){
			temp = getCityNameTw();
		}
		// Fallback example: with EN selected and cityPh set to "", temp becomes "" and is replaced
		// here by cityName, so an empty result comes back only when cityName itself is empty, and
		// null only when cityName is null.
		if(temp == null || "".equals(temp)){
			temp = cityName;
			
		}
		return temp;
	}
	

	/**
	 * Both this and getCityNameCN return the stored base name without consulting appLanguage,
	 * unlike getCityName.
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


	/**
	 * CityComparator sorts cities in ascending order of this value.
	 */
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
		// Returns the converted time, not the raw string given to setUpdateTime, so a value read
		// here and written back would pass through the conversion again.
		return DateUtils.chinaTime2ZoneTime(updateTime);
	}
	
	/**
	 * Converts like getUpdateTime, then drops everything up to the first dash and everything from
	 * the last colon on. For a converted value shaped like yyyy-MM-dd HH:mm:ss, the first cut
	 * leaves MM-dd HH:mm:ss and the second leaves MM-dd HH:mm. Text without a dash is returned as
	 * converted.
	 */
	public String getUpdateTimeEx() {
	
		String currentTimeString = DateUtils.chinaTime2ZoneTime(updateTime);
		int addressIndex = 0;
		int endIndex = 0;
		// strip the year and the seconds part
		if(currentTimeString.contains("-")){
			// Adding one skips the dash itself, so it is not kept as the first character.
			addressIndex = (currentTimeString.indexOf("-") + 1);
			currentTimeString = currentTimeString.substring(addressIndex);
			
			if(currentTimeString.contains(":")){
				// lastIndexOf rather than indexOf, so only the seconds are cut and the colon
				// between hour and minute stays.
				endIndex = currentTimeString.lastIndexOf(":");
			
			currentTimeString = currentTimeString.substring(0, endIndex);
			
		}
		}

		return currentTimeString;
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
	 * Same selection as getCityName: provincePh for EN, provinceTw for TW, and province again when
	 * the chosen variant is null or empty.
	 */
	public String getProvince() {
		String temp = province;
		if(SystemUtils.appLanguage == InvariantUtils.SystemLanguage.EN){
			temp = getProvincePh();
		}
		if(SystemUtils.appLanguage == InvariantUtils.SystemLanguage.TW){
			temp = getProvinceTw();
		}
		if(temp == null || "".equals(temp)){
			temp = province;
			
		}
		return temp;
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
	 * Set and read only through setLocationDesc and getLocationDesc. It starts as null here,
	 * whereas PsCity initializes its copy to an empty string.
	 */
	private String locationCityDesc;
	private String countryTw;
	public String getLocationDesc() {
		return locationCityDesc;
	}
}
