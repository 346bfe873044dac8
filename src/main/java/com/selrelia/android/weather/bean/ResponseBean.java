/*
 * Wraps one weather reply: an integer result code, a server time as a long, a background url and a
 * list of CityWeatherInfoBean. The primitives start at 0, while the url and the list stay null
 * until set; the list is stored by reference.
 */
package com.selrelia.android.weather.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市天气非常详细信息
 */
public class ResponseBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int resultCode;
	
	/**
	 * Stored as a raw long with no unit or time zone fixed by this class.
	 */
	private long mServerDate;
	
	private String bgUrl;
	
	private ArrayList<CityWeatherInfoBean> mCityWeatherList;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public long getmServerDate() {
		return mServerDate;
	}

	public void setmServerDate(long mServerDate) {
		this.mServerDate = mServerDate;
	}

	public ArrayList<CityWeatherInfoBean> getmCityWeatherList() {
		return mCityWeatherList;
	}

	public void setmCityWeatherList(
			ArrayList<CityWeatherInfoBean> mCityWeatherList) {
		this.mCityWeatherList = mCityWeatherList;
	}
	
	public String getBgUrl() {
		return bgUrl;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

}
