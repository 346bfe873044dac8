/*
 * Stand-in for com.mapbar.android.location.Geocoder of the Mapbar location SDK, which no registry
 * serves. Caller: weather.utils.LocationUtils. Same shape as android.location.Geocoder, which does
 * the work.
 */
package com.mapbar.android.location;

import android.content.Context;
import android.location.Address;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Geocoder {

	private android.location.Geocoder geocoder;

	public Geocoder(Context context, Locale locale) {
		geocoder = new android.location.Geocoder(context, locale);
	}

	public List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		return geocoder.getFromLocation(latitude, longitude, maxResults);
	}
}
