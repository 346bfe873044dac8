/*
 * Exposes two SQLite databases to other app components through a content provider: a weather
 * database with ten per-city tables plus a WIDGET_INFO table, and a separate city database seeded
 * by copying a prepared file out of the app's assets. Each insert, query, update and delete
 * resolves the URI path to a table through one shared UriMatcher. It uses the city database only
 * for CITY and the weather database otherwise, and hands the caller's selection to SQLite
 * unchanged. Two legacy paths, all_city_select and city_weather_select, are answered by joining
 * MYCITY, FORECAST and ACTUAL and rebuilding rows in an older column layout inside a MatrixCursor.
 * Helpers and open handles are created lazily and cached in fields. The city file must be on disk
 * before its helper first opens it, so getCityHelper copies it beforehand.
 */
package com.selrelia.android.weather.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.selrelia.android.weather.utils.LogTool;
import com.selrelia.android.weather.utils.LogUtils;
import com.selrelia.android.weather.utils.PreferencesUtils;
import com.selrelia.android.weather.utils.WeatherUtils;
import com.selrelia.android.weather.widget.bean.WidgetInfo;
import com.selrelia.android.weather.widget.util.WeatherWidgetUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 应用级公用数据库操作类
 */
@SuppressWarnings("deprecation")
public class DbProvider extends ContentProvider {

    // log tag
    private static final String TAG = "Weather_DB";

    // Weather database
    public static final int DATABASE_VERSION = 24;

    /**
     * File name handed to DatabaseWeather's SQLiteOpenHelper, which opens it in the app's standard
     * databases directory.
     */
    static final String DATABASE_NAME = "IcmWeatherProvider.db";

    /**
     * Context recorded by getInstance, getCityHelper and DatabaseWeather's constructor.
     * createCityTable and the weather helper's asset and log calls read it, so it must be set
     * before they run.
     */
    private Context mContext;

    /**
     * Cached weather helper, created once by getInstance so that every open of the weather
     * database goes through the same SQLiteOpenHelper.
     */
    private DatabaseWeather mDBWeather;

    /**
     * Cached writable handle to the weather database; getDatabase replaces it only when it is null
     * or has been closed.
     */
    private SQLiteDatabase mDatabase;

    // City database
    public static final int DATABASE_CITY_VERSION = 24;

    /**
     * Data directory root (the parent of getFilesDir), recomputed by createCityTable and both copy
     * methods. The city file lives at DB_PATH + "/databases/" + DATABASE_CITY_NAME. It is static,
     * so every provider instance in the process shares and overwrites it.
     */
    public static String DB_PATH = "";

    /**
     * Names both the asset that seeds the city database and the file it is copied to; DatabaseCity
     * opens the file by this same name.
     */
    static final String DATABASE_CITY_NAME = "CityProvider.db";

    /**
     * Chunk size in bytes that copyAllCityDataBase uses when streaming the asset to disk.
     */
    private static final int DEFAULT_COPY_BYTES = 1024;

    /**
     * Cached city helper; getCityHelper builds it only after createCityTable has had the chance to
     * put the file in place.
     */
    private DatabaseCity mDBCity;

    /**
     * Cached writable handle to the city database; closeCityDatabases nulls it so the next
     * getDatabaseCity reopens it through mDBCity.
     */
    private SQLiteDatabase mDatabaseCity;

