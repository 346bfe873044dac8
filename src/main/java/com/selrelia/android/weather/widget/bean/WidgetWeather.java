/*
 * Plain holder of public fields with no methods for one widget's display state; weatherCode starts
 * at -1, widgetSize and picPath at null, isFreshing and isLocatCity false, and isUseDeafaultCity
 * true.
 */
package com.selrelia.android.weather.widget.bean;

public class WidgetWeather {
	public int weatherCode = -1;
	public String cityName;
	public String cityId;
	public String time;
	public String timeAm;
	public String lunarDate;
	public String solorDate;
	public String weatherDesc;
	public String currentTemp;
	public String highTemp;
	public String lowTemp;
	public String pmLevel;
	public String pmDesc;
	public String pmGuard;
	public String festival;
	public int weatherIconId;
	public int pmIconId;
	public boolean isFreshing = false;
	public String widgetSize = null;
	public String picPath = null;
	public boolean isLocatCity = false;
	public boolean isUseDeafaultCity = true;
}
