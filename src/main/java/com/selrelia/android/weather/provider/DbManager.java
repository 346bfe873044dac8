/*
 * Wraps every read and write of the weather app's content provider behind one process-wide object.
 * Each method builds a content URI under the same authority, runs a selection through the shared
 * ContentResolver, and maps cursor rows to or from beans. The CITY catalogue feeds the saved-city
 * (MYCITY) rows, and the weather tables (ACTUAL, FORECAST, EXP, PM, WARNING) share its city_id, so
 * getCityWthInfo gathers them into one CityWeatherInfoBean and createWth writes them back. Flag
 * columns such as extend1, extend3 and extend4 hold "1"/"0" strings for the default, located and
 * widget markers. Most methods are synchronized on the single instance, so their read-then-write
 * steps don't interleave with each other.
 */
package com.selrelia.android.weather.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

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
import com.selrelia.android.weather.utils.DateUtils;
import com.selrelia.android.weather.utils.LogTool;
import com.selrelia.android.weather.widget.bean.WidgetInfo;

import java.util.ArrayList;

/**
 * Description 操作Provider 方法的管理类
 *
 */
public class DbManager implements IDbManager {

    /**
     * Single instance created lazily by getInstance. Nothing in this class resets it, so the
     * Context passed on the first call fixes the ContentResolver for the rest of the process.
     */
    private static IDbManager dbManager = null;
    /**
     * Static context used here only to obtain LogTool for logging. The constructor and getInstance
     * store the application context, but setContext overwrites it with whatever it is given.
     */
    private static Context mContext;

    private static final String MATCHER_KEY = "com.selrelia.android.weather.provider";

    // "autonomous prefecture"
    private static final String ZI_ZHI_ZHOU = "\u81ea\u6cbb\u5dde";
    // "city"
    private static final String CITY = "\u5e02";
    // "municipality"
    private static final String ZHI_XIA_SHI = "\u76f4\u8f96\u5e02";

    /**
     * Resolver captured once in the constructor. Every query, insert, update and delete in this
     * class goes through it.
     */
    private ContentResolver mContentResolver = null;

    private final String CITY_URI = "content://" + MATCHER_KEY + "/CITY";
    private final String ACTUAL_URI = "content://" + MATCHER_KEY + "/ACTUAL";
    private final String EXP_URI = "content://" + MATCHER_KEY + "/EXP";
    private final String FORECAST_URI = "content://" + MATCHER_KEY + "/FORECAST";
    private final String PM_URI = "content://" + MATCHER_KEY + "/PM";
    private final String WARNING_URI = "content://" + MATCHER_KEY + "/WARNING";
    private final String MYCITY_URI = "content://" + MATCHER_KEY + "/MYCITY";
    private final String SET_URI = "content://" + MATCHER_KEY + "/SETTING";
    private final String CITYBG_URI = "content://" + MATCHER_KEY + "/CITYBG";
    private final String FIRST_URI = "content://" + MATCHER_KEY + "/FIRSTPAGE";
    private final String THEME_URI = "content://" + MATCHER_KEY + "/THEME";
    private final String WIDGET_INFO_URI = "content://" + MATCHER_KEY + "/WIDGET_INFO";

    /**
     * Joiner for selection fragments. Its surrounding spaces keep pieces such as " city_id = ?"
     * and "city_id is not null " from running together into invalid SQL.
     */
    private final String AND = " and ";

    /**
     * Private so that getInstance is the only way in. It holds the resolver of the context it is
     * given; getInstance always passes an application context.
     */
    private DbManager(Context context) {
        mContext = context.getApplicationContext();
        mContentResolver = context.getContentResolver();
    }

    /**
     * Replaces only the logging context. It does not touch the resolver held by the instance, and
     * it stores the passed Context as is rather than its application context.
     */
    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * Builds the instance on the first call from the application context, so an Activity passed in
     * is not retained. Later calls ignore their argument and return the same object.
     */
    public static IDbManager getInstance(Context context) {
        if (dbManager == null) {
            dbManager = new DbManager(context.getApplicationContext());
            mContext = context.getApplicationContext();
        }
        return dbManager;
    }