    /**
     * The context argument is ignored; the provider's own getContext() goes to getInstance.
     * Exceptions while opening are printed and swallowed. If the first open fails this returns
     * null, and if a later reopen fails it returns the previous, already closed handle. It is
     * synchronized so that concurrent provider calls share one open.
     */
    public synchronized SQLiteDatabase getDatabase(Context context) {
        try {
            if (mDatabase == null || !mDatabase.isOpen()) {
                mDatabase = getInstance(getContext()).getWritableDatabase();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDatabase;
    }

    /**
     * Unlike getDatabase, this lets open failures reach the caller; query's CITY branch catches
     * them and raises the error flag. The first call can trigger the asset copy through
     * getCityHelper.
     */
    public synchronized SQLiteDatabase getDatabaseCity(Context context) {
        if (mDatabaseCity == null || !mDatabaseCity.isOpen()) {
            DatabaseCity city = getCityHelper(getContext());
            mDatabaseCity = city.getWritableDatabase();
        }
        return mDatabaseCity;
    }

    /**
     * Closing and clearing the field makes the next getDatabaseCity open a fresh handle, for
     * example after the file on disk was replaced. The helper in mDBCity is kept.
     */
    public void closeCityDatabases() {
        try {
            if(mDatabaseCity != null){
                mDatabaseCity.close();
                mDatabaseCity = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Authority every URI must carry; a URI with another authority never matches any code.
     */
    private static final String MATCHER_KEY = "com.selrelia.android.weather.provider";

    private static final int CITY = 0;

    private static final int ACTUAL = 1;

    private static final int EXP = 2;

    private static final int FORECAST = 3;

    private static final int PM = 4;

    private static final int WARNING = 5;

    private static final int MYCITY = 6;

    private static final int SETTING = 7;

    /**
     * CITY_OLD and ACTUAL_OLD answer the legacy paths all_city_select and city_weather_select,
     * which only query handles, through synthesized cursors.
     */
    private static final int CITY_OLD = 8;

    private static final int ACTUAL_OLD = 9;

    private static final int CITYBG = 10;// 背景图

    private static final int FIRSTPAGE = 12;
    
    private static final int THEME = 13 ;
    
    private static final int WIDGET_INFO = 14 ;

    static {
        // Paths match exactly as registered, so a lowercase "city" does not match CITY.
        sURLMatcher.addURI(MATCHER_KEY, "CITY", CITY);
        sURLMatcher.addURI(MATCHER_KEY, "ACTUAL", ACTUAL);
        sURLMatcher.addURI(MATCHER_KEY, "EXP", EXP);
        sURLMatcher.addURI(MATCHER_KEY, "FORECAST", FORECAST);
        sURLMatcher.addURI(MATCHER_KEY, "PM", PM);
        sURLMatcher.addURI(MATCHER_KEY, "WARNING", WARNING);
        sURLMatcher.addURI(MATCHER_KEY, "MYCITY", MYCITY);
        sURLMatcher.addURI(MATCHER_KEY, "SETTING", SETTING);
        sURLMatcher.addURI(MATCHER_KEY, "all_city_select", CITY_OLD);
        sURLMatcher.addURI(MATCHER_KEY, "city_weather_select", ACTUAL_OLD);
        sURLMatcher.addURI(MATCHER_KEY, "CITYBG", CITYBG);
        sURLMatcher.addURI(MATCHER_KEY, "FIRSTPAGE", FIRSTPAGE);
        sURLMatcher.addURI(MATCHER_KEY, "THEME" ,THEME);
        sURLMatcher.addURI(MATCHER_KEY, "WIDGET_INFO" ,WIDGET_INFO);
    }

    /**
     * Creates both helpers and opens both databases at startup, so the asset copy and any schema
     * creation or upgrade happen here rather than on the first client call. getCityHelper runs
     * before getDatabaseCity because it copies the city file into place. Returns true even when
     * the weather open failed, because getDatabase swallows its errors.
     */
    @Override
    public boolean onCreate() {
        mDBWeather = getInstance(getContext());
        LogUtils.d(TAG, "dbProvider onCreate");
        // mDBCity is still null at this point, because getCityHelper runs on the next line.
        LogTool.getIns(getContext()).d("db", "dbprovider oncreate " + mDBCity);
        mDBCity = getCityHelper(getContext());
        mDatabase = getDatabase(getContext()); // Weather database
        mDatabaseCity = getDatabaseCity(getContext()); // City database
        return true;
    }

    @Override
    public String getType(Uri url) {
        log("getType url = " + url);
        return null;
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        Uri result = null;
        log("insert url = " + url);
        // Preset so the variable is assigned before the switch; each matched branch sets its own
        // table name.
        String table = "CITY";
        long rowID = 0;
        // The weather database is the default connection, and only the CITY branch swaps it.
        SQLiteDatabase db = getDatabase(getContext()); // Weather database
        int matcher = sURLMatcher.match(url);
        switch (matcher) {
            case CITY:
                db = getDatabaseCity(getContext()); // City database
                table = "CITY";
                break;
            case ACTUAL:
                table = "ACTUAL";
                break;
            case EXP:
                table = "EXP";
                break;
            case FORECAST:
                table = "FORECAST";
                break;
            case PM:
                table = "PM";
                break;
            case WARNING:
                table = "WARNING";
                break;
            case MYCITY:
                table = "MYCITY";
                break;
            case SETTING:
                table = "SETTING";
                break;
            case CITYBG:
                table = "CITYBG";
                break;
            case FIRSTPAGE:
                table = "FIRSTPAGE";
                break;
            case THEME: 
                table = "THEME" ;
                break ;
            case WIDGET_INFO :
                table = "WIDGET_INFO" ;
                break ;
            default:
                break;
        }
        // Values are written as given; columns absent from initialValues stay NULL.
        rowID = db.insert(table, null, initialValues);
        // rowID is the new _id, which is the rowid and starts at 1, so any positive value means
        // the row was written.
        if (rowID > 0) {
            result = Uri.parse("content://" + table + "/" + rowID);
        }
        return result;
    }

    /**
     * Plain table URIs go to SQLiteDatabase.query with the caller's projection, selection,
     * arguments and order unchanged. The two legacy URIs build a MatrixCursor and return early. A
     * URI that matches no code throws IllegalStateException instead of returning null.
     */
    @Override
    public Cursor query(Uri url, String[] projectionIn, String selection, String[] selectionArgs,
            String sort) {
        log("query url = " + url);
        Cursor cursor = null;
        // The legacy branches also use this connection, because MYCITY, FORECAST and ACTUAL all
        // live in the weather database.
        SQLiteDatabase db = getDatabase(getContext()); // Weather database
        int matcher = sURLMatcher.match(url);
        switch (matcher) {
            case CITY:
                // CITY is read from the city database. On any failure the is_city_db_error
                // preference is set to true and the method returns a null cursor rather than
                // throwing.
                Log.d("db_trace", "query city " + selection);
                String tCity = "CITY";
                cursor = null;
                try {
                    db = getDatabaseCity(getContext()); // City database
                    cursor = db.query(tCity, projectionIn, selection, selectionArgs, null, null,
                            sort);
                    // A logged count of -1 means no cursor came back.
                    Log.d("db_trace", "query city result : " + (cursor != null ? cursor.getCount() : -1));
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    Log.d("db_trace", "query city SQLiteException " + e.getMessage());
                    // A persistent flag that other code can read to tell that the bundled city
                    // database could not be queried.
                    PreferencesUtils.setBooleanPreference(getContext(), "is_city_db_error", true);
                    LogTool.getIns(getContext()).e("city", "city query failed :" + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("db_trace", "query city Exception " + e.getMessage());
                    PreferencesUtils.setBooleanPreference(getContext(), "is_city_db_error", true);
                    LogTool.getIns(getContext()).e("city", "city query failed :" + e.getMessage());
                }
                break;
            case ACTUAL:
                String tActual = "ACTUAL";
                cursor = db.query(tActual, projectionIn, selection, selectionArgs, null, null, sort);
                break;
            case EXP:
                String tExp = "EXP";
                cursor = db.query(tExp, projectionIn, selection, selectionArgs, null, null, sort);
                break;
            case FORECAST:
                String tForecast = "FORECAST";
                cursor = db
                        .query(tForecast, projectionIn, selection, selectionArgs, null, null, sort);
                break;
            case PM:
                String tPm = "PM";
                cursor = db.query(tPm, projectionIn, selection, selectionArgs, null, null, sort);
                break;
            case WARNING:
                String tWarning = "WARNING";
                cursor = db.query(tWarning, projectionIn, selection, selectionArgs, null, null,
                        sort);
                break;
            case MYCITY:
                String tMycity = "MYCITY";
                cursor = db.query(tMycity, projectionIn, selection, selectionArgs, null, null, sort);
                break;
            case SETTING:
                String tSetting = "SETTING";
                cursor = db.query(tSetting, projectionIn, selection, selectionArgs, null, null,
                        sort);
                break;
            case CITYBG:
                String tCityBg = "CITYBG";
                cursor = db.query(tCityBg, projectionIn, selection, selectionArgs, null, null, sort);
                break;
            case FIRSTPAGE:
                String tFirstpage = "FIRSTPAGE";
                cursor = db.query(tFirstpage, projectionIn, selection, selectionArgs, null, null, sort);
                break;
            case THEME :
                String tTheme = "THEME" ;
                cursor = db.query(tTheme, projectionIn, selection, selectionArgs, null, null, sort);
                break ;
            case WIDGET_INFO :
                String widgetInfo = "WIDGET_INFO" ;
                cursor = db.query(widgetInfo, projectionIn, selection, selectionArgs, null, null, sort);
                break ;
            case CITY_OLD:// 模拟 all_city 的查询
            {

                // The caller's projection, selection and sort are not used; the legacy column set
                // and order are fixed. Cities with extend1 come first (descending), then insertion
                // order by ROWID. extend6 is aliased three times, so col_country_ph, col_city_ph
                // and col_city_name_tw always carry the same value.
                String sql = "select b.city_old_id as col_city_id , b.extend6 as col_country_ph, b.city_ab as col_city_ab, "
                        + "b.extend6 as col_city_ph,  b.name as col_city_name, b.extend6 as col_city_name_tw , "
                        + "b.extend1 as col_city_order,  b.extend3 as col_extend_1 "
                        + "from  MYCITY b "
                        + " order by b.extend1 desc, b.ROWID asc ";

                Cursor cs = null;
                MatrixCursor mc = null;
                try {
                    cs = db.rawQuery(sql, selectionArgs);
                    // These names must match the aliases in sql, because each row is read back by
                    // alias and re-added in this order.
                    mc = new MatrixCursor(new String[] {
                            "col_city_id", "col_country_ph", "col_city_ab", "col_city_ph",
                            "col_city_name", "col_city_name_tw", "col_city_order", "col_extend_1"
                    });
                    try {
                        while (cs != null && cs.moveToNext()) {
                            String col_city_id = cs.getString(cs.getColumnIndex("col_city_id"));

                            // Each optional text column falls back to an empty string if reading
                            // it throws, so one unreadable column does not drop the row.
                            String col_country_ph = "";
                            try {
                                col_country_ph = cs.getString(cs.getColumnIndex("col_country_ph"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String col_city_ab = "";
                            try {
                                col_city_ab = cs.getString(cs.getColumnIndex("col_city_ab"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String col_city_ph = "";
                            try {
                                col_city_ph = cs.getString(cs.getColumnIndex("col_city_ph"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String col_city_name = "";
                            try {
                                col_city_name = cs.getString(cs.getColumnIndex("col_city_name"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String col_city_name_tw = "";
                            try {
                                col_city_name_tw = cs.getString(cs.getColumnIndex("col_city_name_tw"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // extend1 is mapped to the legacy order flag: 1 becomes 0 and every
                            // other value becomes -1, including NULL, which getInt reads as 0. For
                            // example, "1" gives 0 and "0" gives -1.
                            int col_city_order = cs.getInt(cs.getColumnIndex("col_city_order"));
                            if (1 == col_city_order) {
                                col_city_order = 0;
                            } else {
                                col_city_order = -1;
                            }

                            // An extend3 of "1" is reported as "default"; every other value,
                            // including null, passes through unchanged.
                            String col_extend_1 = cs.getString(cs.getColumnIndex("col_extend_1"));
                            if ("1".equals(col_extend_1)) {
                                col_extend_1 = "default";
                            }

                            mc.addRow(new Object[] {
                                    col_city_id, col_country_ph, col_city_ab, col_city_ph,
                                    col_city_name, col_city_name_tw, col_city_order, col_extend_1
                            });

                        }
                    } catch (Exception e) {
                        // An exception here ends the loop but keeps the rows already added, so the
                        // caller gets a partial list instead of an error.
                        e.printStackTrace();
                    }

                } finally {
                    // The source cursor is closed on every path. The MatrixCursor holds its own
                    // copies of the values and stays usable afterwards.
                    if (null != cs) {
                        cs.close();
                    }
                }
                // If rawQuery throws, the exception leaves the method after the finally block, so
                // a return here always carries the built cursor.
                return mc;
            }
            case ACTUAL_OLD:// 模拟 city_weather 的查询
            {

                // The city id is cut from the selection text between " = " and " and ", so the
                // selection must contain both. For "x = ? and y" the slice is "?", which resolves
                // to selectionArgs[0]. For "x = '12' and y" the slice is "'12'", which
                // cityIdArgument unquotes to 12.
                String mCityId = cityIdArgument(selection.substring(selection.indexOf(" = ") + 3,
                        selection.indexOf(" and ")), selectionArgs);
                String[] cityIdArgs = new String[] {
                        mCityId
                };

                // a.wind_visible as col_weather_type 查询出来为天气英文描述（区别于老的int类型描述）
                String sql = "select b.city_old_id as col_city_id , a.time as col_datadate, a.wind_visible as col_weather_type,"
                        + " a.fell_temp as col_temperature_curr, a.temp_low as col_temperature_low ,"
                        + " a.temp_high as col_temperature_high , a.humidity as col_humidity, "
                        + "a.wind_degree as col_wind_vane, a.wind_power as col_wind_power , a.lunar_calendar as col_lunar_calendar,"
                        + " a.week as col_week,  a.extend1 as col_weather_desc  from MYCITY b left join forecast a where a.city_id = b.city_id "
                        + " and b.city_old_id = ? order by name ,time asc";

                // Reads the current conditions from ACTUAL for the same city. extend1 and extend2
                // there supply the low and high temperatures that replace the forecast values on
                // the first emitted row.
                String sql2 = "select weather_type,extend1,extend2,temp_curr from actual a where city_id = (select city_id from MYCITY where city_old_id = ?)";
                Cursor cs = null;
                Cursor cs2 = null;
                MatrixCursor mc = null;
                try {
                    // Both statements bind the same single-element argument array, matching the
                    // one placeholder each contains.
                    cs = db.rawQuery(sql, cityIdArgs);
                    mc = new MatrixCursor(new String[] {
                            "col_city_id", "col_datadate", "col_weather_type", 
                            "col_temperature_curr", "col_temperature_low", "col_temperature_high", 
                            "col_humidity", "col_wind_vane", "col_wind_power", 
                            "col_lunar_calendar", "col_week", "col_weather_desc"
                    });

                    // Dropping the row at position 0 makes the first emitted row sit at position
                    // 1; the getPosition() == 1 check below depends on that offset.
                    if (null != cs) {
                        // skip first row
                        cs.moveToNext();
                    }

                    while (cs != null && cs.moveToNext()) {
                        // Defaults kept if reading throws part way; the row is still added with
                        // whatever was read before the failure.
                        String col_city_id = "";
                        String col_datadate = "";
                        String col_temperature_low = "";
                        String col_temperature_high = "";
                        String col_temperature_curr = "";
                        int col_weather_type = 0;
                        String col_humidity = "";
                        String col_wind_vane = "";
                        String col_wind_power = "";
                        String col_lunar_calendar = "";
                        String col_week = "";
                        String col_weather_desc = "";
                        try {
                            col_city_id = cs.getString(cs.getColumnIndex("col_city_id"));
                            col_datadate = cs.getString(cs.getColumnIndex("col_datadate"));
                            col_temperature_low = cs.getString(cs
                                    .getColumnIndex("col_temperature_low"));
                            col_temperature_high = cs.getString(cs
                                    .getColumnIndex("col_temperature_high"));
                            col_temperature_curr = cs.getString(cs
                                    .getColumnIndex("col_temperature_curr"));

                            String weather_type = cs.getString(cs.getColumnIndex("col_weather_type"));

                            // 第一条记录使用当前天气状况
                            if (cs.getPosition() == 1) {
                                // Runs only for the first emitted row, whose type and temperatures
                                // are replaced by the ACTUAL values. If ACTUAL holds several rows
                                // for the city, the last one read wins. If it holds none, the
                                // forecast values stay.
                                cs2 = db.rawQuery(sql2, cityIdArgs);
                                while (cs2 != null && cs2.moveToNext()) {
                                    weather_type = cs2.getString(cs2
                                            .getColumnIndex("weather_type"));
                                    col_temperature_low = cs2.getString(cs2
                                            .getColumnIndex("extend1"));
                                    col_temperature_high = cs2.getString(cs2
                                            .getColumnIndex("extend2"));
                                    col_temperature_curr = cs2.getString(cs2
                                            .getColumnIndex("temp_curr"));
                                }
                            }

                            // 转化新版英文描述到老版int
                            try {
                                // Text type is mapped to the new weather code and then to the
                                // legacy integer; if either step throws, col_weather_type stays 0.
                                col_weather_type = WeatherUtils.getOldWeatherType(WeatherUtils
                                        .getWeatherCodeFromString(weather_type));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            col_humidity = cs.getString(cs.getColumnIndex("col_humidity"));
                            col_wind_vane = cs.getString(cs.getColumnIndex("col_wind_vane"));
                            col_wind_power = cs.getString(cs.getColumnIndex("col_wind_power"));
                            col_lunar_calendar = cs.getString(cs.getColumnIndex("col_lunar_calendar"));
                            col_week = cs.getString(cs.getColumnIndex("col_week"));

                            // The description comes from the same weather_type text, so on the
                            // first row it describes the current condition rather than the
                            // forecast.
                            col_weather_desc = WeatherUtils
                                    .getWeatherDescFromCodeCN(weather_type);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mc.addRow(new Object[] {
                                col_city_id, col_datadate, col_weather_type, col_temperature_curr,
                                col_temperature_low, col_temperature_high, col_humidity,
                                col_wind_vane, col_wind_power, col_lunar_calendar, col_week,
                                col_weather_desc
                        });
                    }

                } finally {
                    // Both cursors are closed whether the loop finished or threw; cs2 is non-null
                    // only when a first data row was reached.
                    if (null != cs) {
                        cs.close();
                    }
                    if (null != cs2) {
                        cs2.close();
                    }
                }

                return mc;
            }
            default:
                // Only query rejects an unmatched URI this way.
                throw new IllegalStateException("Unrecognized URI:" + url);
        }
        return cursor;
    }

    /**
     * Uses the same table mapping as insert, with CITY on the city database. Returns the number of
     * rows changed, and 0 when the where clause matches nothing. A null where updates every row.
     * SQLiteDatabase throws IllegalArgumentException if values is null or empty.
     */
    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        log("update url = " + url);
        String table = "CITY";
        int count = 0;
        SQLiteDatabase db = getDatabase(getContext()); // Weather database
        int matcher = sURLMatcher.match(url);
        switch (matcher) {
            case CITY:
                db = getDatabaseCity(getContext()); // City database
                table = "CITY";
                break;
            case ACTUAL:
                table = "ACTUAL";
                break;
            case EXP:
                table = "EXP";
                break;
            case FORECAST:
                table = "FORECAST";
                break;
            case PM:
                table = "PM";
                break;
            case WARNING:
                table = "WARNING";
                break;
            case MYCITY:
                table = "MYCITY";
                break;
            case SETTING:
                table = "SETTING";
                break;
            case CITYBG:
                table = "CITYBG";
                break;
            case FIRSTPAGE:
                table = "FIRSTPAGE";
                break;
            case THEME :
                table = "THEME" ;
                break ;
            case WIDGET_INFO :
                table = "WIDGET_INFO" ;
                break ;
            default:
                break;
        }
        count = db.update(table, values, where, whereArgs);
        return count;
    }

    /**
     * Same table mapping as insert. Returns the number of rows removed; a null where clause
     * deletes every row of the table.
     */
    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        log("delete url = " + url);
        int count = 0;
        String table = "CITY";
        SQLiteDatabase db = getDatabase(getContext()); // Weather database
        int matcher = sURLMatcher.match(url);
        switch (matcher) {
            case CITY:
                db = getDatabaseCity(getContext()); // City database
                table = "CITY";
                break;
            case ACTUAL:
                table = "ACTUAL";
                break;
            case EXP:
                table = "EXP";
                break;
            case FORECAST:
                table = "FORECAST";
                break;
            case PM:
                table = "PM";
                break;
            case WARNING:
                table = "WARNING";
                break;
            case MYCITY:
                table = "MYCITY";
                break;
            case SETTING:
                table = "SETTING";
                break;
            case CITYBG:
                table = "CITYBG";
                break;
            case FIRSTPAGE:
                table = "FIRSTPAGE";
                break;
            case THEME :
                table = "THEME" ;
                break ;
            case WIDGET_INFO:
                table = "WIDGET_INFO" ;
                break ;
            default:
                break;
        }
        count = db.delete(table, where, whereArgs);
        return count;
    }

    /**
     * Info-level trace of each request URI under the provider's tag.
     */
    private void log(String log) {
        Log.i(TAG, log);
    }

    /**
     * Turns the operand sliced from the selection into the actual id. A "?" takes the first
     * selection argument. A single-quoted SQL literal is unquoted, with doubled quotes collapsed,
     * so 'a''b' becomes a'b. Anything else is returned trimmed, and a "?" with no arguments stays
     * the literal "?".
     */
    private static String cityIdArgument(String value, String[] selectionArgs) {
        String id = value.trim();
        if ("?".equals(id) && selectionArgs != null && selectionArgs.length > 0) {
            return selectionArgs[0];
        }
        if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
            return id.substring(1, id.length() - 1).replace("''", "'");
        }
        return id;
    }

    public synchronized DatabaseWeather getInstance(Context context) {
        if (mDBWeather == null) {
            // mContext is recorded only when the helper is first built, and the helper opens the
            // file only once getDatabase asks for a writable handle.
            mContext = context;
            mDBWeather = new DatabaseWeather(context);
        }
        return mDBWeather;
    }

    /**
     * mContext is set before createCityTable because that method derives the data directory from
     * it. The copy runs before DatabaseCity is built so that the helper finds the bundled file
     * when it first opens CityProvider.db. The log call is wrapped so that a logging failure
     * cannot stop the helper from being created.
     */
    public synchronized DatabaseCity getCityHelper(Context context) {
        try {
            LogTool.getIns(context).d("db", "DbHelper getCityHelper " + mDBCity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mDBCity == null) {
            mContext = context;
            createCityTable();
            LogUtils.d(TAG, "dbProvider getDatabasesCity");
            mDBCity = new DatabaseCity(context, DATABASE_CITY_NAME);
        }
        return mDBCity;
    }

    /**
     * Helper for the bundled city database. SQLiteOpenHelper calls onCreate only when the opened
     * file reports user_version 0, and then it builds an empty CITY table. onUpgrade only logs and
     * onDowngrade does nothing, so a version mismatch leaves the bundled data as it is and only
     * the stored version changes.
     */
    private class DatabaseCity extends SQLiteOpenHelper {

        /**
         * Holds the database passed to onCreate; it stays null unless onCreate ran.
         */
        SQLiteDatabase database = null;

        public DatabaseCity(Context context, String databaseName) {
            super(context, databaseName, null, DATABASE_CITY_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs inside the helper's own version transaction, before the stored version is set
            // to DATABASE_CITY_VERSION.
            createAllCityTable(db);
            database = db;
        }

        private void createAllCityTable(SQLiteDatabase db) {
            // By now the open has created the file, so createCityTable finds it and only logs.
            createCityTable();
            db.execSQL("create table CITY (_id INTEGER not null,city_id TEXT, ab TEXT, ph TEXT, name TEXT, country TEXT, country_ph TEXT, province TEXT, province_ph TEXT, postcode TEXT, city_no TEXT, update_time TEXT, update_uuid TEXT, pic_url TEXT, pic_path TEXT, city_url TEXT, weather_pic_url TEXT, weather_pic_path TEXT, extend1 TEXT, extend2 TEXT, extend3 TEXT, PRIMARY KEY (_id));");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only logs; the file's tables and rows are untouched, and the helper then records the
            // new version.
            LogUtils.e(TAG, "dbProvider  city onUpgrade  " + oldVersion + "-" + newVersion);
        }
        
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Helper for the weather database. onCreate builds the ten data tables, loads default rows
     * from the defaultData.txt asset and adds WIDGET_INFO. onUpgrade migrates widget settings for
     * 23 to 24 and otherwise rebuilds the data tables. onDowngrade drops and recreates the data
     * tables. SQLiteOpenHelper runs these callbacks inside its own transaction while opening.
     */
    public class DatabaseWeather extends SQLiteOpenHelper {

        /**
         * Shadows the provider's TAG, so log() and the messages in this class use this tag.
         */
        private static final String TAG = "weather-db";

        public DatabaseWeather(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            // Writes the outer mContext as well, so the asset reads and log calls below use the
            // context this helper was built with.
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                LogTool.getIns(mContext).d("db", "DbHelper createTable");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // createTable runs first: it creates SETTING and MYCITY, which later migrations read,
            // and loads the default rows. createWeatherTable then adds WIDGET_INFO only if it is
            // absent.
            createTable(db);
            createWeatherTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
            // Version trace: from 1 to anything higher, the tables are rebuilt in a nested
            // transaction and the method returns. From exactly 23 to 24, only widget settings move
            // and all other data stays. From any other lower version, every table except
            // WIDGET_INFO is dropped and recreated, and stored weather and city lists are lost.
            log("Upgrading database from version " + oldVersion + " to " + currentVersion + ".");
            LogUtils.e(TAG, "dbProvider  city onUpgrade  " + oldVersion + "-" + currentVersion);
            try {
                LogTool.getIns(mContext)
                        .d("db", "DbHelper onUpgrade " + oldVersion + "-" + currentVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (oldVersion) {
                case 1:
                    // Returns without changes when the target version is not above 1.
                    if (currentVersion <= 1 || oldVersion > currentVersion)
                        return;
                    // Nested inside the helper's own transaction; setTransactionSuccessful marks
                    // only this level, and the outer transaction decides the final commit.
                    db.beginTransaction();
                    try {
                        // 不升级之前数据库内容，直接删除原来数据库重新生成
                        try {
                            LogTool.getIns(mContext).d("db",
                                    "DbHelper upgradeDatabaseToVersion2 " + oldVersion + "-" + currentVersion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        upgradeDatabaseToVersion2(db);
                        db.setTransactionSuccessful();
                    } catch (Throwable ex) {
                        Log.e(TAG, ex.getMessage(), ex);
                        // break leaves the switch instead of returning, so a failed rebuild from
                        // version 1 falls through to the generic drop-and-recreate branch below.
                        break;
                    } finally {
                        db.endTransaction();
                    }
                    return;
            }
            
            // Only the single step 23 to 24 keeps data; for example, 22 to 24 takes the
            // destructive branch below. Widget rows are moved only if WIDGET_INFO already exists
            // or could be created.
            if (oldVersion == 23 && currentVersion == 24) {
                // 将SETTING表中的WidgetInfo信息迁移到WIDGET_INFO表

                if (createWeatherTable(db)) {
                    restoreWeatherInfoToDB(db);
                }
            } else if (oldVersion < currentVersion) {
                try {
                    LogTool.getIns(mContext).d("db",
                            "DbHelper Destroying old data. " + oldVersion + "-" + currentVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 删除所有的表后重建，降级不在此处理
                log("Destroying all old data.");
                // dropAll leaves WIDGET_INFO in place, which is why createWeatherTable checks
                // sqlite_master instead of creating the table unconditionally. createTable uses
                // plain CREATE TABLE, so it needs these drops first.
                dropAll(db);
                createTable(db);
                createWeatherTable(db);
            }
        }

        /**
         * Drops and recreates the data tables and default rows but leaves WIDGET_INFO untouched,
         * so widget rows survive a downgrade. Errors are printed and swallowed, which keeps
         * whichever tables were created before the failure.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                LogTool.getIns(mContext)
                        .d("db", "DbHelper provider onDowngrade " + oldVersion + "-" + newVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // 删除所有的表后重建
                log("Destroying all old data.");
                dropAll(db);
                createTable(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Moves per-widget settings from SETTING key/value rows into one WIDGET_INFO row per
         * widget. For a key widgetId_42 it reads set_value as the city id and
         * widgetId_isDefault_42 as the default flag. The located flag comes from the city's MYCITY
         * extend3, or from a preference keyed 42 when there is no city id. It then deletes every
         * widgetId_% row and writes the collected rows. Returns false only when an exception
         * escapes.
         */
        private boolean restoreWeatherInfoToDB(SQLiteDatabase db) {

            boolean success = false;
            ArrayList<String> widgetList = new ArrayList<String>();
            ArrayList<String> widgetIDList = new ArrayList<String>();
            ArrayList<WidgetInfo> widgetInfoList = new ArrayList<WidgetInfo>();
            try {

                String table = "SETTING";
                // In LIKE, "_" matches any single character, so the pattern selects every set_type
                // that starts with "widgetId" followed by at least one more character. That
                // includes the widgetId_isDefault_ keys, which are filtered out below.
                String selection = "set_type" + " like ?";
                String[] selectionArgs = new String[] {
                        "widgetId_%"
                };
                String sortOrder = null;

                Cursor cursor = db.query(table, null, selection, selectionArgs, null, null,
                        sortOrder);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Collects key names only; each widget's values are fetched again by exact
                        // key further down.
                        String text = cursor.getString(cursor.getColumnIndex("set_type"));
                        Log.d("zy", " queryWidgetInfo text = " + text);
                        widgetList.add(text);
                    }

                    for (String widget:widgetList) {
                        if (TextUtils.isEmpty(widget)) {
                            continue;
                        }

                        // isDefault keys describe a widget rather than name one, so they are
                        // skipped here and looked up per widget later.
                        if (widget.startsWith("widgetId_isDefault_")) {
                            continue;
                        } else {
                            widgetIDList.add(widget);
                        }
                    }

                    // 创建Widget 实体类，并添加每个窗口小部件相关的信息
                    for (String widgetId : widgetIDList) {

                        Log.d("zy", " queryWidgetInfo widgetId = " + widgetId);

                        // A fresh WidgetInfo per key; any field whose lookup finds nothing or
                        // throws stays unset.
                        WidgetInfo widgetInfo = new WidgetInfo();
                        if (TextUtils.isEmpty(widgetId)) {
                            continue;
                        }
                        // Keeps everything after the first underscore; for example, widgetId_42
                        // gives 42. That id is used as widget_id and to build the isDefault key.
                        int position = widgetId.indexOf("_") + 1;
                        String realWidgetId = widgetId.substring(position);
                        widgetInfo.setWidgetId(realWidgetId);

                        // 查询每个窗口小部件的城市ID信息
                        selection = "set_type" + " = ? and " + "set_type" + " is not null ";
                        selectionArgs = new String[] {
                                widgetId
                        };
                        Cursor cursorTmp = db.query(table, null, selection, selectionArgs, null, null,
                                sortOrder);
                        try {
                            if (cursorTmp != null && cursorTmp.getCount() > 0) {
                                cursorTmp.moveToFirst();
                                // If several SETTING rows share the key, the value from the first
                                // row returned is used.
                                String value = cursorTmp.getString(cursorTmp.getColumnIndex("set_value"));
                                widgetInfo.setCityId(value);
                            }
                        } catch (Exception e) {
                        } finally {
                            if (cursorTmp != null) {
                                cursorTmp.close();
                            }
                        }

                        // 查询每个窗口小部件是否采用默认配置
                        selection = "set_type" + " = ? and " + "set_type" + " is not null ";
                        selectionArgs = new String[] {
                                "widgetId_isDefault_" + realWidgetId
                        };
                        Cursor cursorIsDefault = db.query(table, null, selection, selectionArgs, null,
                                null, sortOrder);
                        try {
                            if (cursorIsDefault != null && cursorIsDefault.getCount() > 0) {
                                cursorIsDefault.moveToFirst();
                                String isDefault =
                                        cursorIsDefault.getString(cursorIsDefault.getColumnIndex("set_value"));
                                widgetInfo.setUseDefault(isDefault);
                            }
                        } catch (Exception e) {
                        } finally {
                            if (cursorIsDefault != null) {
                                cursorIsDefault.close();
                            }
                        }

                        // 查询每个窗口小部件所关联城市是否定位城市
                        if (!TextUtils.isEmpty(widgetInfo.getCityId())) {
                            // With a city id, the located flag is read from that city's MYCITY
                            // row. The else branch falls back to the preference the widget used
                            // before this table existed.
                            selection = "city_id" + " = ? ";
                            selectionArgs = new String[] {
                                    widgetInfo.getCityId()
                            };

                            Cursor cursorIsLocated = db.query("MYCITY", null, selection, selectionArgs,
                                    null, null, sortOrder);

                            try {
                                if (cursorIsLocated != null && cursorIsLocated.getCount() > 0) {

                                    cursorIsLocated.moveToFirst();
                                    // If the city has no MYCITY row, located stays unset.
                                    String isLocated = cursorIsLocated.getString(cursorIsLocated.getColumnIndex("extend3"));
                                    widgetInfo.setLocated(isLocated);
                                }
                            } catch (Exception e) {
                            } finally {
                                if (cursorIsLocated != null) {
                                    cursorIsLocated.close();
                                }
                            }
                        } else {
                            // 旧版本这个信息存储到了首选项中，所以需要转换信息
                            widgetInfo.setLocated( WeatherWidgetUtil
                                    .getStringPreference(mContext, realWidgetId));
                        }
                        Log.d("zy","  getWidgetId = "+widgetInfo.getWidgetId() + " getCityId= "+ widgetInfo.getCityId() +
                                " getUseDefault= " + widgetInfo.getUseDefault() + " getLocated= " + widgetInfo.getLocated());
                        // Widgets are collected even when every lookup failed, so each non-empty
                        // key yields a row carrying at least its widget id.
                        widgetInfoList.add(widgetInfo);
                    }

                    // The old keys, isDefault keys included, are removed only after every widget
                    // has been read, so a failure during the reads leaves SETTING unchanged.
                    int rowId = db.delete("SETTING", " set_type like ? ", new String[]{"widgetId_%"});
                    Log.e("zy", "delete from SETTING where set_type like widgetId_%  rowId = " + rowId);
                }

                Log.e("zy", "query success widgetInfoList: " + widgetInfoList.size());

                // The existence check repeats here so the method also works on a database without
                // WIDGET_INFO. The check returns false only if it threw, and then nothing is
                // inserted.
                if (createWeatherTable(db)) {
                    insertWidgetInfo(db, widgetInfoList);
                }
                // Also true when no widget keys existed, in which case nothing is inserted.
                success = true;

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("zy", "query failed when onUpgrade");
                success = false;
            }

            return success ;
        }

        /**
         * Removes WIDGET_INFO together with its rows; returns true because execSQL either succeeds
         * or throws.
         */
        private boolean dropWeatherTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS WIDGET_INFO");

            return true;
        }

        /**
         * Counts WIDGET_INFO entries in sqlite_master and creates the table only when the count is
         * 0, so it can run after dropAll, which keeps WIDGET_INFO, and can be repeated. Returns
         * true when the table already existed or was created, and false if the check or creation
         * threw.
         */
        private boolean createWeatherTable(SQLiteDatabase db) {

            try {

                String sql = " SELECT count(*) FROM sqlite_master WHERE type='table' AND name='WIDGET_INFO'";
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    // count(*) always yields exactly one row, so moveToFirst followed by
                    // getLong(0) reads the count.
                    cursor.moveToFirst();
                    long count = cursor.getLong(0);
                    if (count == 0) {
                        Log.d("zy", " widgetInfo not exists ");
                        db.execSQL("create table WIDGET_INFO (_id INTEGER not null,widget_id TEXT, city_id TEXT, located TEXT, useDefault TEXT, style TEXT, theme TEXT, alpha TEXT, extend1 TEXT, extend2 TEXT, extend3 TEXT, extend4 TEXT, extend5 TEXT, PRIMARY KEY (_id));");
                    } else {
                        Log.d("zy", " widgetInfo has exists count = " + count);
                    }
                }
            } catch (Exception e) {
                Log.d("zy", " widgetInfo createWeatherTable getMessage  = " + e.getMessage());
                return false;
            }

            return true;
        }

        /**
         * Writes one WIDGET_INFO row per widget, keyed by widget_id: an existing row is updated,
         * otherwise a new one is inserted. Widgets with an empty id are skipped. Empty fields are
         * left out of the values, so an update keeps the stored column and an insert leaves it
         * NULL. Per-widget exceptions are ignored so the rest still get written.
         */
        private boolean insertWidgetInfo(SQLiteDatabase db, ArrayList<WidgetInfo> widgetInfoList) {
            boolean success = false;
            try {

                for (WidgetInfo widgetInfo : widgetInfoList) {
                    ContentValues values = new ContentValues();
                    if (!TextUtils.isEmpty(widgetInfo.getWidgetId())) {
                        values.put("widget_id", widgetInfo.getWidgetId());
                        if (!TextUtils.isEmpty(widgetInfo.getCityId())) {
                            values.put("city_id", widgetInfo.getCityId());
                        }

                        if (!TextUtils.isEmpty(widgetInfo.getLocated())) {
                            values.put("located", widgetInfo.getLocated());
                        }

                        if (!TextUtils.isEmpty(widgetInfo.getStyle())) {
                            values.put("style", widgetInfo.getStyle());
                        }

                        if (!TextUtils.isEmpty(widgetInfo.getUseDefault())) {
                            values.put("useDefault", widgetInfo.getUseDefault());
                        }

                        if (!TextUtils.isEmpty(widgetInfo.getTheme())) {
                            values.put("theme", widgetInfo.getTheme());
                        }

                        if (!TextUtils.isEmpty(widgetInfo.getAlpha())) {
                            values.put("alpha", widgetInfo.getAlpha());
                        }

                        if (!TextUtils.isEmpty(widgetInfo.getExtend1())) {
                            values.put("extend1", widgetInfo.getExtend1());
                        }

                        if (!TextUtils.isEmpty(widgetInfo.getExtend2())) {
                            values.put("extend2", widgetInfo.getExtend2());
                        }

                        if (!TextUtils.isEmpty(widgetInfo.getExtend3())) {
                            values.put("extend3", widgetInfo.getExtend3());
                        }

                        if (!TextUtils.isEmpty(widgetInfo.getExtend4())) {
                            values.put("extend4", widgetInfo.getExtend4());
                        }

                        if (!TextUtils.isEmpty(widgetInfo.getExtend5())) {
                            values.put("extend5", widgetInfo.getExtend5());
                        }
                        
                        // Looks for an existing row first because widget_id has no unique
                        // constraint, so inserting every time would create duplicates.
                        Cursor cursor = db.query("WIDGET_INFO", null, "widget_id" + " = ?", new String[] {widgetInfo.getWidgetId()}, null, null, null);
                        try {
                            if (cursor != null && cursor.getCount() > 0) {
                                db.update("WIDGET_INFO", values , "widget_id" + " = ?", new String[] {widgetInfo.getWidgetId()});// 存在就更新表
                            } else {
                                db.insert("WIDGET_INFO", null, values);// 不存在，就插入值
                            }
                        }catch (Exception e ) {
                            
                        } finally {
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Exception e) {
                                }
                            }
                        }

                    }

                }

                success = true;
            } catch (Exception e) {
            }

            return success;
        }

        /*
         * 创建天气数据表
         */
        private void createTable(SQLiteDatabase db) {
            // Plain CREATE TABLE is used for all ten tables, so this must run on a fresh database
            // or after dropAll. Each _id is declared INTEGER PRIMARY KEY and is therefore the
            // rowid, which insert turns into its result URI. Default rows are loaded only after
            // every table exists.
            Log.d("db_trace", "db createTable");
            db.execSQL("create table PM (_id INTEGER not null,city_id TEXT, pm2 TEXT, pm10 TEXT, quality TEXT, lever TEXT, so2 TEXT, co TEXT, no2 TEXT, o3 TEXT, guard TEXT, note TEXT, time TEXT, extend1 TEXT, extend2 TEXT, extend3 TEXT, PRIMARY KEY (_id));");
            db.execSQL("create table ACTUAL (_id INTEGER not null,city_id TEXT, date TEXT, weather_type TEXT, temp_curr TEXT, humidity TEXT, wind_vane TEXT, wind_power TEXT, wind_degree TEXT, wind_visible TEXT, fell_temp TEXT, lunar_calendar TEXT, week TEXT, display TEXT, extend1 TEXT, extend2 TEXT, extend3 TEXT, PRIMARY KEY (_id));");
            db.execSQL("create table WARNING (_id INTEGER not null,city_id TEXT, depart TEXT, type TEXT, level TEXT, stand TEXT, guide TEXT, time TEXT, detail TEXT, title TEXT, read TEXT, extend1 TEXT, extend2 TEXT, extend3 TEXT, PRIMARY KEY (_id));");
            db.execSQL("create table FORECAST (_id INTEGER not null,city_id TEXT, temp_low TEXT, temp_high TEXT, humidity TEXT, wind_vane TEXT, wind_power TEXT, wind_degree TEXT, wind_visible TEXT, fell_temp TEXT, time TEXT, lunar_calendar TEXT, week TEXT, extend1 TEXT, extend2 TEXT, extend3 TEXT, PRIMARY KEY (_id));");
            db.execSQL("create table EXP (_id INTEGER not null,city_id TEXT, name TEXT, level TEXT, note TEXT, pic_url TEXT, support TEXT, time TEXT, extend1 TEXT, extend2 TEXT, extend3 TEXT, PRIMARY KEY (_id));");
            db.execSQL("create table SETTING (_id INTEGER not null,set_type TEXT, set_value TEXT, set_note TEXT, extend1 TEXT, extend2 TEXT, extend3 TEXT, extend4 TEXT, extend5 TEXT, PRIMARY KEY (_id));");
            db.execSQL("create table MYCITY (_id INTEGER not null,city_id TEXT, name TEXT, city_ab TEXT, city_ph TEXT, city_no TEXT, pic_url TEXT, pic_path TEXT, city_url TEXT, city_weather_pic_url TEXT, city_weather_pic_path TEXT, city_old_id TEXT, extend1 TEXT, extend2 TEXT, extend3 TEXT, extend4 TEXT, extend5 TEXT, extend6 TEXT, PRIMARY KEY (_id));");
            db.execSQL("create table CITYBG (_id INTEGER not null,city_id TEXT, city_no TEXT, pic_url TEXT, pic_path TEXT, extend1 TEXT, extend2 TEXT, extend3 TEXT, extend4 TEXT, extend5 TEXT, PRIMARY KEY (_id));");
            db.execSQL("create table FIRSTPAGE (_id INTEGER not null,start_time TEXT, end_time TEXT, md5 TEXT, pic_url TEXT, pic_path TEXT, extend1 TEXT, extend2 TEXT, extend3 TEXT, extend4 TEXT, extend5 TEXT, PRIMARY KEY (_id));");
            db.execSQL("create table THEME (_id INTEGER not null,id TEXT, name TEXT, in_use TEXT, url TEXT, local TEXT, desc TEXT, hot TEXT, rank TEXT, recommend TEXT, user TEXT, extend1 TEXT, extend2 TEXT, extend3 TEXT, PRIMARY KEY (_id));");
            try {
                LogTool.getIns(mContext).d("db", "DbHelper insertDefaultData");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Loaded inside the caller's open or upgrade transaction, together with the table
            // creation.
            insertDefaultData(db);
        }

        private void dropAll(SQLiteDatabase db) {
            // Drops the ten data tables and tbl_all_city, which this class never creates; IF
            // EXISTS makes each drop a no-op when the table is absent. WIDGET_INFO is kept.
            db.execSQL("DROP TABLE IF EXISTS PM");
            // city表放在另外的数据库，不在此删除
            db.execSQL("DROP TABLE IF EXISTS MYCITY");
            db.execSQL("DROP TABLE IF EXISTS ACTUAL");
            db.execSQL("DROP TABLE IF EXISTS FORECAST");
            db.execSQL("DROP TABLE IF EXISTS EXP");
            db.execSQL("DROP TABLE IF EXISTS WARNING");
            db.execSQL("DROP TABLE IF EXISTS tbl_all_city");
            db.execSQL("DROP TABLE IF EXISTS SETTING");
            db.execSQL("DROP TABLE IF EXISTS CITYBG");
            db.execSQL("DROP TABLE IF EXISTS FIRSTPAGE");
            db.execSQL("DROP TABLE IF EXISTS THEME");
        }

        private void upgradeDatabaseToVersion2(SQLiteDatabase db) {
            // Same rebuild as the generic upgrade branch: drop, recreate with default rows, then
            // ensure WIDGET_INFO exists.
            log("upgradeDatabaseToVersion2 reCreate table......");
            // 重建表,否则不增加新的表
            dropAll(db);
            createTable(db);
            createWeatherTable(db);
        }

        /**
         * 删除旧的数据库文件
         */
        private void insertUserInfoForUpgrade() {
            try {
                // Deletes the file named DATABASE_NAME directly under the data root (the parent of
                // getFilesDir), not under its databases subdirectory. A missing file is skipped,
                // and runtime errors are only logged.
                File f = new File(mContext.getFilesDir().getParent() + "/" + DATABASE_NAME);
                if (null != f && f.exists()) {
                    f.delete();
                }
            } catch (RuntimeException e) {
                log(e.getMessage());

            }
        }

        private void insertDefaultData(SQLiteDatabase db) {
            // Runs each line of the defaultData.txt asset, in order, as one SQL statement. Both
            // exception types are caught outside the loop, so a missing asset or the first failing
            // statement ends the load and keeps the statements already run. Each line is also
            // echoed to standard output.
            Log.d("db_trace", "db insertDefaultData");
            // 插入表格数据
            BufferedReader infile = null;
            InputStreamReader in = null;
            try {
                in = new InputStreamReader(mContext.getAssets().open("defaultData.txt"));
                infile = new BufferedReader(in);
                String str = infile.readLine();
                int row = 0;
                while (str != null) {
                    row++;
                    System.out.println(str);
                    // Each line must hold one complete statement, because execSQL runs a single
                    // statement per call.
                    db.execSQL(str);
                    str = infile.readLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }  catch (SQLException e) {
                e.printStackTrace();
            }
            finally {
                // Closing the InputStreamReader also closes the asset stream beneath it; infile
                // wraps that same reader.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void log(String log) {
            Log.i(TAG, log);
        }
    }

    /**
     * Makes sure CityProvider.db exists under DB_PATH/databases, copying it from assets only when
     * it is missing, so a file already on disk is never replaced here. DB_PATH comes from
     * mContext, which must be set first; if reading it throws, a fixed package data path is used
     * instead. Every error is printed and swallowed.
     */
    public synchronized void createCityTable() {
        try {
            try {
                DB_PATH = mContext.getFilesDir().getParent();
            } catch (Exception e) {
                e.printStackTrace();
                DB_PATH = "/data/data/com.selrelia.android.weather/";
            }
            try {
                LogTool.getIns(getContext()).d("db", "DbHelper createCityTable " + mContext + DB_PATH);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String path = DB_PATH + "/databases/";
            LogUtils.d(TAG, "getDatabasesCity() excute!");
            File f = new File(path);
            // The copy runs before any helper has opened a file in this directory, so the
            // directory is created here if needed.
            if (!f.exists()) {
                f.mkdirs();
            }
            File temp = new File(f, DATABASE_CITY_NAME);
            if (temp != null && temp.exists()) {
                LogUtils.d(TAG, "dbProvider  exist");
                try {
                    LogTool.getIns(getContext()).d("db",
                            "DbHelper exist and do nothing size: " + temp.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.d(TAG, "dbProvider copy city if not exist");
                // Copies only on this branch, so a file that exists but is empty or stale is left
                // in place.
                copyAllCityDataBase(getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the CityProvider.db asset over the target in DEFAULT_COPY_BYTES chunks.
     * FileOutputStream opens without append, so any existing file is truncated and overwritten.
     * DB_PATH is recomputed from the context argument, while the asset is opened through
     * getContext(). The return value is true both on success and after a caught failure, which is
     * written to the city log.
     */
    private synchronized boolean copyAllCityDataBase(Context context) {
        try {
            DB_PATH = context.getFilesDir().getParent();
        } catch (Exception e) {
            e.printStackTrace();
            DB_PATH = "/data/data/com.selrelia.android.weather/";
        }

        try {
            LogTool.getIns(getContext()).d("db", "DbHelper copyAllCityDataBase " + DB_PATH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "copyAllCityDataBase() called");

        String path = DB_PATH + "/databases/";
        // Same location as the file built from path and DATABASE_CITY_NAME below; used afterwards
        // to adjust the copied file's permissions.
        String target = DB_PATH + "/databases/" + DATABASE_CITY_NAME;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            LogUtils.d(TAG, "copyAllCityDataBase() excute!");
            in =getContext().getAssets().open(DATABASE_CITY_NAME);

            // 打开目录并覆盖
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
            File temp = new File(f, DATABASE_CITY_NAME);
            // An existing file is only logged here; the FileOutputStream below replaces its
            // contents.
            if (temp != null && temp.exists()) {
                try {
                    LogTool.getIns(getContext()).d("db",
                            "DbHelper copyAllCityDataBase  delete old: " + temp.length()
                                    + in.available());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            out = new FileOutputStream(new File(f, DATABASE_CITY_NAME));
            int byteread = 0;
            byte[] buffer = new byte[DEFAULT_COPY_BYTES];
            // read returns -1 at end of stream. Each pass writes exactly the bytes read, so a
            // short final chunk is not padded.
            while ((byteread = in.read(buffer)) != -1) {
                out.write(buffer, 0, byteread);
            }
            // make the database file writable
            File db = new File(target);
            if (db != null && db.exists()) {
                // Sets the write permission on the copied file so that SQLite can open it for
                // writing.
                db.setWritable(true);
            }
            try {
                LogTool.getIns(getContext()).d("db",
                        "DbHelper copyAllCityDataBase  success ");
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.d(TAG, "copyAllCityDataBase OK !");
        } catch (Exception e) {
            e.printStackTrace();
            LogTool.getIns(getContext()).e("city",
                    "city copy failed :" + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Variant that copies only when the target is missing and deletes any leftover file first,
     * using mContext throughout. It needs mContext to be set, because an exception from
     * getFilesDir here is not caught. IOExceptions are logged, and true is still returned.
     */
    private boolean copyAllCityDataBase2(Context context) {
        DB_PATH = mContext.getFilesDir().getParent();
        String dbfile = DB_PATH + "/databases/" + DATABASE_CITY_NAME;

        try {
            LogTool.getIns(context).d("db", "copyAllCityDataBase" + dbfile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            LogTool.getIns(context).d("db", "DbHelper exists " + new File(dbfile).exists());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!(new File(dbfile).exists())) {// 若数据库文件不存在则从assets导入
            InputStream is = null;// 欲导入的数据库
            FileOutputStream fos = null;
            try {
                is = mContext.getAssets().open(DATABASE_CITY_NAME);
                File f = new File(DB_PATH + "/databases/");
                if (!f.exists()) {
                    f.mkdirs();
                }
                File temp = new File(f, DATABASE_CITY_NAME);
                if (temp != null && temp.exists()) {
                    // Clears any file at the target before the copy; on this branch the exists
                    // check above has just reported none.
                    temp.delete();
                }
                fos = new FileOutputStream(temp);
                byte buffer[] = new byte[1024];
                int count = 0;
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }

                try {
                    LogTool.getIns(mContext).d("db", "DbHelper copy City result ok");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.d(TAG, "OK !");
            } catch (IOException e) {

                try {
                    LogTool.getIns(mContext).d("db", "DbHelper copy City error" + e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }
        }
        return true;
    }
}
