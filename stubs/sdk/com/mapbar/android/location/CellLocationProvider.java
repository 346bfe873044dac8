/*
 * Stand-in for com.mapbar.android.location.CellLocationProvider of the Mapbar location SDK, which
 * no registry serves. Caller: weather.utils.LocationUtils. enableLocation takes the last position
 * of Android's network location provider, if there is one, and hands it to the added listeners on
 * the calling thread's looper, with the extras "city" and "address" filled from
 * android.location.Geocoder (null when no place is found). With no position nothing is reported.
 */
package com.mapbar.android.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class CellLocationProvider {

	private Context context;
	private boolean enabled = false;
	// Listeners may be cleared from inside their callback.
	private List<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();

	public CellLocationProvider(Context context) {
		this.context = context;
	}

	public void addLocationListener(LocationListener listener) {
		listeners.add(listener);
	}

	public void clearLocationListener() {
		listeners.clear();
	}

	public void enableLocation() {
		enabled = true;
		Looper looper = Looper.myLooper();
		new Handler(looper != null ? looper : Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				Location last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (!enabled || last == null) {
					return;
				}
				Location location = new Location(last);
				Bundle extras = new Bundle();
				try {
					List<Address> list = new android.location.Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (list != null && list.size() > 0) {
						extras.putString("city", list.get(0).getLocality());
						extras.putString("address", list.get(0).getAddressLine(0));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				location.setExtras(extras);
				for (LocationListener listener : listeners) {
					listener.onLocationChanged(location);
				}
			}
		});
	}

	public void disableLocation() {
		enabled = false;
	}
}
