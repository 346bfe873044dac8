/*
 * Declares the storage operations the weather app uses for themes, saved cities with their default
 * and located entries, forecasts, current conditions, city backgrounds, ExpBean, PmBean and
 * WarningBean records, first-run data, keyed settings, and widget state keyed by a person id.
 * Records are mostly written through create methods that take a bean, read back by a city id
 * string and removed by delete methods that return an int.
 */
package com.selrelia.android.weather.provider;

import android.net.Uri;

import com.selrelia.android.weather.bean.ActualBean;
import com.selrelia.android.weather.bean.CityBean;
import com.selrelia.android.weather.bean.CityBgBean;
import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.ExpBean;
import com.selrelia.android.weather.bean.FirstBean;
import com.selrelia.android.weather.bean.ForecastBean;
import com.selrelia.android.weather.bean.MyCityBean;
import com.selrelia.android.weather.bean.PmBean;
import com.selrelia.android.weather.bean.SetBean;
import com.selrelia.android.weather.bean.ThemeBean;
import com.selrelia.android.weather.bean.WarningBean;
import com.selrelia.android.weather.widget.bean.WidgetInfo;

import java.util.ArrayList;

/**
 * By the rules of the language every method here is public and abstract, so an implementing class
 * must supply all of them.
 */
public abstract interface IDbManager
{

	public abstract ArrayList<ThemeBean> getThemes();

	public abstract ThemeBean getUsingTheme();

	/**
	 * The single isUsing flag applies to the whole list passed in, not to each theme separately.
	 */
	public abstract boolean createTheme(ArrayList<ThemeBean> themeLists, boolean isUsing);

	public abstract MyCityBean getMycity(String cityId);

	public abstract int getMycityNum();

	public abstract ArrayList<String> getMycityNames();

	public abstract ArrayList<MyCityBean> getMycitys();

	public abstract ArrayList<String> getMycityNamesExcetpLocation();

	public abstract ArrayList<MyCityBean> getMycitysLocalAndDefault();

	/**
	 * createMyCity has two overloads: this one takes a full bean, and the one further down takes
	 * only a city id plus the later and sortUpdate flags. Both return a long.
	 */
	public abstract long createMyCity(MyCityBean myCity);

	public abstract String getProvince(String citid);

	public abstract int updateMycityLoc(String newCityId, String newProvince);

	public abstract MyCityBean getMycityLocationed();

	/**
	 * Overloaded: the second form also takes the province.
	 */
	public abstract long createMyLocationCityEx(String city);

	public abstract long createMyLocationCityEx(String city, String province);

	/**
	 * Takes the old and new city ids plus the new province, whereas updateMycityDefaultFirstly
	 * takes only the new id.
	 */
	public abstract int updateMycityDefault(String oldCityId, String newCityid,
			String newProvince);

	public abstract int updateMycityDefaultFirstly(String newCityid);

	public abstract MyCityBean getDefaultCity();

	/**
	 * Parameters run old id, new id, province, city; all are Strings, so swapping two of them
	 * still compiles.
	 */
	public abstract int updateMyCityLocal(String oleCityId, String newCityId,
			String newProvince, String newCity);

	public abstract long createMyCity(String newcityId,boolean later,boolean sortUpdate);

	public abstract String getMyCityIdDefault();

	public abstract int deleteMyCityByCityId(String cityId);

	public abstract int deleteMyCityByCityName(String cityName);

	public abstract String getCityIdByName(String name, String district);

	/**
	 * These two methods look up ids in opposite directions, old to new and new to old.
	 * updateCityIds takes the old and new ids as two separate arrays.
	 */
	public abstract String getCityIdNewByOldId(String oldcityid);

	public abstract String getCityIdOldByNewId(String newcityid);

	public abstract void updateCityIds(String[] oldCityIds, String[] newCityIds);

	public abstract int updateMyCityTime(String newcityid, String timeupdate);

	public abstract long createForecast(ForecastBean tempF);

	public abstract ArrayList<ForecastBean> getCityForecast(String cityid);
	public abstract int deleteForecastByCityId(String cityid);

	public abstract long createActual(ActualBean tempA);

	public abstract ActualBean getActual(String cityid);

	public abstract long createCityBg(CityBgBean tempFh);

	/**
	 * Looks up a single background by city id and picture name, while getCityBgs returns all
	 * backgrounds for a city.
	 */
	public abstract CityBgBean getCityBg(String cityid, String picname);

	public abstract ArrayList<CityBgBean> getCityBgs(String cityid);
	public abstract int deleteCityBgByCityID(String cityid);
	public abstract int deleteCityBgByCityNo(String picid);

	public abstract long createExp(ExpBean tempe);

	public abstract int deleteExpByCityId(String cityid);

	public abstract long createPm(PmBean pmb);

	public abstract long createWarning(WarningBean warningb);

	public abstract int deleteWarningByCityId(String cityid);

	public abstract ArrayList<WarningBean> getWarning(String cityid);
	public abstract ArrayList<WarningBean> getAllWarning();

	public abstract FirstBean getFirst();

	public abstract long createFirst(FirstBean first);

	public abstract String getCityWeatherById(String cityId); 

	public abstract ArrayList<CityBean> getCityByMoHu(String str); 

	public abstract String getMityBgMd5(String citoid);
	public abstract void updateMyCityBgTime(String cityid, String timeupdate); 

	/**
	 * 获取城市
	 * @param cityId
	 * @return
	 */
	public abstract CityBean getCity(String cityId);

	/**
	 * The md5 comes first, ahead of cityid, citname, path, timeupdate and temperatureType; every
	 * parameter is a String.
	 */
	public abstract int updateMyCityBgUrl(String md5, String cityid, String citname,
			String path, String timeupdate, String temperatureType);

	/**
	 * Overloaded: one form takes a MyCityBean and the other a bare city id.
	 */
	public abstract CityWeatherInfoBean getCityWthInfo(MyCityBean city); 
	public abstract CityWeatherInfoBean getCityWthInfo(String cityid);

	public abstract int createWth(ArrayList<CityWeatherInfoBean> infolist);

	/**
	 * Settings are looked up by a String key: getSet returns the whole bean and getSetValue only
	 * the value.
	 */
	public abstract SetBean getSet(String key);

	public abstract String getSetValue(String key);

	public abstract int updateSetValue(String key, String value);

	public abstract long createSetting(SetBean sb);

	public abstract WidgetInfo getWidgetInfo(String personId);

	/**
	 * The argument order here is personId, cityId, cityName, cityArea, while updateWidgetInfo
	 * takes personId, cityName, cityArea, cityId. Since all are Strings, mixing up the two orders
	 * compiles without error.
	 */
	public abstract Uri saveWidgetInfo(String personId, String cityId, String cityName, String cityArea,
			String weatherIcon, String temperature, String imagetype,
			String imageurl, String bgurl, String currenttime, String layout,
			String alpha);

	public abstract int updateWidgetInfo(String personId, String cityName, String cityArea,
			String cityId, String weatherIcon, String temperature,
			String imagetype, String imageurl, String bgurl,
			String currenttime, String layout, String alpha);
	
	/**
	 * The widget background methods mirror getCityBg, getCityBgs, createCityBg and
	 * deleteCityBgByCityID, using the same parameter types.
	 */
	public abstract CityBgBean getWidgetCityBg(String cityid, String picname); 

	public abstract ArrayList<CityBgBean> getWidgetCityBgs(String cityid);

	public abstract long createWidgetCityBg(CityBgBean tmpFh);

	public abstract int deleteWidgetCityBgByCityID(String loc);
	
	public abstract int deleteWidgetInfo(String personId);

}
