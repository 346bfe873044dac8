/*
 * Stand-in for com.baidu.location.BDLocationListener of Baidu's location SDK (locSDK 2.x), which no
 * registry serves. Callers: weather.lbs.BaiduLocation, weather.utils.LocationUtils.
 */
package com.baidu.location;

public interface BDLocationListener {

	/** A located result, or a failed one that has no city. Called on the requesting thread's looper. */
	public void onReceiveLocation(BDLocation location);

	public void onReceivePoi(BDLocation location);
}