    /**
     * Returns the weather_type of the first ACTUAL row for the city. Returns null when the id is
     * empty or no row matches. Closing the cursor in finally releases it even when reading a
     * column throws.
     */
    @Override
    synchronized public String getCityWeatherById(String id) {
        String type = null;
        Cursor cs = null;
        if (!TextUtils.isEmpty(id)) {
            try {
                cs = mContentResolver.query(Uri.parse(ACTUAL_URI),
                        new String[] {"weather_type"}, " city_id = ?" + AND + "city_id is not null ",
                                new String[] {id}, null);
                // On a fresh cursor, moveToNext lands on the first row, so only the first match is
                // read.
                if (cs != null && cs.moveToNext()) {
                    type = cs.getString(cs.getColumnIndex("weather_type"));
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
        }
        return type;
    }

    /**
     * Maps a current city_id to the update_uuid stored on its CITY row. An empty input yields ""
     * but a miss yields null, so callers have to handle both. createMyCity and
     * createMyLocationCity store this value as city_old_id.
     */
    @Override
    synchronized public String getCityIdOldByNewId(String newId) {
        String type = null;
        if (TextUtils.isEmpty(newId)) {
            type = "";
        } else {
            Cursor cs = null;
            try {
                cs = mContentResolver.query(Uri.parse(CITY_URI),
                        new String[] {"update_uuid"}, " city_id = ?" + AND + "city_id is not null ",
                                new String[] {newId}, null);
                if (cs != null && cs.moveToNext()) {
                    type = cs.getString(cs.getColumnIndex("update_uuid"));
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
        }
        return type;
    }

    /**
     * Reverse of getCityIdOldByNewId: finds the CITY row whose update_uuid equals the given value
     * and returns its city_id. Empty input gives "" and a miss gives null. updateCityIds is what
     * writes these update_uuid to city_id pairs.
     */
    @Override
    synchronized public String getCityIdNewByOldId(String oldId) {
        String type = null;
        if (TextUtils.isEmpty(oldId)) {
            type = "";
        } else {
            Cursor cs = null;
            try {
                cs = mContentResolver.query(Uri.parse(CITY_URI),
                        new String[] {"city_id"}, " update_uuid = ?" + AND + "update_uuid is not null ",
                                new String[] {oldId}, null);
                if (cs != null && cs.moveToNext()) {
                    type = cs.getString(cs.getColumnIndex("city_id"));
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
        }
        return type;
    }

    /**
     * Last-resort name normaliser for getCityIdByName. If the autonomous-prefecture marker is
     * present it keeps only the first two characters, then removes every occurrence of the city
     * and municipality suffixes. Empty input returns null. Being static synchronized, it locks on
     * the class rather than on the instance.
     */
    private synchronized static String getSpecialCity2(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            cityName = null;
        } else {
            if (cityName.contains(ZI_ZHI_ZHOU)) {
                // Cuts to the first two characters. For example, "AB<marker>CD" becomes "AB", no
                // matter where the marker sits.
                cityName = cityName.substring(0, 2);
            }
            if (cityName.contains(CITY)) {
                cityName = cityName.replace(CITY, "");
            }
            if (cityName.contains(ZHI_XIA_SHI)) {
                cityName = cityName.replace(ZHI_XIA_SHI, "");
            }
        }
        return cityName;
    }

    /**
     * Main normaliser for names that contain the autonomous-prefecture marker. It keeps the text
     * after the marker's last occurrence and strips the city and municipality suffixes from it.
     * Example: "XY<marker>AB<city>" becomes "<marker>AB<city>", then "AB<city>", then "AB". Names
     * without the marker only have the suffixes stripped. Empty input returns null.
     */
    private synchronized static String getSpecialCity(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            cityName = null;
        } else {
            if (cityName.contains(ZI_ZHI_ZHOU)) {
                // lastIndexOf keeps the marker itself at the front, and substring(3) then drops
                // its three characters (three escapes in the constant). If nothing follows the
                // marker, cityName becomes "" and falls through the checks below unchanged, so ""
                // is returned.
                cityName = cityName.substring(cityName.lastIndexOf(ZI_ZHI_ZHOU)).substring(3);
                if (cityName != null && !"".equals(cityName)) {
                    if (cityName.contains(CITY)) {
                        cityName = cityName.replace(CITY, "");
                    }
                    if (cityName.contains(ZHI_XIA_SHI)) {
                        cityName = cityName.replace(ZHI_XIA_SHI, "");
                    }
                    return cityName;
                }
            }
            if (cityName.contains(CITY)) {
                cityName = cityName.replace(CITY, "");
            }
            if (cityName.contains(ZHI_XIA_SHI)) {
                cityName = cityName.replace(ZHI_XIA_SHI, "");
            }
        }
        return cityName;
    }

    /**
     * Prefix-matches the input against CITY.province and returns the full stored value of the
     * first match. For example, "Ab" can return "Abc". Empty input gives "" and no match gives
     * null. A % or _ inside the input also acts as a LIKE wildcard.
     */
    @Override
    synchronized public String getProvince(String province) {
        String type = null;
        if (TextUtils.isEmpty(province)) {
            type = "";
        } else {
            String args = " province like ? and province is not null ";
            Cursor cs = null;
            try {
                cs = mContentResolver.query(Uri.parse(CITY_URI),
                        new String[] {"province"}, args,
                                new String[] {province + "%"}, null);
                if (cs != null && cs.moveToFirst()) {
                    type = cs.getString(cs.getColumnIndex("province"));
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
        }
        return type;
    }

    /**
     * Resolves a display name to a city_id in up to three passes. First an exact name match,
     * narrowed by a province prefix when one is given. Then, only for names that contain the
     * autonomous-prefecture marker, an exact match on getSpecialCity's result, and finally on
     * getSpecialCity2's result. The fallback passes ignore the province. An empty name gives ""
     * and every miss gives null.
     */
    @Override
    synchronized public String getCityIdByName(String cityName, String province) {
        String type;
        if (TextUtils.isEmpty(cityName)) {
            type = "";
        } else {
            String args;
            String[] items;
            if (TextUtils.isEmpty(province)) {
                args = " name = ?" + AND + "name is not null ";
                items = new String[] {cityName};
            } else {
                // The province is matched as a prefix (province + "%"), so a shorter province name
                // given by the caller still matches the longer stored value.
                args = " name = ?" + AND + "name is not null" + AND + "province like ?";
                items = new String[] {cityName, province + "%"};
            }

            Cursor cs = null;
            try {
                cs = mContentResolver.query(Uri.parse(CITY_URI),
                        new String[] {"city_id"}, args, items, null);
                if (cs != null && cs.moveToFirst()) {
                    type = cs.getString(cs.getColumnIndex("city_id"));
                } else {
                    // Fallback passes run only for names with the marker. The returns inside try
                    // still run the finally block before leaving.
                    if (cityName.contains(ZI_ZHI_ZHOU)) {
                        args = " name = ?" + AND + "name is not null ";
                        // The second pass uses the text after the marker with its suffixes
                        // removed; the province filter is dropped here.
                        String name = getSpecialCity(cityName);
                        items = new String[] {name};
                        cs = mContentResolver.query(Uri.parse(CITY_URI),
                                new String[] {"city_id"}, args, items, null);
                        if (cs != null && cs.moveToFirst()) {
                            return type = cs.getString(cs.getColumnIndex("city_id"));
                        } else {
                            args = " name = ?" + AND + "name is not null ";
                            // The third pass uses the first two characters of the original name.
                            name = getSpecialCity2(cityName);
                            items = new String[] {name};
                            cs = mContentResolver.query(Uri.parse(CITY_URI),
                                    new String[] {"city_id"}, args, items, null);
                            if (cs != null && cs.moveToFirst()) {
                                return type = cs.getString(cs.getColumnIndex("city_id"));
                            } else {
                                return type = null;
                            }
                        }
                    }
                    // Names without the marker get no fallback, so a miss on the first query ends
                    // here with null.
                    return type = null;
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
        }
        return type;
    }

    /**
     * Reads the full CITY row for an id into a CityBean. An empty id returns null, but an unknown
     * id returns an empty bean whose fields are all null. That is why getCityWthInfo(MyCityBean)
     * tests getCity_id() rather than null. city_id is copied from the argument, not read from the
     * cursor.
     */
    @Override
    synchronized public CityBean getCity(String cityId) {
        CityBean ct = new CityBean();
        Cursor cs = null;
        if (TextUtils.isEmpty(cityId)) {
            ct = null;
        } else {
            try {
                cs = mContentResolver.query(Uri.parse(CITY_URI), null, "city_id = ? ",
                        new String[] {cityId}, null);
                if (cs != null && cs.moveToNext()) {
                    ct.setCity_ab(cs.getString(cs.getColumnIndex("ab")));
                    ct.setCity_country(cs.getString(cs.getColumnIndex("country")));
                    ct.setCity_country_ph(cs.getString(cs.getColumnIndex("country_ph")));
                    ct.setCity_extend1(cs.getString(cs.getColumnIndex("extend1")));
                    ct.setCity_extend2(cs.getString(cs.getColumnIndex("extend2")));
                    ct.setCity_extend3(cs.getString(cs.getColumnIndex("extend3")));
                    ct.setCity_id(cityId);
                    ct.setCity_name(cs.getString(cs.getColumnIndex("name")));
                    ct.setCity_no(cs.getString(cs.getColumnIndex("city_no")));
                    ct.setCity_ph(cs.getString(cs.getColumnIndex("ph")));
                    ct.setCity_pic_path(cs.getString(cs.getColumnIndex("pic_path")));
                    ct.setCity_pic_url(cs.getString(cs.getColumnIndex("pic_url")));
                    ct.setCity_postcode(cs.getString(cs.getColumnIndex("postcode")));
                    ct.setCity_province(cs.getString(cs.getColumnIndex("province")));
                    ct.setCity_province_ph(cs.getString(cs.getColumnIndex("province_ph")));
                    ct.setCity_update_time(cs.getString(cs.getColumnIndex("update_time")));
                    ct.setCity_update_uuid(cs.getString(cs.getColumnIndex("update_uuid")));
                    ct.setCity_url(cs.getString(cs.getColumnIndex("city_url")));
                    ct.setCity_weather_pic_path(cs.getString(cs.getColumnIndex("weather_pic_path")));
                    ct.setCity_weather_pic_url(cs.getString(cs.getColumnIndex("weather_pic_url")));
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
        }
        return ct;
    }

    /**
     * Search-as-you-type lookup. The input becomes a prefix pattern tested against name, ph and ab
     * at once, and every matching CITY row that has a city_id becomes a CityBean, in provider
     * order. Empty input returns null, not an empty list; no match returns an empty list.
     */
    @Override
    synchronized public ArrayList<CityBean> getCityByMoHu(String cityName) {
        ArrayList<CityBean> cts = null;
        if (!TextUtils.isEmpty(cityName)) {
            cts = new ArrayList<CityBean>();
            Cursor cs = null;
            try {
                // One pattern serves all three placeholders. For example, "ab" becomes "ab%" and
                // matches any row where one of the three columns starts with "ab".
                String pattern = cityName + "%";
                cs = mContentResolver.query(Uri.parse(CITY_URI), null,
                        " (name like ? or ph like ? or ab like ? ) and city_id is not null ",
                        new String[] {pattern, pattern, pattern},
                        null);
                CityBean ct;
                while (cs != null && cs.moveToNext()) {
                    ct = new CityBean();

                    ct.setCity_ab(cs.getString(cs.getColumnIndex("ab")));
                    ct.setCity_country(cs.getString(cs.getColumnIndex("country")));
                    ct.setCity_country_ph(cs.getString(cs.getColumnIndex("country_ph")));
                    ct.setCity_extend1(cs.getString(cs.getColumnIndex("extend1")));
                    ct.setCity_extend2(cs.getString(cs.getColumnIndex("extend2")));
                    ct.setCity_extend3(cs.getString(cs.getColumnIndex("extend3")));
                    ct.setCity_name(cs.getString(cs.getColumnIndex("name")));
                    ct.setCity_id(cs.getString(cs.getColumnIndex("city_id")));
                    ct.setCity_no(cs.getString(cs.getColumnIndex("city_no")));
                    ct.setCity_ph(cs.getString(cs.getColumnIndex("ph")));
                    ct.setCity_pic_path(cs.getString(cs.getColumnIndex("pic_path")));
                    ct.setCity_pic_url(cs.getString(cs.getColumnIndex("pic_url")));
                    ct.setCity_postcode(cs.getString(cs.getColumnIndex("postcode")));
                    ct.setCity_province(cs.getString(cs.getColumnIndex("province")));
                    ct.setCity_province_ph(cs.getString(cs.getColumnIndex("province_ph")));
                    ct.setCity_update_time(cs.getString(cs.getColumnIndex("update_time")));
                    ct.setCity_update_uuid(cs.getString(cs.getColumnIndex("update_uuid")));
                    ct.setCity_url(cs.getString(cs.getColumnIndex("city_url")));
                    ct.setCity_weather_pic_path(cs.getString(cs.getColumnIndex("weather_pic_path")));
                    ct.setCity_weather_pic_url(cs.getString(cs.getColumnIndex("weather_pic_url")));
                    cts.add(ct);
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
        }
        return cts;
    }

    /**
     * Returns at most seven FORECAST rows for the city in ascending time order. ORDER BY and LIMIT
     * are appended to the selection string because the sortOrder argument is null, so this depends
     * on the provider placing the selection as the last part of its SQL. An empty id gives an
     * empty list, never null.
     */
    @Override
    synchronized public ArrayList<ForecastBean> getCityForecast(String cityId) {
        ArrayList<ForecastBean> cts = new ArrayList<ForecastBean>();

        ForecastBean ct;
        Cursor cs = null;
        if (!TextUtils.isEmpty(cityId)) {
            try {
                cs = mContentResolver.query(Uri.parse(FORECAST_URI), null,
                        "city_id = ? order by time limit 7", new String[] {cityId}, null);
                while (cs != null && cs.moveToNext()) {
                    ct = new ForecastBean();
                    ct.setForecast_city_id(cityId);
                    ct.setForecast_extend1(cs.getString(cs.getColumnIndex("extend1")));
                    ct.setForecast_extend2(cs.getString(cs.getColumnIndex("extend2")));
                    ct.setForecast_extend3(cs.getString(cs.getColumnIndex("extend3")));
                    ct.setForecast_fell_temp(cs.getString(cs.getColumnIndex("fell_temp")));
                    ct.setForecast_humidity(cs.getString(cs.getColumnIndex("humidity")));
                    ct.setForecast_lunar_calendar(cs.getString(cs.getColumnIndex("lunar_calendar")));
                    ct.setForecast_temp_high(cs.getString(cs.getColumnIndex("temp_high")));
                    ct.setForecast_temp_low(cs.getString(cs.getColumnIndex("temp_low")));
                    ct.setForecast_time(cs.getString(cs.getColumnIndex("time")));
                    ct.setForecast_vis(cs.getString(cs.getColumnIndex("wind_visible")));
                    ct.setForecast_week(cs.getString(cs.getColumnIndex("week")));
                    ct.setForecast_wind_degree(cs.getString(cs.getColumnIndex("wind_degree")));
                    ct.setForecast_wind_power(cs.getString(cs.getColumnIndex("wind_power")));
                    ct.setForecast_wind_vane(cs.getString(cs.getColumnIndex("wind_vane")));
                    cts.add(ct);
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
        }
        return cts;
    }

    /**
     * Returns the newest ACTUAL row for the city, with date descending and limit 1 embedded in the
     * selection. The returned bean is never null. With an empty id or no row its fields stay
     * unset, so callers check the fields, not the reference.
     */
    @Override
    synchronized public ActualBean getActual(String cityId) {
        ActualBean ab = new ActualBean();
        Cursor cs = null;
        if (!TextUtils.isEmpty(cityId)) {
            try {
                cs = mContentResolver.query(Uri.parse(ACTUAL_URI), null,
                        "city_id = ? order by date desc limit 1", new String[] {cityId}, null);
                if (cs != null && cs.moveToNext()) {
                    ab.setActual_city_id(cityId);
                    ab.setActual_date(cs.getString(cs.getColumnIndex("date")));
                    ab.setActual_display(cs.getString(cs.getColumnIndex("display")));
                    ab.setActual_extend1(cs.getString(cs.getColumnIndex("extend1")));
                    ab.setActual_extend2(cs.getString(cs.getColumnIndex("extend2")));
                    ab.setActual_extend3(cs.getString(cs.getColumnIndex("extend3")));
                    ab.setActual_fell_temp(cs.getString(cs.getColumnIndex("fell_temp")));
                    ab.setActual_humidity(cs.getString(cs.getColumnIndex("humidity")));
                    ab.setActual_lunar_calendar(cs.getString(cs.getColumnIndex("lunar_calendar")));
                    ab.setActual_temp_curr(cs.getString(cs.getColumnIndex("temp_curr")));
                    ab.setActual_vis(cs.getString(cs.getColumnIndex("wind_visible")));
                    ab.setActual_weather_type(cs.getString(cs.getColumnIndex("weather_type")));
                    ab.setActual_week(cs.getString(cs.getColumnIndex("week")));
                    ab.setActual_wind_degree(cs.getString(cs.getColumnIndex("wind_degree")));
                    ab.setActual_wind_power(cs.getString(cs.getColumnIndex("wind_power")));
                    ab.setActual_wind_vane(cs.getString(cs.getColumnIndex("wind_vane")));
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
        }
        return ab;
    }

    /**
     * All EXP rows for the city, sorted ascending by time through the sortOrder argument. An empty
     * id returns an empty list.
     */
    synchronized public ArrayList<ExpBean> getExp(String cityId) {
        ArrayList<ExpBean> ebs = new ArrayList<ExpBean>();

        ExpBean eb;

        Cursor cs = null;
        if (!TextUtils.isEmpty(cityId)) {
            try {
                cs = mContentResolver.query(Uri.parse(EXP_URI), null, "city_id = ? ",
                        new String[] {cityId}, "time");
                while (cs != null && cs.moveToNext()) {
                    eb = new ExpBean();
                    eb.setCity_id(cityId);
                    eb.setExp_extend1(cs.getString(cs.getColumnIndex("extend1")));
                    eb.setExp_extend2(cs.getString(cs.getColumnIndex("extend2")));
                    eb.setExp_extend3(cs.getString(cs.getColumnIndex("extend3")));
                    eb.setExp_level(cs.getString(cs.getColumnIndex("level")));
                    eb.setExp_name(cs.getString(cs.getColumnIndex("name")));
                    eb.setExp_note(cs.getString(cs.getColumnIndex("note")));
                    eb.setExp_pic_url(cs.getString(cs.getColumnIndex("pic_url")));
                    eb.setExp_support(cs.getString(cs.getColumnIndex("support")));
                    eb.setExp_time(cs.getString(cs.getColumnIndex("time")));
                    ebs.add(eb);
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
        }
        return ebs;
    }

    /**
     * Reads one PM row for the city. Rows are sorted ascending by time and the first is taken.
     * createPm deletes the city's rows before inserting, which leaves one row per city when only
     * createPm writes this table. The quality column fills the AQI field and the lever column goes
     * to setPm_lv. An empty id or no row returns an empty bean.
     */
    synchronized public PmBean getPm(String cityId) {
        PmBean pb = new PmBean();
        Cursor cs = null;
        if (!TextUtils.isEmpty(cityId)) {
            try {
                cs = mContentResolver.query(Uri.parse(PM_URI), null, "city_id = ? ",
                        new String[] {cityId}, "time");
                if (cs != null && cs.moveToNext()) {
                    pb.setPm_10(cs.getString(cs.getColumnIndex("pm10")));
                    pb.setPm_2(cs.getString(cs.getColumnIndex("pm2")));
                    pb.setPm_aqi(cs.getString(cs.getColumnIndex("quality")));
                    pb.setPm_city_id(cityId);
                    pb.setPm_co(cs.getString(cs.getColumnIndex("co")));
                    pb.setPm_so2(cs.getString(cs.getColumnIndex("so2")));
                    pb.setPm_no2(cs.getString(cs.getColumnIndex("no2")));
                    pb.setPm_o3(cs.getString(cs.getColumnIndex("o3")));

                    pb.setPm_extend1(cs.getString(cs.getColumnIndex("extend1")));
                    pb.setPm_extend2(cs.getString(cs.getColumnIndex("extend2")));
                    pb.setPm_extend3(cs.getString(cs.getColumnIndex("extend3")));
                    pb.setPm_guard(cs.getString(cs.getColumnIndex("guard")));
                    pb.setPm_lv(cs.getString(cs.getColumnIndex("lever")));
                    pb.setPm_note(cs.getString(cs.getColumnIndex("note")));
                    pb.setPm_time(cs.getString(cs.getColumnIndex("time")));
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
        }
        return pb;
    }

    /**
     * All warnings for one city, ascending by time. city_id is set from the argument rather than
     * read from each row.
     */
    @Override
    synchronized public ArrayList<WarningBean> getWarning(String cityId) {
        ArrayList<WarningBean> wbs = new ArrayList<WarningBean>();
        WarningBean wb;
        Cursor cs = null;
        if (!TextUtils.isEmpty(cityId)) {
            try {
                cs = mContentResolver.query(Uri.parse(WARNING_URI), null, "city_id = ? ",
                        new String[] {cityId}, "time");
                while (cs != null && cs.moveToNext()) {
                    wb = new WarningBean();
                    wb.setWarning_city_id(cityId);
                    wb.setWarning_depart(cs.getString(cs.getColumnIndex("depart")));
                    wb.setWarning_detail(cs.getString(cs.getColumnIndex("detail")));
                    wb.setWarning_extend1(cs.getString(cs.getColumnIndex("extend1")));
                    wb.setWarning_extend2(cs.getString(cs.getColumnIndex("extend2")));
                    wb.setWarning_extend3(cs.getString(cs.getColumnIndex("extend3")));
                    wb.setWarning_guide(cs.getString(cs.getColumnIndex("guide")));
                    wb.setWarning_level(cs.getString(cs.getColumnIndex("level")));
                    wb.setWarning_read(cs.getString(cs.getColumnIndex("read")));
                    wb.setWarning_stand(cs.getString(cs.getColumnIndex("stand")));
                    wb.setWarning_time(cs.getString(cs.getColumnIndex("time")));
                    wb.setWarning_title(cs.getString(cs.getColumnIndex("title")));
                    wb.setWarning_type(cs.getString(cs.getColumnIndex("type")));
                    wbs.add(wb);
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
        }
        return wbs;
    }

    /**
     * Warnings for every city, ascending by time. Unlike getWarning, each bean takes its city_id
     * from its own row.
     */
    @Override
    synchronized public ArrayList<WarningBean> getAllWarning() {
        ArrayList<WarningBean> wbs = new ArrayList<WarningBean>();
        WarningBean wb;
        Cursor cs = null;
        try {
            cs = mContentResolver.query(Uri.parse(WARNING_URI), null,
                    "city_id is not null ", null, "time");
            while (cs != null && cs.moveToNext()) {
                wb = new WarningBean();
                wb.setWarning_city_id(cs.getString(cs.getColumnIndex("city_id")));
                wb.setWarning_depart(cs.getString(cs.getColumnIndex("depart")));
                wb.setWarning_detail(cs.getString(cs.getColumnIndex("detail")));
                wb.setWarning_extend1(cs.getString(cs.getColumnIndex("extend1")));
                wb.setWarning_extend2(cs.getString(cs.getColumnIndex("extend2")));
                wb.setWarning_extend3(cs.getString(cs.getColumnIndex("extend3")));
                wb.setWarning_guide(cs.getString(cs.getColumnIndex("guide")));
                wb.setWarning_level(cs.getString(cs.getColumnIndex("level")));
                wb.setWarning_read(cs.getString(cs.getColumnIndex("read")));
                wb.setWarning_stand(cs.getString(cs.getColumnIndex("stand")));
                wb.setWarning_time(cs.getString(cs.getColumnIndex("time")));
                wb.setWarning_title(cs.getString(cs.getColumnIndex("title")));
                wb.setWarning_type(cs.getString(cs.getColumnIndex("type")));
                wbs.add(wb);
            }
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return wbs;
    }

    /**
     * Lists every saved city. Rows are ordered by extend3 descending, which is embedded in the
     * selection, so a row flagged "1" (located) sorts ahead of rows flagged "0". MYCITY uses
     * city_ab and city_ph where CITY uses ab and ph.
     */
    @Override
    synchronized public ArrayList<MyCityBean> getMycitys() {
        ArrayList<MyCityBean> cts = new ArrayList<MyCityBean>();
        Cursor cs = null;
        try {
            cs = mContentResolver.query(Uri.parse(MYCITY_URI), null,
                    "city_id is not null order by extend3 desc ", null, null);
            MyCityBean ct;
            while (cs != null && cs.moveToNext()) {
                ct = new MyCityBean();
                ct.setCity_ab(cs.getString(cs.getColumnIndex("city_ab")));
                ct.setCity_extend1(cs.getString(cs.getColumnIndex("extend1")));
                ct.setCity_extend2(cs.getString(cs.getColumnIndex("extend2")));
                ct.setCity_extend3(cs.getString(cs.getColumnIndex("extend3")));
                ct.setCity_id(cs.getString(cs.getColumnIndex("city_id")));
                ct.setCity_name(cs.getString(cs.getColumnIndex("name")));
                ct.setCity_no(cs.getString(cs.getColumnIndex("city_no")));
                ct.setCity_ph(cs.getString(cs.getColumnIndex("city_ph")));
                ct.setCity_pic_path(cs.getString(cs.getColumnIndex("pic_path")));
                ct.setCity_pic_url(cs.getString(cs.getColumnIndex("pic_url")));
                ct.setCity_url(cs.getString(cs.getColumnIndex("city_url")));
                ct.setCity_weather_pic_path(cs.getString(cs.getColumnIndex("city_weather_pic_path")));
                ct.setCity_weather_pic_url(cs.getString(cs.getColumnIndex("city_weather_pic_url")));
                cts.add(ct);
            }
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return cts;
    }

    /**
     * Names of every saved city, in provider order.
     */
    @Override
    synchronized public ArrayList<String> getMycityNames() {
        ArrayList<String> cts = new ArrayList<String>();
        Cursor cs = null;
        try {
            cs = mContentResolver.query(Uri.parse(MYCITY_URI), new String[] {"name"},
                    "city_id is not null ", null, null);
            String ct;
            while (cs != null && cs.moveToNext()) {
                ct = cs.getString(cs.getColumnIndex("name"));
                cts.add(ct);
            }
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return cts;
    }

    /**
     * extend3 <> '1' also drops rows whose extend3 is NULL, because a comparison with NULL is
     * never true in SQL. So only rows explicitly flagged with another value are listed.
     */
    @Override
    synchronized public ArrayList<String> getMycityNamesExcetpLocation() {
        ArrayList<String> cts = new ArrayList<String>();
        Cursor cs = null;
        try {
            cs = mContentResolver.query(Uri.parse(MYCITY_URI), new String[] {"name"},
                    "city_id is not null" + AND + "extend3 <> '1' ", null, null);
            String ct;
            while (cs != null && cs.moveToNext()) {
                ct = cs.getString(cs.getColumnIndex("name"));
                cts.add(ct);
            }
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return cts;
    }

    /**
     * Returns the city_no column of the saved-city row. updateMyCityBgUrl stores its pic_md5
     * argument there, and the createCityBg methods copy a background's city_no there. An empty id
     * and a miss both yield "".
     */
    @Override
    synchronized public String getMityBgMd5(String cityId) {
        String type;
        if (TextUtils.isEmpty(cityId)) {
            type = "";
        } else {
            type = "";
            Cursor cs = null;
            try {
                cs = mContentResolver.query(Uri.parse(MYCITY_URI),
                        new String[] {"city_no"}, "city_id = ? ", new String[] {cityId}, null);
                if (cs != null && cs.moveToNext()) {
                    type = cs.getString(cs.getColumnIndex("city_no"));
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
        }
        return type;
    }

    /**
     * Widget backgrounds for a city: CITYBG rows flagged extend4 = '1', sorted by extend2
     * descending. createWidgetCityBg writes these rows.
     */
    @Override
    synchronized public ArrayList<CityBgBean> getWidgetCityBgs(String cityId) {
        ArrayList<CityBgBean> cts = new ArrayList<CityBgBean>();
        CityBgBean ct;
        Cursor cs = null;
        if (!TextUtils.isEmpty(cityId)) {
            try {
                cs = mContentResolver.query(Uri.parse(CITYBG_URI), null,
                        "city_id = ? and extend4 = '1'", new String[] {cityId},
                        "extend2 desc");
                while (cs != null && cs.moveToNext()) {
                    ct = new CityBgBean();

                    ct.setCity_extend1(cs.getString(cs.getColumnIndex("extend1")));
                    ct.setCity_extend2(cs.getString(cs.getColumnIndex("extend2")));
                    ct.setCity_extend3(cs.getString(cs.getColumnIndex("extend3")));
                    ct.setCity_id(cs.getString(cs.getColumnIndex("city_id")));
                    ct.setCity_no(cs.getString(cs.getColumnIndex("city_no")));
                    ct.setCity_pic_path(cs.getString(cs.getColumnIndex("pic_path")));
                    ct.setCity_pic_url(cs.getString(cs.getColumnIndex("pic_url")));
                    cts.add(ct);
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
        }
        return cts;
    }

    /**
     * Complement of getWidgetCityBgs: rows whose extend4 is '0' or NULL. createCityBg puts no
     * extend4 value, so its rows show up here.
     */
    @Override
    synchronized public ArrayList<CityBgBean> getCityBgs(String cityId) {
        ArrayList<CityBgBean> cts = new ArrayList<CityBgBean>();
        CityBgBean ct;
        Cursor cs = null;
        if (!TextUtils.isEmpty(cityId)) {
            try {
                cs = mContentResolver.query(Uri.parse(CITYBG_URI), null,
                        "city_id = ? and " + " (extend4 = '0' or extend4 is null)",
                                new String[] {cityId},
                                "extend2 desc");
                while (cs != null && cs.moveToNext()) {
                    ct = new CityBgBean();

                    ct.setCity_extend1(cs.getString(cs.getColumnIndex("extend1")));
                    ct.setCity_extend2(cs.getString(cs.getColumnIndex("extend2")));
                    ct.setCity_extend3(cs.getString(cs.getColumnIndex("extend3")));
                    ct.setCity_id(cs.getString(cs.getColumnIndex("city_id")));
                    ct.setCity_no(cs.getString(cs.getColumnIndex("city_no")));
                    ct.setCity_pic_path(cs.getString(cs.getColumnIndex("pic_path")));
                    ct.setCity_pic_url(cs.getString(cs.getColumnIndex("pic_url")));
                    cts.add(ct);
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
        }
        return cts;
    }

    /**
     * Picks one non-widget background for a city and a day value stored in extend3; callers pass
     * "1", or "2" when DateUtils.isCurrentTimeNight is true. Among matches, the highest extend2
     * wins. A miss returns an empty bean rather than null, so callers that copy its fields get
     * nulls in that case.
     */
    @Override
    synchronized public CityBgBean getCityBg(String cityId, String day) {
        CityBgBean ct = new CityBgBean();
        Cursor cs = null;
        if (!TextUtils.isEmpty(cityId)) {
            try {
                cs = mContentResolver.query(Uri.parse(CITYBG_URI), null,
                        "city_id = ? and extend3 = ? " + AND + "(extend4 = '0' or extend4 is null)",
                                new String[] {cityId, day},
                                "extend2 desc");
                if (cs != null && cs.moveToNext()) {

                    ct.setCity_extend1(cs.getString(cs.getColumnIndex("extend1")));
                    ct.setCity_extend2(cs.getString(cs.getColumnIndex("extend2")));
                    ct.setCity_extend3(cs.getString(cs.getColumnIndex("extend3")));
                    ct.setCity_id(cs.getString(cs.getColumnIndex("city_id")));
                    ct.setCity_no(cs.getString(cs.getColumnIndex("city_no")));
                    ct.setCity_pic_path(cs.getString(cs.getColumnIndex("pic_path")));
                    ct.setCity_pic_url(cs.getString(cs.getColumnIndex("pic_url")));
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
        }
        return ct;
    }

    /**
     * Widget counterpart of getCityBg: same day and extend2 rules, restricted to rows with extend4
     * = '1'. It returns an empty bean on a miss.
     */
    @Override
    synchronized public CityBgBean getWidgetCityBg(String cityId, String day) {
        CityBgBean ct = new CityBgBean();
        Cursor cs = null;
        if (!TextUtils.isEmpty(cityId)) {
            try {
                cs = mContentResolver.query(Uri.parse(CITYBG_URI), null,
                        "city_id = ? and extend3 = ? " + AND + "extend4 = '1'",
                                new String[] {cityId, day},
                                "extend2 desc");
                if (cs != null && cs.moveToNext()) {
                    ct.setCity_extend1(cs.getString(cs.getColumnIndex("extend1")));
                    ct.setCity_extend2(cs.getString(cs.getColumnIndex("extend2")));
                    ct.setCity_extend3(cs.getString(cs.getColumnIndex("extend3")));
                    ct.setCity_id(cs.getString(cs.getColumnIndex("city_id")));
                    ct.setCity_no(cs.getString(cs.getColumnIndex("city_no")));
                    ct.setCity_pic_path(cs.getString(cs.getColumnIndex("pic_path")));
                    ct.setCity_pic_url(cs.getString(cs.getColumnIndex("pic_url")));
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
        }
        return ct;
    }

    /**
     * Theme-scoped listing. It reads the using_theme setting and returns the city's backgrounds
     * whose extend1 equals that theme id, highest extend2 first. With no theme set it returns an
     * empty list without querying. extend4 is not filtered, so widget rows stored under the theme
     * are included too.
     */
    synchronized public ArrayList<CityBgBean> getCityBgs2(String cityId) {
        ArrayList<CityBgBean> cts = new ArrayList<CityBgBean>();
        CityBgBean ct;
        Cursor cs = null;
        try {
            String themeId = getSetValue("using_theme");
            if (!TextUtils.isEmpty(themeId)) {
                cs = mContentResolver.query(Uri.parse(CITYBG_URI), null,
                        "city_id = ? and extend1 = ?",
                                new String[] {cityId, themeId},
                                        "extend2 desc");
                while (cs != null && cs.moveToNext()) {
                    ct = new CityBgBean();

                    ct.setCity_extend1(cs.getString(cs.getColumnIndex("extend1")));
                    ct.setCity_extend2(cs.getString(cs.getColumnIndex("extend2")));
                    ct.setCity_extend3(cs.getString(cs.getColumnIndex("extend3")));
                    ct.setCity_id(cs.getString(cs.getColumnIndex("city_id")));
                    ct.setCity_no(cs.getString(cs.getColumnIndex("city_no")));
                    ct.setCity_pic_path(cs.getString(cs.getColumnIndex("pic_path")));
                    ct.setCity_pic_url(cs.getString(cs.getColumnIndex("pic_url")));
                    cts.add(ct);
                }
            }
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return cts;
    }

    /**
     * Theme-scoped single pick: matches city, day (extend3) and theme (extend1), highest extend2
     * first. It returns an empty bean when no theme is set or nothing matches.
     */
    synchronized public CityBgBean getCityBg2(String cityId, String day) {
        CityBgBean ct = new CityBgBean();
        Cursor cs = null;
        try {
            String themeId = getSetValue("using_theme");
            if (!TextUtils.isEmpty(themeId)) {
                cs = mContentResolver.query(Uri.parse(CITYBG_URI), null,
                        "city_id = ? and extend3 = ? and extend1 = ? ",
                                new String[] {cityId, day, themeId},
                                        "extend2 desc");
                if (cs != null && cs.moveToNext()) {

                    ct.setCity_extend1(cs.getString(cs.getColumnIndex("extend1")));
                    ct.setCity_extend2(cs.getString(cs.getColumnIndex("extend2")));
                    ct.setCity_extend3(cs.getString(cs.getColumnIndex("extend3")));
                    ct.setCity_id(cs.getString(cs.getColumnIndex("city_id")));
                    ct.setCity_no(cs.getString(cs.getColumnIndex("city_no")));
                    ct.setCity_pic_path(cs.getString(cs.getColumnIndex("pic_path")));
                    ct.setCity_pic_url(cs.getString(cs.getColumnIndex("pic_url")));
                }
            }
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return ct;
    }

    /**
     * Returns only the saved-city rows flagged extend3 = '1', projecting four columns. The other
     * fields of each bean stay unset.
     */
    @Override
    synchronized public ArrayList<MyCityBean> getMycitysLocalAndDefault() {
        ArrayList<MyCityBean> cts = new ArrayList<MyCityBean>();
        Cursor cs = null;
        try {
            cs = mContentResolver.query(Uri.parse(MYCITY_URI),
                    new String[] {
                            "city_id", "name", "extend1", "extend3"
                    },
                    "city_id is not null and extend3 = '1' ",
                    null,
                    null);
            MyCityBean ct;
            while (cs != null && cs.moveToNext()) {
                ct = new MyCityBean();
                ct.setCity_extend1(cs.getString(cs.getColumnIndex("extend1")));
                ct.setCity_extend3(cs.getString(cs.getColumnIndex("extend3")));
                ct.setCity_id(cs.getString(cs.getColumnIndex("city_id")));
                ct.setCity_name(cs.getString(cs.getColumnIndex("name")));
                cts.add(ct);
            }
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return cts;
    }

    /**
     * Returns the city_id of the first row flagged as default (extend1 = 1), or "" when no row is
     * flagged.
     */
    @Override
    synchronized public String getMyCityIdDefault() {
        String ct = "";
        Cursor cs = null;
        try {
            cs = mContentResolver.query(Uri.parse(MYCITY_URI), new String[] {"city_id"},
                    "extend1 = 1 ", null, null);
            if (cs != null && cs.moveToNext()) {
                ct = cs.getString(cs.getColumnIndex("city_id"));
            }
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return ct;
    }

    /**
     * Returns the city_id of the first located row (extend3 = 1), or "" when no city is located.
     */
    synchronized public String getMyCityIdLocationed() {
        String ct = "";
        Cursor cs = null;
        try {
            cs = mContentResolver.query(Uri.parse(MYCITY_URI), new String[] {"city_id"},
                    "extend3 = 1 ", null, null);
            if (cs != null && cs.moveToNext()) {
                ct = cs.getString(cs.getColumnIndex("city_id"));
            }
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return ct;
    }

    /**
     * Assembles one city's weather snapshot from six separate reads. Each read is wrapped on its
     * own, so an exception in one (for example a missing column) leaves only that part unset
     * instead of losing the whole bean. An empty id returns null.
     */
    @Override
    synchronized public CityWeatherInfoBean getCityWthInfo(String cityId) {
        CityWeatherInfoBean cb = null;
        if (TextUtils.isEmpty(cityId)) {
            cb = null;
        } else {
            cb = new CityWeatherInfoBean();
            try {
                cb.setmExpBeans(getExp(cityId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cb.setmWarningBeans(getWarning(cityId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cb.setmActualBean(getActual(cityId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            cb.setmCityId(cityId);
            try {
                CityBean bean = getCity(cityId);
                // getCity returns null only for an empty id, which is excluded above. So for an
                // unknown id this stores an empty CityBean and a null name.
                if (bean != null) {
                    cb.setmCityName(bean.getCity_name());
                    cb.setmCityBean(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cb.setmForecastBeans(getCityForecast(cityId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cb.setmPmBean(getPm(cityId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cb;
    }

    /**
     * Same assembly as the id overload. The difference: when the catalogue has no row for the id
     * (getCity returns an empty bean), it builds a minimal CityBean from the saved city's own id
     * and name, so a saved city missing from CITY still gets a name.
     */
    @Override
    synchronized public CityWeatherInfoBean getCityWthInfo(MyCityBean myCityBean) {
        CityWeatherInfoBean cb = null;
        if (myCityBean == null || TextUtils.isEmpty(myCityBean.getCity_id())) {
            cb = null;
        } else {
            String cityId = myCityBean.getCity_id();
            cb = new CityWeatherInfoBean();
            try {
                cb.setmExpBeans(getExp(cityId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cb.setmWarningBeans(getWarning(cityId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cb.setmActualBean(getActual(cityId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            cb.setmCityId(cityId);
            try {
                CityBean bean = getCity(cityId);
                // An empty city_id on the returned bean is how an unknown id shows up, because
                // getCity returns an empty bean rather than null.
                if (bean != null && !TextUtils.isEmpty(bean.getCity_id())) {
                    cb.setmCityName(bean.getCity_name());
                    cb.setmCityBean(bean);
                } else {
                    cb.setmCityName(myCityBean.getCity_name());
                    CityBean nBean = new CityBean();
                    nBean.setCity_id(myCityBean.getCity_id());
                    nBean.setCity_name(myCityBean.getCity_name());
                    cb.setmCityBean(nBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cb.setmForecastBeans(getCityForecast(cityId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                cb.setmPmBean(getPm(cityId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cb;
    }

    /**
     * Records a newly located city as the extend3 = '1' saved row. Returns -1 for an empty id, 0
     * when the located row already holds this id, and 1 after writing. The name comes from the
     * CITY catalogue, and the background fields come from the current day ("1") or night ("2")
     * background.
     */
    @Override
    synchronized public long createMyLocationCityEx(String cityid) {
        LogTool.getIns(mContext).d("location", "located cityID:" + cityid);
        long flag = 0;
        if (TextUtils.isEmpty(cityid)) {
            flag = -1;
        } else {
            // Starts from the current located row, so fields not overwritten below (city_ab,
            // city_ph, extend1 and the rest) carry over to the new row. When nothing is located,
            // its city_id is null and the equals test below is false.
            MyCityBean ct = getMycityLocationed();
            if (!TextUtils.isEmpty(cityid)) {
                if (!cityid.equals(ct.getCity_id())) {
                    CityBean located = getCity(cityid);
                    ct.setCity_id(cityid);
                    ct.setCity_name(located.getCity_name());
                    ct.setCity_extend3("1");
                    // extend2 is the column updateMyCityTime writes, so clearing it leaves the new
                    // located row without an update time.
                    ct.setCity_extend2("");
                    String isDay = "1";
                    // Day/night choice for the background lookup. Example: at night isDay becomes
                    // "2" and getCityBg looks for rows with extend3 = "2".
                    if (DateUtils.isCurrentTimeNight()) {
                        isDay = "2";
                    }
                    CityBgBean bean = getCityBg(cityid, isDay);
                    if (bean != null) {
                        ct.setCity_no(bean.getCity_no());
                        ct.setCity_pic_path(bean.getCity_pic_path());
                        ct.setCity_pic_url(bean.getCity_pic_url());
                    } else {
                        ct.setCity_no("");
                        ct.setCity_pic_path("");
                        ct.setCity_pic_url("");
                    }
                    // createMyLocationCity inserts the new row and then deletes the previous
                    // located row by id. It writes nothing if the id already matches the located
                    // one.
                    createMyLocationCity(ct);
                    flag = 1;
                } else {
                    flag = 0;
                }
            }
        }
        return flag;
    }

    /**
     * Same flow as the single-argument overload, but it uses the caller's name instead of reading
     * it from CITY. Returns -1 if either argument is empty, 0 if unchanged and 1 after writing.
     */
    @Override
    synchronized public long createMyLocationCityEx(String cityid, String cityName) {
        long flag = 0;
        if (!TextUtils.isEmpty(cityid) && !TextUtils.isEmpty(cityName)) {
            MyCityBean ct = getMycityLocationed();
            if (!TextUtils.isEmpty(cityid)) {
                if (!cityid.equals(ct.getCity_id())) {

                    ct.setCity_id(cityid);
                    ct.setCity_name(cityName);
                    ct.setCity_extend3("1");
                    ct.setCity_extend2("");
                    String isDay = "1";
                    if (DateUtils.isCurrentTimeNight()) {
                        isDay = "2";
                    }
                    CityBgBean bean = getCityBg(cityid, isDay);
                    if (bean != null) {
                        ct.setCity_no(bean.getCity_no());
                        ct.setCity_pic_path(bean.getCity_pic_path());
                        ct.setCity_pic_url(bean.getCity_pic_url());
                    } else {
                        ct.setCity_no("");
                        ct.setCity_pic_path("");
                        ct.setCity_pic_url("");
                    }
                    createMyLocationCity(ct);
                    flag = 1;
                } else {
                    flag = 0;
                }
            }
        } else {
            flag = -1;
        }
        return flag;
    }

    /**
     * Reads back the city_id column of the CITY row matched on city_id. So it returns newId when
     * the catalogue contains that id, and "" when it doesn't or newId is empty.
     */
    public synchronized String getOldId(String newId) {
        String mOldId = "";

        Cursor cursor = null;
        try {
            if (!TextUtils.isEmpty(newId)) {
                cursor = mContentResolver.query(Uri.parse(CITY_URI), null,
                        " city_id = ? " , new String[] {newId}, null);

                if (cursor != null && cursor.moveToFirst()) {
                    mOldId = cursor.getString(cursor.getColumnIndex("city_id"));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return mOldId;
    }

    /**
     * Replaces the located saved city. It finds the current extend3 = '1' row. If that row's id
     * differs from the bean's, it inserts the bean as a new located row and then deletes the old
     * located row. Returns the new row id taken from the inserted URI (for example .../MYCITY/7
     * gives 7), 0 when the city is already located, and -1 for a null bean or empty id.
     */
    synchronized public long createMyLocationCity(MyCityBean ct) {
        long flag = -1;
        if (ct == null || TextUtils.isEmpty(ct.getCity_id())) {
            flag = -1;
        } else {
            String locationID = "";
            Cursor cursor = null;
            try {
                cursor = mContentResolver.query(Uri.parse(MYCITY_URI), null,
                        " city_id is not null" + AND + "extend3 = '1' ", new String[0], null);

                if (cursor != null && cursor.moveToFirst()) {
                    locationID = cursor.getString(cursor.getColumnIndex("city_id"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }

            // Comparing against the stored located id makes a repeat call for the same city a
            // no-op that returns 0.
            if (ct.getCity_id().equals(locationID)) {
                flag = 0;
            } else {
                LogTool.getIns(mContext).d("location", "createMyLocationCity: " + ct.getCity_id()+ " name:" + ct.getCity_name() + " cityupdatetime: " + ct.getCity_extend2() );
                ContentValues cv = new ContentValues();
                String id = ct.getCity_id();
                cv.put("city_id", id);
                cv.put("name", ct.getCity_name());
                cv.put("city_no", ct.getCity_no());
                cv.put("city_ph", ct.getCity_ph());
                cv.put("pic_path", ct.getCity_pic_path());
                cv.put("pic_url", ct.getCity_pic_url());
                cv.put("city_ab", ct.getCity_ab());
                cv.put("city_weather_pic_path", ct.getCity_weather_pic_path());
                cv.put("city_weather_pic_url", ct.getCity_weather_pic_url());
                cv.put("extend1", ct.getCity_extend1());
                cv.put("extend2", ct.getCity_extend2());
                // extend3 is forced to "1" whatever the bean holds, so the inserted row is always
                // the located one.
                cv.put("extend3", "1");
                // Looks up the catalogue's update_uuid for the id; it is null when CITY has no row
                // for it.
                cv.put("city_old_id", getCityIdOldByNewId(id));
                cv.put("extend4", ct.getCity_extend4());
                cv.put("extend5", ct.getCity_extend5());
                cv.put("extend6", ct.getCity_extend6());

                Uri uri = mContentResolver.insert(Uri.parse(MYCITY_URI), cv);
                if (uri != null) {
                    // Integer.parseInt throws NumberFormatException if the URI's last segment is
                    // not a number.
                    flag = Integer.parseInt(uri.getLastPathSegment());
                }

                // The delete is limited to the old id with extend3 '1', so the row just inserted
                // under a different id survives.
                if (!TextUtils.isEmpty(locationID)) {
                    mContentResolver.delete(Uri.parse(MYCITY_URI), "extend3 = ? "
                            + AND + "city_id = ? ", new String[] {"1", locationID});
                    LogTool.getIns(mContext).d("location", "createMyLocationCity: already have delete cityID:" + locationID );
                }
            }
        }
        return flag;
    }

    /**
     * Inserts a saved-city row with the default and located flags stored as "1"/"0" strings,
     * filling name and codes from the CITY catalogue. Nothing here removes an existing row for the
     * same id or an older located row. Any exception, including a non-numeric row segment, returns
     * -1.
     */
    @Override
    synchronized public long createMyCity(String cityId, boolean isDefault, boolean isLocated) {
        long result = -1;
        if (!TextUtils.isEmpty(cityId)) {
            try {
                ContentValues cv = new ContentValues();
                cv.put("city_id", cityId);
                cv.put("extend1", isDefault ? "1" : "0");
                cv.put("extend3", isLocated ? "1" : "0");

                // getCity returns null only for an empty id, which is excluded above, so this
                // branch always runs. For an unknown id the copied columns are null.
                CityBean city = getCity(cityId);
                if (city != null) {
                    cv.put("name", city.getCity_name());
                    cv.put("city_no", city.getCity_no());
                    cv.put("city_ph", city.getCity_ph());
                    cv.put("city_ab", city.getCity_ab());
                    cv.put("city_old_id", getCityIdOldByNewId(cityId));
                }
                Uri uri = mContentResolver.insert(Uri.parse(MYCITY_URI), cv);
                if (uri != null) {
                    result = Long.parseLong(uri.getLastPathSegment());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Copies the bean into a new MYCITY row, keeping the caller's extend1 and extend3 flags and
     * deriving city_old_id from the catalogue. Returns the new row id, or -1 for a null bean, an
     * empty id or a refused insert.
     */
    @Override
    synchronized public long createMyCity(MyCityBean ct) {
        long flag;
        if (ct == null || TextUtils.isEmpty(ct.getCity_id())) {
            flag = -1;
        } else {
            Cursor cursor = null;
            try {
                cursor = mContentResolver.query(Uri.parse(MYCITY_URI), null,
                        " city_id = ? ", new String[] {
                            ct.getCity_id()
                        }, null);

                ContentValues cv = new ContentValues();
                String id = ct.getCity_id();
                cv.put("city_id", id);
                cv.put("name", ct.getCity_name());
                cv.put("city_no", ct.getCity_no());
                cv.put("city_ph", ct.getCity_ph());
                cv.put("pic_path", ct.getCity_pic_path());
                cv.put("pic_url", ct.getCity_pic_url());
                cv.put("city_ab", ct.getCity_ab());
                cv.put("city_weather_pic_path", ct.getCity_weather_pic_path());
                cv.put("city_weather_pic_url", ct.getCity_weather_pic_url());
                cv.put("extend1", ct.getCity_extend1());
                cv.put("extend2", ct.getCity_extend2());
                cv.put("extend3", ct.getCity_extend3());
                cv.put("city_old_id", getCityIdOldByNewId(id));
                cv.put("extend4", ct.getCity_extend4());
                cv.put("extend5", ct.getCity_extend5());
                cv.put("extend6", ct.getCity_extend6());
                Uri uri = mContentResolver.insert(Uri.parse(MYCITY_URI), cv);
                if (uri != null) {
                    flag = Long.parseLong(uri.getLastPathSegment());
                } else {
                    flag = -1;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }

            }
        }
        return flag;
    }

    /**
     * Removes a saved city; rows flagged as located (extend3 '1') are kept by the selection. When
     * at most one saved row carried this id, the city's PM, ACTUAL, FORECAST and WARNING rows are
     * purged too. When more rows did, for example the same city saved both as located and
     * manually, the weather data stays for the remaining row. Returns the delete count.
     */
    @Override
    synchronized public int deleteMyCityByCityId(String cityId) {
        int ret = -1;
        boolean flag = true;

        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(Uri.parse(MYCITY_URI), null,
                    "city_id = ? ", new String[] {cityId}, null);

            // Counts the saved rows with this id before deleting. A count above one means another
            // row, which may be the located one, still needs the weather data.
            if (cursor.getCount() > 1) {
                flag = false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        ret = mContentResolver.delete(Uri.parse(MYCITY_URI), "city_id = ? "
                + AND + "extend3 <> '1' ", new String[] {cityId});

        // delete reports a count of zero or more, so this test passes whenever the delete call
        // returns normally.
        if (ret > -1) {
            if (flag) {
                mContentResolver.delete(Uri.parse(PM_URI), "city_id = ? ", new String[] {cityId});
                mContentResolver.delete(Uri.parse(ACTUAL_URI), "city_id = ? ",
                        new String[] {cityId});
                mContentResolver.delete(Uri.parse(FORECAST_URI), "city_id = ? ",
                        new String[] {cityId});
                mContentResolver.delete(Uri.parse(WARNING_URI), "city_id = ? ",
                        new String[] {cityId});
            }
        }
        return ret;
    }

    /**
     * Resolves the name through getCityIdByName with no province, then removes the non-located
     * saved row and that city's PM, ACTUAL, FORECAST and WARNING rows. It purges weather data
     * without checking for other saved rows with the same id. Returns -1 when the name does not
     * resolve.
     */
    @Override
    synchronized public int deleteMyCityByCityName(String cityName) {
        int ret = -1;
        String cityId = getCityIdByName(cityName, "");
        if (!TextUtils.isEmpty(cityId)) {
            ret = mContentResolver.delete(Uri.parse(MYCITY_URI), "city_id = ? "
                    + AND + "extend3 <> '1' ", new String[] {cityId});

            if (ret > -1) {

                mContentResolver.delete(Uri.parse(PM_URI), "city_id = ? ", new String[] {cityId});
                mContentResolver.delete(Uri.parse(ACTUAL_URI), "city_id = ? ",
                        new String[] {cityId});
                mContentResolver.delete(Uri.parse(FORECAST_URI), "city_id = ? ",
                        new String[] {cityId});
                mContentResolver.delete(Uri.parse(WARNING_URI), "city_id = ? ",
                        new String[] {cityId});
            }
        }
        return ret;
    }

    /**
     * Renames every saved row with the bean's city_id and returns the number of rows updated.
     */
    synchronized public int updateMyCityName(MyCityBean cb) {
        int ret;
        ContentValues args = new ContentValues();
        args.put("name", cb.getCity_name());
        ret = mContentResolver.update(Uri.parse(MYCITY_URI), args, "city_id = ? ", new String[] {
            cb.getCity_id()
        });
        return ret;
    }

    /**
     * Writes the update time into extend2 of every saved row with this id. Unlike most methods
     * here it is not synchronized.
     */
    @Override
    public int updateMyCityTime(String cityid, String time) {
        int ret;
        ContentValues args = new ContentValues();
        args.put("extend2", time);
        ret = mContentResolver.update(Uri.parse(MYCITY_URI), args, "city_id = ? ", new String[] {
            cityid
        });
        return ret;
    }

    /**
     * Points a saved-city row at a new background: pic_md5 goes into city_no, and pic_path and
     * pic_url go into their columns. The deleteCityBgByCityID methods call it with empty strings
     * to blank these fields. Returns rows updated, or -1 for an empty id.
     */
    @Override
    synchronized public int updateMyCityBgUrl(String city_id, String url, String pic_md5,
            String pic_path, String pic_url, String serverDate) {
        int returnValue = 0;
        if (TextUtils.isEmpty(city_id)) {
            returnValue = -1;
        } else {

            ContentValues args = new ContentValues();
            args.put("city_no", pic_md5);
            args.put("pic_url", pic_url);
            args.put("pic_path", pic_path);
            returnValue = mContentResolver.update(Uri.parse(MYCITY_URI), args, "city_id = ? ",
                    new String[] {
                        city_id
                    });
        }
        return returnValue;
    }

    /**
     * Update-or-insert on the city's non-widget CITYBG rows. It sets extend2 to the server date on
     * every matching row. Only if none matched does it insert a bare row holding city_id and
     * extend2; that row has no extend4, so getCityBgs finds it.
     */
    @Override
    synchronized public void updateMyCityBgTime(String city_id, String serverDate) {
        if (!TextUtils.isEmpty(city_id)) {
            ContentValues args = new ContentValues();
            args.put("extend2", serverDate);
            int ret = mContentResolver.update(Uri.parse(CITYBG_URI), args,
                    "city_id = ? and " + " (extend4 = '0' or extend4 is null)", new String[] {
                        city_id
                    });
            if (ret <= 0) {
                // Adding city_id after the failed update turns the same ContentValues into the row
                // to insert.
                args.put("city_id", city_id);
                mContentResolver.insert(Uri.parse(CITYBG_URI), args);
            }
        }
    }

    /**
     * When local is "1" and an id is given, it hands the city to createMyLocationCity along with
     * the current day/night background and returns 0 whatever that call returns. Otherwise it
     * overwrites extend1 and extend3 on the rows for the id and returns the update count.
     */
    @Override
    synchronized public int updateMyCityLocal(String cityid, String cityName, String ifdefault,
            String local) {
        int ret = 0;
        if (!TextUtils.isEmpty(cityid) && "1".equals(local)) {
            MyCityBean mb = new MyCityBean();
            mb.setCity_id(cityid);
            mb.setCity_name(cityName);
            mb.setCity_extend1(ifdefault);
            mb.setCity_extend3(local);
            String isDay = "1";
            if (DateUtils.isCurrentTimeNight()) {
                isDay = "2";
            }
            CityBgBean bean = getCityBg(cityid, isDay);
            if (bean != null) {
                mb.setCity_no(bean.getCity_no());
                mb.setCity_pic_path(bean.getCity_pic_path());
                mb.setCity_pic_url(bean.getCity_pic_url());
            } else {
                mb.setCity_no("");
                mb.setCity_pic_path("");
                mb.setCity_pic_url("");
            }
            createMyLocationCity(mb);
        } else {
            ContentValues args = new ContentValues();
            args.put("extend1", ifdefault);
            args.put("extend3", local);
            ret = mContentResolver.update(Uri.parse(MYCITY_URI), args, "city_id = ? ", new String[] {
                cityid
            });
        }
        return ret;
    }

    /**
     * Pairwise rewrite of the CITY catalogue: for each index i, rows whose update_uuid equals
     * oldId[i] get city_id newId[i], with both values trimmed. Example: oldId {" 101 "} and newId
     * {"A1"} give city_id "A1" to rows with update_uuid "101". newId must be at least as long as
     * oldId, and null elements throw at trim().
     */
    @Override
    synchronized public void updateCityIds(String[] oldId, String[] newId) {

        for (int i = 0; i < oldId.length; i++) {
            ContentValues cv = new ContentValues();
            cv.put("city_id", newId[i].trim());
            mContentResolver.update(Uri.parse(CITY_URI), cv, " update_uuid = ? "
                    + AND + "update_uuid is not null ", new String[] {oldId[i].trim()});
        }
    }

    /**
     * Sets city_no on every saved row with the bean's city_id and returns the update count.
     */
    synchronized public int updateMyCityNo(MyCityBean cb) {
        int ret;
        ContentValues args = new ContentValues();
        args.put("city_no", cb.getCity_no());
        ret = mContentResolver.update(Uri.parse(MYCITY_URI), args,
                "city_id = ? ", new String[] {cb.getCity_id()});
        return ret;
    }

    /**
     * Two-step default switch. First extend1 is reset to "0" on every saved row, then extend1 is
     * set to ifDefault on the row matching both the id and the located flag (an empty ifLocation
     * counts as "0"). If the second update matches nothing, no row is left as default. Returns the
     * second update's count, or -1 for an empty id.
     */
    @Override
    synchronized public int updateMycityDefault(String ifDefault, String city_id, String ifLocation) {
        int rest = -1;
        if (city_id != null && !TextUtils.isEmpty(city_id)) {
            if (TextUtils.isEmpty(ifLocation)) {
                ifLocation = "0";
            }
            ContentValues arg0 = new ContentValues();
            arg0.put("extend1", "0");

            ContentValues arg1 = new ContentValues();
            arg1.put("extend1", ifDefault);

            // The blanket reset runs before the targeted update, so after this call at most the
            // rows matched by the second update carry the new flag.
            mContentResolver.update(Uri.parse(MYCITY_URI), arg0, "city_id is not null ", null);
            rest = mContentResolver.update(Uri.parse(MYCITY_URI), arg1, "city_id = ? "
                    + AND + "extend3 = ? ", new String[] {city_id, ifLocation});
        }
        return rest;
    }

    @Override
    synchronized public int updateMycityDefaultFirstly(String city_id) {
        int rest = -1;
        if (city_id != null && !TextUtils.isEmpty(city_id)) {
            // Deletes every located row that belongs to another city, leaving the given city as
            // the only one that can be located.
            mContentResolver.delete(Uri.parse(MYCITY_URI), "extend3 = 1 and city_id <> ?",
                    new String[] {city_id});

            Cursor cs = null;
            boolean hasDefault = false;
            try {
                cs = mContentResolver.query(Uri.parse(MYCITY_URI), null,
                        "extend1 = 1 ", null, null);
                // Only whether any default exists matters. The cursor is closed before the update
                // below runs.
                if (cs != null && cs.getCount() > 0) {
                    hasDefault = true;
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
            // Returns -1 when a default already exists; otherwise it marks the given city as
            // default and returns the update count.
            if (hasDefault) {
                rest = -1;
            } else {
                ContentValues arg0 = new ContentValues();
                arg0.put("extend1", "1");
                rest = mContentResolver.update(Uri.parse(MYCITY_URI), arg0, "city_id = ? ",
                        new String[] {city_id});
            }
        }
        return rest;
    }

    /**
     * Same as updateMycityDefaultFirstly, except the deletion of other located rows runs only when
     * ifLocation is "1". ifLocation only decides whether that deletion runs and is never stored.
     * Returns -1 when a default already exists or the id is empty.
     */
    @Override
    synchronized public int updateMycityLoc(String city_id, String ifLocation) {
        int rest = -1;
        if (city_id != null && !TextUtils.isEmpty(city_id)) {
            if (TextUtils.isEmpty(ifLocation)) {
                ifLocation = "0";
            }
            if ("1".equals(ifLocation)) {
                mContentResolver.delete(Uri.parse(MYCITY_URI), "extend3 = 1 and city_id <> ?",
                        new String[] {city_id});
            }

            Cursor cs = null;
            boolean hasDefault = false;
            try {
                cs = mContentResolver.query(Uri.parse(MYCITY_URI), null,
                        "extend1 = 1 ", null, null);
                if (cs != null && cs.getCount() > 0) {
                    hasDefault = true;
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
            if (hasDefault) {
                rest = -1;
            } else {
                ContentValues arg0 = new ContentValues();
                arg0.put("extend1", "1");
                rest = mContentResolver.update(Uri.parse(MYCITY_URI), arg0, "city_id = ? ",
                        new String[] {city_id});
            }
        }
        return rest;
    }

    /**
     * Appends one EXP row without deleting anything; createWth clears the city's EXP rows before
     * calling this in a loop. The provider's insert URI ends in the new row id, for example
     * .../EXP/12 gives 12, and a null URI gives -1.
     */
    @Override
    synchronized public long createExp(ExpBean eb) {
        ContentValues cv = new ContentValues();
        cv.put("city_id", eb.getCity_id());
        cv.put("extend1", eb.getExp_extend1());
        cv.put("extend2", eb.getExp_extend2());
        cv.put("extend3", eb.getExp_extend3());
        cv.put("level", eb.getExp_level());
        cv.put("name", eb.getExp_name());
        cv.put("note", eb.getExp_note());
        cv.put("pic_url", eb.getExp_pic_url());
        cv.put("support", eb.getExp_support());
        cv.put("time", eb.getExp_time());
        Uri uri = mContentResolver.insert(Uri.parse(EXP_URI), cv);
        return uri != null ? Long.parseLong(uri.getLastPathSegment()) : -1;
    }

    /**
     * Keeps one ACTUAL row per city by deleting the city's rows and then inserting the bean.
     * Returns the new row id or -1.
     */
    @Override
    synchronized public long createActual(ActualBean eb) {
        ContentValues cv = new ContentValues();
        cv.put("city_id", eb.getActual_city_id());
        cv.put("extend1", eb.getActual_extend1());
        cv.put("extend2", eb.getActual_extend2());
        cv.put("extend3", eb.getActual_extend3());
        cv.put("date", eb.getActual_date());
        cv.put("display", eb.getActual_display());
        cv.put("fell_temp", eb.getActual_fell_temp());
        cv.put("humidity", eb.getActual_humidity());
        cv.put("lunar_calendar", eb.getActual_lunar_calendar());
        cv.put("temp_curr", eb.getActual_temp_curr());
        cv.put("wind_visible", eb.getActual_vis());
        cv.put("weather_type", eb.getActual_weather_type());
        cv.put("week", eb.getActual_week());
        cv.put("wind_degree", eb.getActual_wind_degree());
        cv.put("wind_power", eb.getActual_wind_power());
        cv.put("wind_vane", eb.getActual_wind_vane());
        mContentResolver.delete(Uri.parse(ACTUAL_URI), "city_id = ?",
                new String[] {eb.getActual_city_id()});
        Uri uri = mContentResolver.insert(Uri.parse(ACTUAL_URI), cv);

        return uri != null ? Long.parseLong(uri.getLastPathSegment()) : -1;
    }

    /**
     * Same delete-then-insert rule as createActual, keeping one PM row per city. The AQI field
     * goes to quality and the level field to lever, the columns getPm reads back.
     */
    @Override
    synchronized public long createPm(PmBean pb) {
        ContentValues cv = new ContentValues();
        cv.put("pm10", pb.getPm_10());
        cv.put("pm2", pb.getPm_2());
        cv.put("quality", pb.getPm_aqi());
        cv.put("city_id", pb.getPm_city_id());
        cv.put("co", pb.getPm_co());
        cv.put("extend1", pb.getPm_extend1());
        cv.put("extend2", pb.getPm_extend2());
        cv.put("extend3", pb.getPm_extend3());
        cv.put("guard", pb.getPm_guard());
        cv.put("lever", pb.getPm_lv());
        cv.put("no2", pb.getPm_no2());
        cv.put("note", pb.getPm_note());
        cv.put("o3", pb.getPm_o3());
        cv.put("so2", pb.getPm_so2());
        cv.put("time", pb.getPm_time());
        mContentResolver.delete(Uri.parse(PM_URI), "city_id = ?",
                new String[] {pb.getPm_city_id()});
        Uri uri = mContentResolver.insert(Uri.parse(PM_URI), cv);
        return uri != null ? Long.parseLong(uri.getLastPathSegment()) : -1;
    }

    /**
     * Replaces only the forecast row with the same city and time, so calls for different days
     * accumulate. The delete is skipped when the city id is empty.
     */
    @Override
    synchronized public long createForecast(ForecastBean eb) {
        ContentValues cv = new ContentValues();
        cv.put("city_id", eb.getForecast_city_id());
        cv.put("extend1", eb.getForecast_extend1());
        cv.put("extend2", eb.getForecast_extend2());
        cv.put("extend3", eb.getForecast_extend3());
        cv.put("fell_temp", eb.getForecast_fell_temp());
        cv.put("humidity", eb.getForecast_humidity());
        cv.put("lunar_calendar", eb.getForecast_lunar_calendar());
        cv.put("temp_high", eb.getForecast_temp_high());
        cv.put("temp_low", eb.getForecast_temp_low());
        cv.put("time", eb.getForecast_time());
        cv.put("wind_visible", eb.getForecast_vis());
        cv.put("week", eb.getForecast_week());
        cv.put("wind_degree", eb.getForecast_wind_degree());
        cv.put("wind_power", eb.getForecast_wind_power());
        cv.put("wind_vane", eb.getForecast_wind_vane());
        if (!TextUtils.isEmpty(eb.getForecast_city_id())) {
            mContentResolver.delete(Uri.parse(FORECAST_URI),
                    "city_id = ? and time = ?", new String[] {eb.getForecast_city_id(), eb.getForecast_time()});
        }
        Uri uri = mContentResolver.insert(Uri.parse(FORECAST_URI), cv);
        return uri != null ? Long.parseLong(uri.getLastPathSegment()) : -1;
    }

    /**
     * De-duplicates warnings by extend1 across all cities: before the insert, any row with the
     * same non-empty extend1 is deleted, whatever its city. Warnings with an empty extend1 are
     * always appended.
     */
    @Override
    synchronized public long createWarning(WarningBean eb) {
        ContentValues cv = new ContentValues();
        cv.put("city_id", eb.getWarning_city_id());
        cv.put("extend1", eb.getWarning_extend1());
        cv.put("extend2", eb.getWarning_extend2());
        cv.put("extend3", eb.getWarning_extend3());
        cv.put("depart", eb.getWarning_depart());
        cv.put("detail", eb.getWarning_detail());
        cv.put("guide", eb.getWarning_guide());
        cv.put("level", eb.getWarning_level());
        cv.put("read", eb.getWarning_read());
        cv.put("stand", eb.getWarning_stand());
        cv.put("time", eb.getWarning_time());
        cv.put("title", eb.getWarning_title());
        cv.put("type", eb.getWarning_type());

        if (!TextUtils.isEmpty(eb.getWarning_extend1())) {
            mContentResolver.delete(Uri.parse(WARNING_URI), "city_id is not null and extend1 = ?",
                    new String[] {eb.getWarning_extend1()});
        }

        Uri uri = mContentResolver.insert(Uri.parse(WARNING_URI), cv);

        return uri != null ? Long.parseLong(uri.getLastPathSegment()) : -1;
    }

    /**
     * Removes all of a city's warnings and returns the count.
     */
    @Override
    synchronized public int deleteWarningByCityId(String cityId) {
        int ret;
        ret = mContentResolver.delete(Uri.parse(WARNING_URI), "city_id = ? ",
                new String[] {cityId});
        return ret;
    }

    /**
     * Removes all of a city's forecast rows and returns the count.
     */
    @Override
    synchronized public int deleteForecastByCityId(String cityId) {
        int ret;
        ret = mContentResolver.delete(Uri.parse(FORECAST_URI), "city_id = ? ",
                new String[] {cityId});
        return ret;
    }

    /**
     * Removes all of a city's EXP rows and returns the count.
     */
    @Override
    synchronized public int deleteExpByCityId(String cityId) {
        int ret;
        ret = mContentResolver.delete(Uri.parse(EXP_URI), "city_id = ? ", new String[] {cityId});
        return ret;
    }

    /**
     * Deletes non-widget backgrounds whose city_no equals the argument; despite the parameter's
     * name, it is matched against city_no. Returns -1 for empty input, otherwise the delete count.
     */
    @Override
    synchronized public int deleteCityBgByCityNo(String url) {
        int ret = -1;
        if (TextUtils.isEmpty(url)) {
            ret = -1;
        } else {
            LogTool.getIns(mContext).d("icmweather", "deleteCityBgByCityNo " + url);
            ret = mContentResolver.delete(Uri.parse(CITYBG_URI),
                    "city_no = ? " + AND + "(extend4 = '0' or extend4 is null)",
                            new String[] {url});
        }
       return ret;
    }

    /**
     * Keeps one row per set_type: existing rows of the type are deleted, then the bean is
     * inserted. Returns the new row id or -1.
     */
    @Override
    synchronized public long createSetting(SetBean eb) {
        ContentValues cv = new ContentValues();
        cv.put("extend1", eb.getExtend1());
        cv.put("extend2", eb.getExtend2());
        cv.put("extend3", eb.getExtend3());
        cv.put("extend4", eb.getExtend4());
        cv.put("extend5", eb.getExtend5());
        cv.put("set_note", eb.getNote());
        cv.put("set_type", eb.getType());
        cv.put("set_value", eb.getValue());
        mContentResolver.delete(Uri.parse(SET_URI),
                "set_type = ?", new String[] {eb.getType()});
        Uri uri = mContentResolver.insert(Uri.parse(SET_URI), cv);
        return uri != null ? Long.parseLong(uri.getLastPathSegment()) : -1;
    }

    /**
     * Replaces every FIRSTPAGE row that has an md5 with this bean; rows with a null md5 are left
     * alone. Returns the new row id or -1.
     */
    @Override
    synchronized public long createFirst(FirstBean eb) {
        ContentValues cv = new ContentValues();
        cv.put("extend1", eb.getExtend1());
        cv.put("extend2", eb.getExtend2());
        cv.put("extend3", eb.getExtend3());
        cv.put("extend4", eb.getExtend4());
        cv.put("extend5", eb.getExtend5());

        cv.put("end_time", eb.getEnd_time());
        cv.put("md5", eb.getMd5());
        cv.put("pic_path", eb.getPic_path());
        cv.put("pic_url", eb.getPic_url());
        cv.put("start_time", eb.getStart_time());
        mContentResolver.delete(Uri.parse(FIRST_URI),
                "md5 is not null ", null);
        Uri uri = mContentResolver.insert(Uri.parse(FIRST_URI), cv);
        return uri != null ? Long.parseLong(uri.getLastPathSegment()) : -1;
    }

    /**
     * Replaces the city's non-widget backgrounds with one row and, on success, copies city_no,
     * pic_path and pic_url onto the saved-city rows whose extend4 is '0' or NULL. The inserted row
     * gets no extend4, so it counts as non-widget. The delete covers both day and night rows,
     * whatever extend3 the bean holds.
     */
    @Override
    synchronized public long createCityBg(CityBgBean eb) {
        ContentValues cv = new ContentValues();
        cv.put("extend1", eb.getCity_extend1());
        cv.put("extend2", eb.getCity_extend2());
        cv.put("extend3", eb.getCity_extend3());

        cv.put("city_id", eb.getCity_id());
        cv.put("city_no", eb.getCity_no());
        cv.put("pic_path", eb.getCity_pic_path());
        cv.put("pic_url", eb.getCity_pic_url());

        mContentResolver.delete(Uri.parse(CITYBG_URI),
                "city_id = ? and " + " (extend4 = '0' or extend4 is null)", new String[] {eb.getCity_id()});
        LogTool.getIns(mContext).d("icmweather", "createCityBg  delete cityID: " + eb.getCity_id());
        Uri uri = mContentResolver.insert(Uri.parse(CITYBG_URI), cv);

        long flag;
        if (uri != null) {
            ContentValues cv1 = new ContentValues();
            cv1.put("city_no", eb.getCity_no());
            cv1.put("pic_path", eb.getCity_pic_path());
            cv1.put("pic_url", eb.getCity_pic_url());
            // Saved rows created by createMyCity(String, boolean, boolean) get no extend4 value,
            // so they match this filter and receive the new picture fields.
            mContentResolver.update(Uri.parse(MYCITY_URI), cv1, "city_id = ? and "
                    + " (extend4 = '0' or extend4 is null)", new String[] {eb.getCity_id()});
            LogTool.getIns(mContext).d("icmweather", "createCityBg  insert cityID: " + eb.getCity_id());
            flag = Long.parseLong(uri.getLastPathSegment());
        } else {
            LogTool.getIns(mContext).d("icmweather", "createCityBg  insert error cityID: " + eb.getCity_id());
            flag = -1;
        }
        return flag;
    }

    /**
     * Widget counterpart of createCityBg. The row is stored with extend4 "1", only the city's
     * widget backgrounds are deleted first, and only saved rows whose extend4 is '1' receive the
     * picture fields.
     */
    @Override
    synchronized public long createWidgetCityBg(CityBgBean eb) {
        ContentValues cv = new ContentValues();
        cv.put("extend1", eb.getCity_extend1());
        cv.put("extend2", eb.getCity_extend2());
        cv.put("extend3", eb.getCity_extend3());
        cv.put("extend4", "1");

        cv.put("city_id", eb.getCity_id());
        cv.put("city_no", eb.getCity_no());
        cv.put("pic_path", eb.getCity_pic_path());
        cv.put("pic_url", eb.getCity_pic_url());

        mContentResolver.delete(Uri.parse(CITYBG_URI), "city_id = ? and "
                + "extend4 = '1'", new String[] {eb.getCity_id()});
        LogTool.getIns(mContext).d("icmweather", "createCityBg  delete cityID: " + eb.getCity_id());
        Uri uri = mContentResolver.insert(Uri.parse(CITYBG_URI), cv);

        long flag;
        if (uri != null) {
            ContentValues cv1 = new ContentValues();
            cv1.put("city_no", eb.getCity_no());
            cv1.put("pic_path", eb.getCity_pic_path());
            cv1.put("pic_url", eb.getCity_pic_url());
            mContentResolver.update(Uri.parse(MYCITY_URI), cv1, "city_id = ? and "
                    + "extend4 = '1'", new String[] {eb.getCity_id()});
            LogTool.getIns(mContext).d("icmweather", "createCityBg  insert cityID: " + eb.getCity_id());
            flag = Long.parseLong(uri.getLastPathSegment());
        } else {
            LogTool.getIns(mContext).d("icmweather", "createCityBg  insert error cityID: " + eb.getCity_id());
            flag = -1;
        }
        return flag;
    }

    /**
     * Theme-scoped replace. Without a using_theme setting nothing is written and -1 is returned.
     * The delete targets the city's rows for the current theme. On success, every saved row with
     * the id gets the new picture fields, with no extend4 filter.
     */
    synchronized public long createCityBg2(CityBgBean eb) {
        long flag = -1;
        String themeId = getSetValue("using_theme");
        if (!TextUtils.isEmpty(themeId)) {
            ContentValues cv = new ContentValues();
            // The inserted row keeps the bean's own extend1 when one is set, and the current theme
            // id otherwise.
            if (!TextUtils.isEmpty(eb.getCity_extend1())) {
                cv.put("extend1", eb.getCity_extend1());
            } else {
                cv.put("extend1", themeId);
            }

            cv.put("extend2", eb.getCity_extend2());
            cv.put("extend3", eb.getCity_extend3());
            cv.put("city_id", eb.getCity_id());
            cv.put("city_no", eb.getCity_no());
            cv.put("pic_path", eb.getCity_pic_path());
            cv.put("pic_url", eb.getCity_pic_url());

            mContentResolver.delete(Uri.parse(CITYBG_URI),
                    "city_id = ? and extend1 = ? ",
                            new String[] {eb.getCity_id(), themeId});
            LogTool.getIns(mContext).d("icmweather", "createCityBg  delete cityID: " + eb.getCity_id());
            Uri uri = mContentResolver.insert(Uri.parse(CITYBG_URI), cv);

            if (uri != null) {
                ContentValues cv1 = new ContentValues();
                cv1.put("city_no", eb.getCity_no());
                cv1.put("pic_path", eb.getCity_pic_path());
                cv1.put("pic_url", eb.getCity_pic_url());
                mContentResolver.update(Uri.parse(MYCITY_URI), cv1,
                        "city_id = ?", new String[] {eb.getCity_id()});
                LogTool.getIns(mContext).d("icmweather", "createCityBg  insert cityID: " + eb.getCity_id());
                flag = Long.parseLong(uri.getLastPathSegment());
            } else {
                LogTool.getIns(mContext).d("icmweather", "createCityBg  insert error cityID: " + eb.getCity_id());
                flag = -1;
            }
        }
        return flag;
    }

    /**
     * Returns the first saved row for the id, ordered by extend2 ascending. An empty id gives null
     * and a miss gives an empty bean.
     */
    @Override
    synchronized public MyCityBean getMycity(String cityId) {

        MyCityBean ct = null;
        if (!TextUtils.isEmpty(cityId)) {
            ct = new MyCityBean();
            Cursor cs = null;
            try {
                cs = mContentResolver.query(Uri.parse(MYCITY_URI), null,
                        "city_id = ? ", new String[] {cityId}, "extend2");
                if (cs != null && cs.moveToNext()) {
                    ct.setCity_ab(cs.getString(cs.getColumnIndex("city_ab")));
                    ct.setCity_extend1(cs.getString(cs.getColumnIndex("extend1")));
                    ct.setCity_extend2(cs.getString(cs.getColumnIndex("extend2")));
                    ct.setCity_extend3(cs.getString(cs.getColumnIndex("extend3")));
                    ct.setCity_id(cs.getString(cs.getColumnIndex("city_id")));
                    ct.setCity_name(cs.getString(cs.getColumnIndex("name")));
                    ct.setCity_no(cs.getString(cs.getColumnIndex("city_no")));
                    ct.setCity_ph(cs.getString(cs.getColumnIndex("city_ph")));
                    ct.setCity_pic_path(cs.getString(cs.getColumnIndex("pic_path")));
                    ct.setCity_pic_url(cs.getString(cs.getColumnIndex("pic_url")));
                    ct.setCity_url(cs.getString(cs.getColumnIndex("city_url")));
                    ct.setCity_weather_pic_path(cs.getString(cs.getColumnIndex("city_weather_pic_path")));
                    ct.setCity_weather_pic_url(cs.getString(cs.getColumnIndex("city_weather_pic_url")));
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
        }
        return ct;
    }

    /**
     * Always returns a bean. When no row is located, its city_id is null; the
     * createMyLocationCityEx methods depend on this, because cityid.equals(null) is false and they
     * go on to write.
     */
    @Override
    synchronized public MyCityBean getMycityLocationed() {
        MyCityBean ct = new MyCityBean();
        Cursor cs = null;
        try {
            cs = mContentResolver.query(Uri.parse(MYCITY_URI), null, "extend3 = '1' ", null, null);
            if (cs != null && cs.moveToNext()) {
                ct.setCity_ab(cs.getString(cs.getColumnIndex("city_ab")));
                ct.setCity_extend1(cs.getString(cs.getColumnIndex("extend1")));
                ct.setCity_extend2(cs.getString(cs.getColumnIndex("extend2")));
                ct.setCity_extend3(cs.getString(cs.getColumnIndex("extend3")));
                ct.setCity_id(cs.getString(cs.getColumnIndex("city_id")));
                ct.setCity_name(cs.getString(cs.getColumnIndex("name")));
                ct.setCity_no(cs.getString(cs.getColumnIndex("city_no")));
                ct.setCity_ph(cs.getString(cs.getColumnIndex("city_ph")));
                ct.setCity_pic_path(cs.getString(cs.getColumnIndex("pic_path")));
                ct.setCity_pic_url(cs.getString(cs.getColumnIndex("pic_url")));
                ct.setCity_url(cs.getString(cs.getColumnIndex("city_url")));
                ct.setCity_weather_pic_path(cs.getString(cs.getColumnIndex("city_weather_pic_path")));
                ct.setCity_weather_pic_url(cs.getString(cs.getColumnIndex("city_weather_pic_url")));
            }
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return ct;
    }

    /**
     * Reads set_value for a set_type, or null for an empty type or no row. The theme-scoped
     * background methods read the "using_theme" key this way.
     */
    @Override
    synchronized public String getSetValue(String type) {
        String value = null;
        Cursor cs = null;
        if (!TextUtils.isEmpty(type)) {
            try {
                cs = mContentResolver.query(Uri.parse(SET_URI), null, " set_type = ?"
                        + AND + "set_type is not null ", new String[] {type}, null);
                if (cs != null && cs.moveToNext()) {
                    value = cs.getString(cs.getColumnIndex("set_value"));
                }
            } finally {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }
        }
        return value;
    }

    /**
     * Returns the whole setting row as a SetBean, or null when no row exists. Many getters here
     * return an empty bean in that case instead.
     */
    @Override
    synchronized public SetBean getSet(String type) {
        SetBean s = new SetBean();
        Cursor cs = null;
        try {
            cs = mContentResolver.query(Uri.parse(SET_URI), null,
                    " set_type = ?" + AND + "set_type is not null ", new String[] {type}, null);
            if (cs != null && cs.moveToNext()) {
                s.setType(type);
                s.setValue(cs.getString(cs.getColumnIndex("set_value")));
                s.setNote(cs.getString(cs.getColumnIndex("set_note")));

                s.setExtend1(cs.getString(cs.getColumnIndex("extend1")));
                s.setExtend2(cs.getString(cs.getColumnIndex("extend2")));
                s.setExtend3(cs.getString(cs.getColumnIndex("extend3")));
                s.setExtend4(cs.getString(cs.getColumnIndex("extend4")));
                s.setExtend5(cs.getString(cs.getColumnIndex("extend5")));
            } else {
                s = null;
            }
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return s;
    }

    /**
     * Returns the first FIRSTPAGE row with an md5, ordered by extend1 descending as stored text,
     * or null when there is none.
     */
    @Override
    synchronized public FirstBean getFirst() {
        FirstBean s = new FirstBean();
        Cursor cs = null;
        try {
            cs = mContentResolver.query(Uri.parse(FIRST_URI), null,
                    " md5 is not null ", null, "extend1 desc ");
            if (cs != null && cs.moveToNext()) {
                s.setEnd_time(cs.getString(cs.getColumnIndex("end_time")));
                s.setMd5(cs.getString(cs.getColumnIndex("md5")));
                s.setPic_path(cs.getString(cs.getColumnIndex("pic_path")));
                s.setPic_url(cs.getString(cs.getColumnIndex("pic_url")));
                s.setStart_time(cs.getString(cs.getColumnIndex("start_time")));

                s.setExtend1(cs.getString(cs.getColumnIndex("extend1")));
                s.setExtend2(cs.getString(cs.getColumnIndex("extend2")));
                s.setExtend3(cs.getString(cs.getColumnIndex("extend3")));
                s.setExtend4(cs.getString(cs.getColumnIndex("extend4")));
                s.setExtend5(cs.getString(cs.getColumnIndex("extend5")));
            } else {
                s = null;
            }
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return s;
    }

    /**
     * A non-empty type goes through createSetting, which deletes the old row and inserts one
     * carrying only type and value, so any note or extend columns are lost; the method then
     * returns 0. Only an empty type reaches the update branch.
     */
    @Override
    synchronized public int updateSetValue(String type, String value) {
        int ret = 0;

        if (!TextUtils.isEmpty(type)) {
            SetBean st = new SetBean();
            st.setType(type);
            st.setValue(value);
            createSetting(st);
        } else {
            ContentValues args = new ContentValues();
            args.put("set_value", value);
            ret = mContentResolver.update(Uri.parse(SET_URI), args, "set_type = ? ",
                    new String[] {type});
        }

        return ret;
    }

    /**
     * Bulk writer for downloaded weather. For each city bean it replaces the actual and PM rows;
     * for the exp, forecast and warning lists it first deletes the city's rows, taking the id from
     * the list's first element, then inserts each element. Returns -1 for an empty list and 0
     * otherwise. A null list throws.
     */
    @Override
    synchronized public int createWth(ArrayList<CityWeatherInfoBean> cbs) {
        int ret;
        if (cbs.size() < 1) {
            ret = -1;
        } else {
            for (int i = 0; i < cbs.size(); i++) {
                CityWeatherInfoBean cb = cbs.get(i);
                if (cb.getmActualBean() != null) {
                    createActual(cb.getmActualBean());
                }
                if (cb.getmPmBean() != null) {
                    createPm(cb.getmPmBean());
                }

                // An empty or null list leaves the city's existing rows of that kind untouched
                // rather than clearing them.
                ArrayList<ExpBean> ebs = cb.getmExpBeans();
                if (ebs != null && ebs.size() > 0) {
                    mContentResolver.delete(Uri.parse(EXP_URI), "city_id = ?",
                            new String[] {ebs.get(0).getCity_id()});
                    for (int j = 0; j < ebs.size(); j++) {
                        createExp(ebs.get(j));
                    }
                }

                ArrayList<ForecastBean> fbs = cb.getmForecastBeans();
                if (fbs != null && fbs.size() > 0) {
                    // Clearing every forecast row first means createForecast's own per-time delete
                    // only removes duplicates within this batch.
                    mContentResolver.delete(Uri.parse(FORECAST_URI), "city_id = ? ",
                            new String[] {fbs.get(0).getForecast_city_id()});
                    for (int k = 0; k < fbs.size(); k++) {
                        createForecast(fbs.get(k));
                    }
                }

                ArrayList<WarningBean> wbs = cb.getmWarningBeans();
                if (wbs != null && wbs.size() > 0) {
                    // Besides this per-city clear, each createWarning call also deletes rows of
                    // any city that share its extend1.
                    mContentResolver.delete(Uri.parse(WARNING_URI), "city_id = ?",
                            new String[] {
                                wbs.get(0).getWarning_city_id()
                            });
                    for (int l = 0; l < wbs.size(); l++) {
                        createWarning(wbs.get(l));
                    }
                }
            }
            ret = 0;
        }
        return ret;
    }

    /**
     * Counts saved rows that have a city_id. An empty cursor fails moveToNext and falls through to
     * 0. The return inside try still closes the cursor in finally.
     */
    @Override
    synchronized public int getMycityNum() {
        Cursor cs = null;
        try {
            cs = mContentResolver.query(Uri.parse(MYCITY_URI), null, "city_id is not null ", null, null);
            if (cs != null && cs.moveToNext()) {
                return cs.getCount();
            }
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return 0;
    }

    /**
     * Blanks the saved row's picture fields through updateMyCityBgUrl, then deletes the city's
     * non-widget background rows. Returns the delete count, the fallback update count when nothing
     * was deleted, or -1 for an empty id.
     */
    @Override
    synchronized public int deleteCityBgByCityID(String cityId) {
        int ret = 0;
        if (TextUtils.isEmpty(cityId)) {
            ret = -1;
        } else {
            // The saved row is blanked first, so it loses its background even when the CITYBG
            // delete below removes nothing.
            updateMyCityBgUrl(cityId, "", "", "", "",
                    String.valueOf(System.currentTimeMillis()));
            ret = mContentResolver.delete(Uri.parse(CITYBG_URI),
                    "city_id = ? " + AND + "(extend4 = '0' or extend4 is null)",
                            new String[] {cityId});
            LogTool.getIns(mContext).d("icmweather", "deleteCityBgByCityID " + cityId + ret);
            if (ret == 0) {
                ContentValues cv = new ContentValues();
                cv.put("city_no", "");
                cv.put("pic_path", "");
                cv.put("pic_url", "");

                ret = mContentResolver.update(Uri.parse(CITYBG_URI), cv,
                        "city_id = ? " + AND + " (extend4 = '0' or extend4 is null)",
                                new String[] {cityId});
            }
        }
        return ret;
    }

    /**
     * Returns the first row flagged as default (extend1 '1'), or an empty bean when no city is
     * default.
     */
    @Override
    synchronized public MyCityBean getDefaultCity() {
        MyCityBean ct = new MyCityBean();
        Cursor cs = null;
        try {
            cs = mContentResolver.query(Uri.parse(MYCITY_URI), null, "extend1 = '1' ", null, null);
            if (cs != null && cs.moveToNext()) {
                ct.setCity_ab(cs.getString(cs.getColumnIndex("city_ab")));
                ct.setCity_extend1(cs.getString(cs.getColumnIndex("extend1")));
                ct.setCity_extend2(cs.getString(cs.getColumnIndex("extend2")));
                ct.setCity_extend3(cs.getString(cs.getColumnIndex("extend3")));
                ct.setCity_id(cs.getString(cs.getColumnIndex("city_id")));
                ct.setCity_name(cs.getString(cs.getColumnIndex("name")));
                ct.setCity_no(cs.getString(cs.getColumnIndex("city_no")));
                ct.setCity_ph(cs.getString(cs.getColumnIndex("city_ph")));
                ct.setCity_pic_path(cs.getString(cs.getColumnIndex("pic_path")));
                ct.setCity_pic_url(cs.getString(cs.getColumnIndex("pic_url")));
                ct.setCity_url(cs.getString(cs.getColumnIndex("city_url")));
                ct.setCity_weather_pic_path(cs.getString(cs.getColumnIndex("city_weather_pic_path")));
                ct.setCity_weather_pic_url(cs.getString(cs.getColumnIndex("city_weather_pic_url")));
            }
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return ct;
    }

    /**
     * Theme-scoped counterpart of deleteCityBgByCityID. It works only on rows whose extend1 is the
     * current using_theme id. It returns -1, and leaves the saved row's pictures as they are, when
     * the id is empty or no theme is set.
     */
    synchronized public int deleteCityBgByCityID2(String cityId) {
        LogTool.getIns(mContext).d("icmweather", "deleteCityBgByCityID2 " + cityId);
        int ret = 0;
        if (TextUtils.isEmpty(cityId)) {
            ret = -1;
        } else {
            ret = -1;
            String themeId = getSetValue("using_theme");
            if (!TextUtils.isEmpty(themeId)) {
                updateMyCityBgUrl(cityId, "", "", "", "",
                        String.valueOf(System.currentTimeMillis()));
                ret = mContentResolver.delete(Uri.parse(CITYBG_URI),
                        "city_id = ? and extend1 = ?",
                                new String[] {
                            cityId, themeId
                        });
                LogTool.getIns(mContext).d("icmweather", "deleteCityBgByCityID2 " + cityId + " ret: " + ret);
                if (ret == 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("city_no", "");
                    cv.put("pic_path", "");
                    cv.put("pic_url", "");

                    ret = mContentResolver.update(Uri.parse(CITYBG_URI), cv,
                            "city_id = ? and extend1 = ?",
                                    new String[] {
                                cityId, themeId
                            });
                }
            }
        }
        return ret;
    }

    /**
     * Replaces the whole THEME table, but only when isDeleteOld is true and the list is non-empty;
     * otherwise nothing is written and false is returned. Empty bean fields are left out of the
     * ContentValues, so those columns take the table's defaults or NULL. Returns true once the old
     * rows are deleted, whatever happens to the individual inserts.
     */
    @Override
    synchronized public boolean createTheme(ArrayList<ThemeBean> themes, boolean isDeleteOld) {
        boolean ret = false;
        if (themes != null && themes.size() > 0 && isDeleteOld) {
            mContentResolver.delete(Uri.parse(THEME_URI), "id is not null ", null);
            ret = true;
            for (ThemeBean bean : themes) {
                ContentValues cv = new ContentValues();
                if (!TextUtils.isEmpty(bean.getmThemeId())) {
                    cv.put("id", bean.getmThemeId());
                }
                if (!TextUtils.isEmpty(bean.getmThemeName())) {
                    cv.put("name", bean.getmThemeName());
                }
                if (!TextUtils.isEmpty(bean.getmHot())) {
                    cv.put("hot", bean.getmHot());
                }
                if (!TextUtils.isEmpty(bean.getmRank())) {
                    cv.put("rank", bean.getmRank());
                }
                if (!TextUtils.isEmpty(bean.getmRecommended())) {
                    cv.put("recommend", bean.getmRecommended());
                }
                if (!TextUtils.isEmpty(bean.getmUrl())) {
                    cv.put("url", bean.getmUrl());
                }
                if (!TextUtils.isEmpty(bean.getmLocal())) {
                    cv.put("local", bean.getmLocal());
                }
                if (!TextUtils.isEmpty(bean.getmUser())) {
                    cv.put("user", bean.getmUser());
                }
                if (!TextUtils.isEmpty(bean.getmDesc())) {
                    cv.put("desc", bean.getmDesc());
                }

                if (!TextUtils.isEmpty(bean.getmExtend1())) {
                    cv.put("extend1", bean.getmExtend1());
                }
                if (!TextUtils.isEmpty(bean.getmExtend2())) {
                    cv.put("extend2", bean.getmExtend2());
                }
                if (!TextUtils.isEmpty(bean.getmExtend3())) {
                    cv.put("extend3", bean.getmExtend3());
                }

                Uri uri = mContentResolver.insert(Uri.parse(THEME_URI), cv);
                if (uri != null) {
                    Long.parseLong(uri.getLastPathSegment());
                }
            }
        }
        return ret;
    }

    /**
     * Returns every theme ordered by extend1 descending as text, including the in_use flag through
     * setUsing. It returns null only when the provider gives no cursor; an empty table yields an
     * empty list.
     */
    @Override
    synchronized public ArrayList<ThemeBean> getThemes() {
        ArrayList<ThemeBean> themes =  new ArrayList<ThemeBean>();
        Cursor cs = null;
        try {
            cs = mContentResolver.query(Uri.parse(THEME_URI), null,
                    " id is not null ", null, "extend1 desc ");
            if (cs != null) {
                while (cs.moveToNext()) {
                    ThemeBean bean = new ThemeBean();
                    bean.setmThemeId(cs.getString(cs.getColumnIndex("id")));
                    bean.setmThemeName(cs.getString(cs.getColumnIndex("name")));
                    bean.setmDesc(cs.getString(cs.getColumnIndex("desc")));
                    bean.setmHot(cs.getString(cs.getColumnIndex("hot")));
                    bean.setmRank(cs.getString(cs.getColumnIndex("rank")));
                    bean.setmRecommended(cs.getString(cs.getColumnIndex("recommend")));
                    bean.setmUrl(cs.getString(cs.getColumnIndex("url")));
                    bean.setmLocal(cs.getString(cs.getColumnIndex("local")));
                    bean.setmUser(cs.getString(cs.getColumnIndex("user")));
                    bean.setUsing(cs.getString(cs.getColumnIndex("in_use")));

                    bean.setmExtend1(cs.getString(cs.getColumnIndex("extend1")));
                    bean.setmExtend2(cs.getString(cs.getColumnIndex("extend2")));
                    bean.setmExtend3(cs.getString(cs.getColumnIndex("extend3")));
                    themes.add(bean);
                }
            } else {
                themes = null;
            }
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return themes;
    }

    /**
     * Returns the first theme with in_use = '1', ordered by extend1 descending. It returns an
     * empty ThemeBean when no theme is in use, and null only when the provider gives no cursor.
     */
    @Override
    synchronized public ThemeBean getUsingTheme() {
        ThemeBean bean = null;
        Cursor cs = null;
        try {
            cs = mContentResolver.query(Uri.parse(THEME_URI), null,
                    " in_use = '1' ", null, "extend1 desc ");

            if (cs != null) {
                bean = new ThemeBean();
                if (cs.moveToFirst()) {
                    bean.setmThemeId(cs.getString(cs.getColumnIndex("id")));
                    bean.setmThemeName(cs.getString(cs.getColumnIndex("name")));
                    bean.setmDesc(cs.getString(cs.getColumnIndex("desc")));
                    bean.setmHot(cs.getString(cs.getColumnIndex("hot")));
                    bean.setmRank(cs.getString(cs.getColumnIndex("rank")));
                    bean.setmRecommended(cs.getString(cs.getColumnIndex("recommend")));
                    bean.setmUrl(cs.getString(cs.getColumnIndex("url")));
                    bean.setmLocal(cs.getString(cs.getColumnIndex("local")));
                    bean.setmUser(cs.getString(cs.getColumnIndex("user")));
                    bean.setUsing(cs.getString(cs.getColumnIndex("in_use")));

                    bean.setmExtend1(cs.getString(cs.getColumnIndex("extend1")));
                    bean.setmExtend2(cs.getString(cs.getColumnIndex("extend2")));
                    bean.setmExtend3(cs.getString(cs.getColumnIndex("extend3")));
                }
            } else {
                bean = null;
            }
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return bean;
    }

    /**
     * Widget counterpart of deleteCityBgByCityID. Its selection uses extend4 is '1', which for a
     * non-null value matches the same rows as = '1'. It also blanks the saved row's picture fields
     * through updateMyCityBgUrl.
     */
    @Override
    synchronized public int deleteWidgetCityBgByCityID(String cityId) {
        int ret = 0;
        if (TextUtils.isEmpty(cityId)) {
            ret = -1;
        } else {
            updateMyCityBgUrl(cityId, "", "", "", "",
                    String.valueOf(System.currentTimeMillis()));
            ret = mContentResolver.delete(Uri.parse(CITYBG_URI),
                    "city_id = ? " + AND + "extend4 is '1'",
                            new String[] {cityId});
            LogTool.getIns(mContext).d("icmweather", "deleteCityBgByCityID " + cityId + ret);
            if (ret == 0) {
                ContentValues cv = new ContentValues();
                cv.put("city_no", "");
                cv.put("pic_path", "");
                cv.put("pic_url", "");

                ret = mContentResolver.update(Uri.parse(CITYBG_URI), cv,
                        "city_id = ? " + AND + "extend4 is '1'",
                                new String[] {cityId});
            }
        }
        return ret;
    }

    /**
     * Reads the WIDGET_INFO row for an app-widget id. Returns null when no row exists, or when any
     * exception is thrown while reading, after logging its message. Not synchronized.
     */
    @Override
    public WidgetInfo getWidgetInfo(String widgetId) {
        WidgetInfo bean = null;
        Cursor cs = null;
        try {
            cs = mContentResolver.query(Uri.parse(WIDGET_INFO_URI), null,
                    "widget_id = ?", new String[] { widgetId }, null);

            // Checks the count first, so moveToFirst below is known to land on a row.
            if (cs != null && cs.getCount() > 0) {
                cs.moveToFirst();
                bean = new WidgetInfo();
                bean.setWidgetId(cs.getString(cs.getColumnIndex("widget_id")));
                bean.setCityId(cs.getString(cs.getColumnIndex("city_id")));
                bean.setLocated(cs.getString(cs.getColumnIndex("located")));
                bean.setStyle(cs.getString(cs.getColumnIndex("style")));
                bean.setTheme(cs.getString(cs.getColumnIndex("theme")));
                bean.setUseDefault(cs.getString(cs.getColumnIndex("useDefault")));
                bean.setAlpha(cs.getString(cs.getColumnIndex("alpha")));
                bean.setExtend1(cs.getString(cs.getColumnIndex("extend1")));
                bean.setExtend2(cs.getString(cs.getColumnIndex("extend2")));
                bean.setExtend3(cs.getString(cs.getColumnIndex("extend3")));
                bean.setExtend4(cs.getString(cs.getColumnIndex("extend4")));
                bean.setExtend5(cs.getString(cs.getColumnIndex("extend5")));
            } else {
                bean = null;
            }
        } catch (Exception e) {
            try {
                LogTool.getIns(mContext).d("zy", "getWidgetInfo  e.getMessage() = " + e.getMessage());
            } catch (Exception e1) {
            }
        } finally {
            if (cs != null) {
                cs.close();
                cs = null;
            }
        }
        return bean;
    }

    /**
     * Partial update: only non-empty arguments become columns, so passing "" or null leaves that
     * column as it is and cannot clear it. Returns rows updated, or -1 for an empty widget_id or
     * any logged exception. Not synchronized.
     */
    @Override
    public int updateWidgetInfo(String widget_id, String city_id, String located, String use_default, String style, String theme, String alpha,
            String extend1, String extend2, String extend3, String extend4, String extend5) {
        int ret = -1;
        ContentValues args = new ContentValues();
        try {
            if (!TextUtils.isEmpty(widget_id)) {
                if (!TextUtils.isEmpty(city_id)) {
                    args.put("city_id", city_id);
                }
                if (!TextUtils.isEmpty(located)) {
                    args.put("located", located);
                }
                if (!TextUtils.isEmpty(style)) {
                    args.put("style", style);
                }
                if (!TextUtils.isEmpty(use_default)) {
                    args.put("useDefault", use_default);
                }
                if (!TextUtils.isEmpty(theme)) {
                    args.put("theme", theme);
                }
                if (!TextUtils.isEmpty(alpha)) {
                    args.put("alpha", alpha);
                }

                if (!TextUtils.isEmpty(extend1)) {
                    args.put("extend1", extend1);
                }
                if (!TextUtils.isEmpty(extend2)) {
                    args.put("extend2", extend2);
                }
                if (!TextUtils.isEmpty(extend3)) {
                    args.put("extend3", extend3);
                }
                if (!TextUtils.isEmpty(extend4)) {
                    args.put("extend4", extend4);
                }
                if (!TextUtils.isEmpty(extend5)) {
                    args.put("extend5", extend5);
                }

                ret = mContentResolver.update(Uri.parse(WIDGET_INFO_URI), args, "widget_id = ?",
                        new String[] { widget_id });
            }
        } catch (Exception e) {
            try {
                LogTool.getIns(mContext).d("zy", "  e.getMessage() = " + e.getMessage());
            } catch (Exception e1) {
            }
        }
        return ret;
    }

    /**
     * Insert counterpart of updateWidgetInfo, with the same skipping of empty arguments and
     * widget_id always included. Returns the new row's URI, or null for an empty widget_id or a
     * logged exception. It does not check for an existing row with the same widget_id.
     */
    @Override
    public Uri saveWidgetInfo(String widget_id, String city_id, String located, String use_default, String style, String theme, String alpha,
            String extend1, String extend2, String extend3, String extend4, String extend5) {
        Uri ret = null;
        ContentValues args = new ContentValues();
        try {
            if (!TextUtils.isEmpty(widget_id)) {
                args.put("widget_id", widget_id);

                if (!TextUtils.isEmpty(city_id)) {
                    args.put("city_id", city_id);
                }
                if (!TextUtils.isEmpty(located)) {
                    args.put("located", located);
                }
                if (!TextUtils.isEmpty(style)) {
                    args.put("style", style);
                }
                if (!TextUtils.isEmpty(use_default)) {
                    args.put("useDefault", use_default);
                }
                if (!TextUtils.isEmpty(theme)) {
                    args.put("theme", theme);
                }
                if (!TextUtils.isEmpty(alpha)) {
                    args.put("alpha", alpha);
                }

                if (!TextUtils.isEmpty(extend1)) {
                    args.put("extend1", extend1);
                }
                if (!TextUtils.isEmpty(extend2)) {
                    args.put("extend2", extend2);
                }
                if (!TextUtils.isEmpty(extend3)) {
                    args.put("extend3", extend3);
                }
                if (!TextUtils.isEmpty(extend4)) {
                    args.put("extend4", extend4);
                }
                if (!TextUtils.isEmpty(extend5)) {
                    args.put("extend5", extend5);
                }

                ret = mContentResolver.insert(Uri.parse(WIDGET_INFO_URI), args);
            }
        } catch (Exception e) {
            try {
                LogTool.getIns(mContext).d("zy", "  e.getMessage() = " + e.getMessage());
            } catch (Exception e1) {
            }
        }
        return ret;
    }

    /**
     * Deletes the WIDGET_INFO rows for a widget id and returns the count, or -1 for an empty id or
     * a logged exception.
     */
    @Override
    public int deleteWidgetInfo(String widgetId) {
        int ret = -1;
        try {
            if (!TextUtils.isEmpty(widgetId)) {
                ret = mContentResolver.delete(Uri.parse(WIDGET_INFO_URI), "widget_id = ?", new String[] { widgetId });
            }
        } catch (Exception e) {
            try {
                LogTool.getIns(mContext).d("zy", "  e.getMessage() = " + e.getMessage());
            } catch (Exception e1) {
            }
        }
        return ret;
    }

}
