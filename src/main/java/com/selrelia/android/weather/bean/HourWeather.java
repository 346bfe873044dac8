/*
 * An empty Serializable type: its instances carry no data and compare only by identity.
 */
package com.selrelia.android.weather.bean;

import java.io.Serializable;

/**
 * One hour of the hourly forecast. WeatherAdapter keeps a list of them; no reply fills it yet,
 * so it has no fields.
 */
public class HourWeather implements Serializable {

	private static final long serialVersionUID = 1L;
}
