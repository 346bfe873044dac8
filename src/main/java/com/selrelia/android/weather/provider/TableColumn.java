/*
 * Collects, as interface constants, the table names, column names and SQL text fragments shared by
 * the weather data layer. Every field in an interface is implicitly public, static and final, so a
 * class that implements it can use these names unqualified, and as compile-time constants their
 * values are copied into the classes that read them. Column constants are grouped by a table
 * prefix (EXP, FORECAST, ACTUAL, CITY, MYCITY, WARNING, THEME, PM, WIDGET). The SQL fragments are
 * joined with table and column names to build create-table statements. Values repeat across
 * prefixes, such as "time" or "extend1", so each constant must be picked by the table it is used
 * with.
 */
package com.selrelia.android.weather.provider;

/**
 *  数据库表列
 *
 */
public interface TableColumn {

    /**
     * Compile-time constant, so code guarded by it is compiled in or out by its value, and classes
     * reading it must be recompiled after a change.
     */
    public static final boolean DEBUG = true;

    // 数据库表名
    public static final String DATABASE_OLD_CITY = "tbl_all_city";
    /**
     * Every table name here is upper case except DATABASE_OLD_CITY, so each string must be used
     * exactly as given. MYCITY and CITY are separate tables with their own KEY_MYCITY_* and
     * KEY_CITY_* column sets.
     */
    public static final String DATABASE_MYCITY = "MYCITY";
    public static final String DATABASE_CITY = "CITY";
    public static final String DATABASE_WARNING = "WARNING";
    public static final String DATABASE_FORECAST = "FORECAST";
    public static final String DATABASE_ACTUAL = "ACTUAL";
    public static final String DATABASE_EXP = "EXP";
    public static final String DATABASE_THEME = "THEME";
    public static final String DATABASE_CITYBG = "CITYBG";
    public static final String DATABASE_WIDGET_INFO = "WIDGET_INFO";
    public static final String DATABASE_SET = "SETTING";
    public static final String DATABASE_FIRSTPAGE = "FIRSTPAGE";
    public static final String DATABASE_PM = "PM";

