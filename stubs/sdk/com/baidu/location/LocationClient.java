/*
 * Stand-in for com.baidu.location.LocationClient of Baidu's location SDK (locSDK 2.x), which no
 * registry serves. Caller: weather.lbs.BaiduLocation. It locates with what the machine has: the
 * last position of Android's network location provider, and the place for it from
 * android.location.Geocoder. requestLocation answers every registered listener once, on the
 * requesting thread's looper; with no position, or no place found, the result has no city.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private Context context;
	private boolean started = false;
	// Listeners may unregister from inside their callback.
	private List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The option is ignored here, while the SDK applies it to how it locates (coordinate type,
	 * scan span, GPS use).
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * This answers and returns 0 even before start() or with no listener registered; in either
	 * case the SDK returns a nonzero code and reports nothing.
	 */
	public int requestLocation() {
		Looper looper = Looper.myLooper();
		new Handler(looper != null ? looper : Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				BDLocation result = locate();
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(result);
				}
			}
		});
		return 0;
	}

	private BDLocation locate() {
		BDLocation result = new BDLocation();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			return result;
		}
		result.latitude = location.getLatitude();
		result.longitude = location.getLongitude();
		try {
			List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(result.latitude, result.longitude, 1);
			if (list != null && list.size() > 0) {
				Address address = list.get(0);
				result.city = address.getLocality();
				result.addrStr = address.getAddressLine(0);
				result.district = address.getSubLocality();
				result.province = address.getAdminArea();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
