/*
 * Holds a located place as plain fields with getters and setters and no checks.
 */
package com.selrelia.android.weather.utils;

/**
 * One located place: what a locator found (address, city, county, province, coordinates) and the
 * city code LocationUtils matched it to. Unset strings stay null.
 */
public class LocationBean {

	private String Address;
	private String City;
	private String CityCode;
	private String County;
	private String Province;
	/**
	 * The coordinates are primitives and read 0.0 when never set, which cannot be told apart from
	 * a real 0.0.
	 */
	private double Latitude;
	private double Longitude;

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getCityCode() {
		return CityCode;
	}

	public void setCityCode(String cityCode) {
		CityCode = cityCode;
	}

	public String getCounty() {
		return County;
	}

	public void setCounty(String county) {
		County = county;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	@Override
	public String toString() {
		// Shows every field, with unset strings printed as "null".
		return "LocationBean [Address=" + Address + ", City=" + City + ", CityCode=" + CityCode
				+ ", County=" + County + ", Province=" + Province + ", Latitude=" + Latitude
				+ ", Longitude=" + Longitude + "]";
	}
}
