/*
 * Declares an empty class with no fields or methods.
 */
package com.selrelia.android.weather.controller;

public class WeatherListener {
}