    // 数据库表列
    public static final String KEY_ROWID = "_id"; // 数据库主键
    public static final String KEY_VALUE = "set_value";
    public static final String KEY_NOTE = "set_note";
    public static final String KEY_TYPE = "set_type";
    public static final String KEY_START = "start_time";
    public static final String KEY_END = "end_time";
    public static final String KEY_DISPLAY = "display";
    public static final String KEY_EXP_SUPPORT = "support";
    public static final String KEY_EXP_NAME = "name";
    public static final String KEY_EXP_PIC_URL = "pic_url";
    public static final String KEY_EXP_LEVEL = "level";
    public static final String KEY_EXP_NOTE = "note";
    public static final String KEY_EXP_TIME = "time";
    public static final String KEY_EXP_EXTEND1 = "extend1";
    public static final String KEY_EXP_EXTEND2 = "extend2";
    public static final String KEY_EXP_EXTEND3 = "extend3";
    /**
     * Forecast and actual columns share most strings (week, lunar_calendar, fell_temp, humidity,
     * wind_*), but the day column differs: forecast uses "time" while actual uses "date".
     */
    public static final String KEY_FORECAST_TIME = "time";
    public static final String KEY_FORECAST_WEEK = "week";
    public static final String KEY_FORECAST_LUNAR_CALENDAR = "lunar_calendar";
    public static final String KEY_FORECAST_TEMP_HIGH = "temp_high";
    public static final String KEY_FORECAST_TEMP_LOW = "temp_low";
    public static final String KEY_FORECAST_FELL_TEMP = "fell_temp";
    public static final String KEY_FORECAST_HUMIDITY = "humidity";
    public static final String KEY_FORECAST_WIND_DEGREE = "wind_degree";
    public static final String KEY_FORECAST_WIND_VANE = "wind_vane";
    public static final String KEY_FORECAST_WIND_POWER = "wind_power";
    /**
     * The stored column name is wind_visible, the same string KEY_ACTUAL_VIS maps to.
     */
    public static final String KEY_FORECAST_VIS = "wind_visible";
    public static final String KEY_FORECAST_EXTEND1 = "extend1";
    public static final String KEY_FORECAST_EXTEND2 = "extend2";
    public static final String KEY_FORECAST_EXTEND3 = "extend3";
    public static final String KEY_ACTUAL_DATE = "date";
    public static final String KEY_ACTUAL_WEEK = "week";
    public static final String KEY_ACTUAL_LUNAR_CALENDAR = "lunar_calendar";
    public static final String KEY_ACTUAL_TEMP_CURR = "temp_curr";
    public static final String KEY_ACTUAL_WEATHER_TYPE = "weather_type";
    public static final String KEY_ACTUAL_FELL_TEMP = "fell_temp";
    public static final String KEY_ACTUAL_HUMIDITY = "humidity";
    public static final String KEY_ACTUAL_WIND_DEGREE = "wind_degree";
    public static final String KEY_ACTUAL_WIND_VANE = "wind_vane";
    public static final String KEY_ACTUAL_WIND_POWER = "wind_power";
    public static final String KEY_ACTUAL_VIS = "wind_visible";
    public static final String KEY_ACTUAL_EXTEND1 = "extend1";
    public static final String KEY_ACTUAL_EXTEND2 = "extend2";
    public static final String KEY_ACTUAL_EXTEND3 = "extend3";
    public static final String KEY_ACTUAL_DISPLAY = "display";
    /**
     * KEY_CITY_NAME is "name", the same string as KEY_EXP_NAME and KEY_THEME_NAME; only the table
     * in the query tells them apart.
     */
    public static final String KEY_CITY_ID = "city_id";
    public static final String KEY_CITY_OLD_ID = "city_old_id";
    public static final String KEY_CITY_NAME = "name";
    public static final String KEY_CITY_PROVINCE = "province";
    public static final String KEY_CITY_COUNTRY="country";
    public static final String KEY_CITY_POSTCODE = "postcode";
    public static final String KEY_CITY_AB = "ab";
    public static final String KEY_CITY_COUNTRY_PH="country_ph";
    public static final String KEY_CITY_PROVINCE_PH="province_ph";
    public static final String KEY_CITY_PH = "ph";
    public static final String KEY_CITY_NO= "city_no";
    public static final String KEY_CITY_UPDATE_TIME= "update_time";
    public static final String KEY_CITY_PIC_URL = "pic_url";
    public static final String KEY_CITY_PIC_PATH = "pic_path";
    public static final String KEY_CITY_URL = "city_url";
    public static final String KEY_CITY_WEATHER_PIC_URL = "weather_pic_url";
    public static final String KEY_CITY_WEATHER_PIC_PATH = "weather_pic_path";
    public static final String KEY_CITY_EXTEND1 = "extend1";
    public static final String KEY_CITY_EXTEND2 = "extend2";
    public static final String KEY_CITY_EXTEND3 = "extend3";
    public static final String KEY_CITY_UPDATE_UUID = "update_uuid";
    /**
     * KEY_MYCITY_AB is "city_ab" where KEY_CITY_AB is "ab", and ph, weather_pic_url and
     * weather_pic_path also gain a city_ prefix in MYCITY. A query on MYCITY must use the MYCITY
     * constants for these. city_no, city_url, pic_url and pic_path are the same strings in both
     * tables.
     */
    public static final String KEY_MYCITY_AB = "city_ab";
    public static final String KEY_MYCITY_PH = "city_ph";
    public static final String KEY_MYCITY_NO = "city_no";
    public static final String KEY_MYCITY_URL = "city_url";
    public static final String KEY_MYCITY_WEATHER_PIC_URL = "city_weather_pic_url";
    public static final String KEY_MYCITY_WEATHER_PIC_PATH = "city_weather_pic_path";
    public static final String KEY_MYCITY_PIC_URL = "pic_url";
    public static final String KEY_MYCITY_PIC_PATH = "pic_path";
    public static final String KEY_MYCITY_EXTEND1 = "extend1";
    public static final String KEY_MYCITY_EXTEND2 = "extend2";
    public static final String KEY_MYCITY_EXTEND3 = "extend3";
    public static final String KEY_MD5 = "md5";
    public static final String KEY_WARNING_TYPE = "type";
    public static final String KEY_WARNING_LEVEL = "level";
    public static final String KEY_WARNING_TIME = "time";
    public static final String KEY_WARNING_DEPART = "depart";
    public static final String KEY_WARNING_TITLE = "title";
    public static final String KEY_WARNING_DETAIL = "detail";
    public static final String KEY_WARNING_STAND = "stand";
    public static final String KEY_WARNING_GUIDE = "guide";
    public static final String KEY_WARNING_READ = "read";
    public static final String KEY_WARNING_EXTEND1 = "extend1";
    public static final String KEY_WARNING_EXTEND2 = "extend2";
    public static final String KEY_WARNING_EXTEND3 = "extend3";
    /**
     * Generic extend names. extend1 to extend3 equal every table-specific *_EXTEND1..3 constant,
     * extend4 and extend5 also match WIDGET_EXTEND4 and WIDGET_EXTEND5, and extend6 appears only
     * here.
     */
    public static final String KEY_EXTEND1 = "extend1";
    public static final String KEY_EXTEND2 = "extend2";
    public static final String KEY_EXTEND3 = "extend3";
    public static final String KEY_EXTEND4 = "extend4";
    public static final String KEY_EXTEND5 = "extend5";
    public static final String KEY_EXTEND6 = "extend6";
    /**
     * THEME names its own key column "id", distinct from KEY_ROWID, which is "_id".
     */
    public static final String KEY_THEME_ID = "id";
    public static final String KEY_THEME_URL = "url";
    public static final String KEY_THEME_NAME = "name";
    public static final String KEY_THEME_DESC = "desc";
    public static final String KEY_THEME_HOT = "hot";
    public static final String KEY_THEME_LOCAL = "local";
    public static final String KEY_THEME_RANK = "rank";
    public static final String KEY_THEME_RECOMMEND = "recommend";
    public static final String KEY_THEME_IS_USING = "in_use";
    public static final String KEY_THEME_USER = "user";
    
