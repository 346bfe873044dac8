/*
 * Orders City objects by ascending cityOrder, using explicit comparisons that return -1, 0 or 1.
 */
package com.selrelia.android.weather.beans;

import java.io.Serializable;
import java.util.Comparator;

public class CityComparator<T extends City> implements Serializable,Comparator<T> {

	@Override
	public int compare(T lhs, T rhs) {
		return lhs.getCityOrder() > rhs.getCityOrder() ? 1 : (lhs.getCityOrder() < rhs.getCityOrder() ? -1 : 0);
	}
}
