/*
 * An abstract parent with no fields whose only job is to make every table record Serializable.
 */
package com.selrelia.android.weather.beans;

import java.io.Serializable;

/**
 * Base of the table records (City). Serializable, as City's serialVersionUID and the
 * Serializable CityComparator expect.
 */
public abstract class BaseTable implements Serializable {

	private static final long serialVersionUID = 1L;
}