    /**
     * The PM level column is stored as "lever", and KEY_PM_AQI below maps to "quality", so neither
     * string follows its constant name.
     */
    public static final String KEY_PM_LV = "lever";
    public static final String KEY_PM_GUARD = "guard";
    public static final String KEY_PM_2 = "pm2";
    public static final String KEY_PM_10 = "pm10";
    public static final String KEY_PM_SO2 = "so2";
    public static final String KEY_PM_NO2 = "no2";
    public static final String KEY_PM_CO = "co";
    public static final String KEY_PM_O3 = "o3";
    public static final String KEY_PM_AQI = "quality";
    public static final String KEY_PM_TIME = "time";
    public static final String KEY_PM_NOTE = "note";
    public static final String KEY_PM_EXTEND1 = "extend1";
    public static final String KEY_PM_EXTEND2 = "extend2";
    public static final String KEY_PM_EXTEND3 = "extend3";

    // 桌面插件表
    public static final String WIDGET_WIDGET_ID = "widget_id";
    /**
     * Same string as KEY_CITY_ID, so a widget row's city can be matched against the CITY column of
     * that name.
     */
    public static final String WIDGET_CITY_ID = "city_id";
    public static final String WIDGET_THEME = "theme";
    public static final String WIDGET_LOCATED = "located";
    public static final String WIDGET_EXTEND1 = "extend1";
    public static final String WIDGET_EXTEND2 = "extend2";
    public static final String WIDGET_EXTEND3 = "extend3";
    public static final String WIDGET_EXTEND4 = "extend4";
    public static final String WIDGET_EXTEND5 = "extend5";
    public static final String WIDGET_STYLE = "style";
    public static final String WIDGET_ALPHA = "alpha";
    public static final String WIDGET_USE_DEFAULT = "useDefault";

    // 建表时需要用到的sql常量
    public static final String SQL_CREATE_TABLE = "create table ";
    /**
     * The bracket fragments carry their own spaces. "create table " + "CITY" + " (" gives "create
     * table CITY (", and SQL_RIGHT_BRACKET supplies " )" with no semicolon.
     */
    public static final String SQL_LEFT_BRACKET = " (";
    public static final String SQL_RIGHT_BRACKET = " )";
    /**
     * Pairs with SQL_DOUBLE_RIGHT_BRACKET: "PRIMARY KEY (" + "widget_id" + "));" closes both the
     * key list and the column list in one step and ends the statement.
     */
    public static final String SQL_PRIMARY_KET_LEFT_BRAKCET = "PRIMARY KEY (";
    public static final String SQL_DOUBLE_RIGHT_BRACKET = "));";
    /**
     * Each column-type fragment starts with a space and ends with a comma, so name plus fragment
     * gives one complete definition ready for the next. For example, "_id" + SQL_PRIMARY gives
     * "_id INTEGER PRIMARY KEY AUTOINCREMENT,". Because of that comma, the list has to end with a
     * clause such as the PRIMARY KEY one rather than a bare right bracket.
     */
    public static final String SQL_PRIMARY = " INTEGER PRIMARY KEY AUTOINCREMENT,";
    /**
     * Ends in "," with no space, while SQL_LONG, SQL_INTEGER and SQL_TEXT end in ", "; either form
     * separates column definitions.
     */
    public static final String SQL_INTEGER_NOT_NULL = " INTEGER not null,";
    public static final String SQL_LONG = " long, ";
    public static final String SQL_INTEGER = " INTEGER, ";
    public static final String SQL_TEXT = " TEXT, ";
    /**
     * Appended in order after SQL_CREATE_TABLE, these give "create table if not exists".
     * SQL_EXISTS has no trailing space, so a space must be added before the table name or the name
     * runs into the keyword.
     */
    public static final String SQL_IF = "if ";
    public static final String SQL_NOT = "not ";
    public static final String SQL_EXISTS = "exists";
}
