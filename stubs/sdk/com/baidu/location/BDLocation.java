/*
 * Stand-in for com.baidu.location.BDLocation of Baidu's location SDK (locSDK 2.x), which no
 * registry serves. Only the getters weather.utils.LocationUtils reads; LocationClient fills it.
 */
package com.baidu.location;

/**
 * Lacks the SDK's getLocType result code; LocationClient sets these fields directly.
 */
public class BDLocation {

	// A failed result carries no place, and this value for its coordinates.
	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	String city;
	String addrStr;
	String district;
	String province;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getDistrict() {
		return district;
	}

	public String getProvince() {
		return province;
	}
}
