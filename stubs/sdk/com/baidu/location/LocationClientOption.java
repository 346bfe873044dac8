/*
 * Stand-in for com.baidu.location.LocationClientOption of Baidu's location SDK (locSDK 2.x), which
 * no registry serves. weather.lbs.BaiduLocation sets these; the stand-in client locates the same
 * way whatever they hold (network position, full address), so they are kept nowhere.
 */
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setServiceName(String name) {
	}

	public void setScanSpan(int span) {
	}

	public void setPoiExtraInfo(boolean extra) {
	}

	public void setPoiNumber(int number) {
	}

	public void disableCache(boolean disable) {
	}

	public void setPriority(int priority) {
	}

	public void setAddrType(String type) {
	}
}
