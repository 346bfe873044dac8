/*
 * Holds the app's shared constants: broadcast action strings and related plain string values,
 * fixed storage paths under the app's private data directory, and numeric codes for data styles,
 * request codes and message codes, plus a few mutable static fields. There are no methods, so
 * every value is read directly as InvariantUtils.NAME. The non-final fields (the widget defaults,
 * themeIndex and the four Bitmap lists) are process-wide state that any class can change, with no
 * locking here. Some numeric groups reuse the same numbers, so a code only has meaning together
 * with the group it is checked against.
 */
package com.selrelia.android.weather.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 不变量集合。
 * 
 */
public class InvariantUtils {
	
	/**
	 * Mutable defaults for both widget sizes, starting at -1; any writer changes the value for the
	 * whole process.
	 */
	public static int widget_default_4x1 = -1;
	public static int widget_default_4x2 = -1;
	/**
	 * Mutable and shared process-wide, starting at 0.
	 */
	public static int themeIndex = 0;
	/**
	 * One-character separator matching the '/' used inside the absolute directory paths below.
	 */
	public static final String STRING_FOLDER_SPACE_SIGN = "/";
	
	/**
	 * Receivers must match the string value, which ends in action.UPDATE_COMPLETE; the constant's
	 * name does not appear in it.
	 */
	public static final String BROADCAST_CITY_CHANGED = "com.selrelia.android.weather.action.UPDATE_COMPLETE";
	public final static String ACTION_REMIND = "com.selrelia.android.weather.REMIND";
	public final static String ACTION_TTS = "com.selrelia.android.weather.TTS";
	/**
	 * Receivers match on this exact string, so any filter registered with it must change together
	 * with it.
	 */
	public final static String BROADCAST_INTENT_ACTION = "com.selrelia.android.weather.action.SHOURD_UPDATE";
	public final static String BROADCAST_CHANGE_WIDGET = "com.selrelia.android.weather.action.CHANGE_WIDGET";
	// 温度切换
	public static final String BROADCAST_MODIFY_TEMP_UNIT = "TemperatureUnit";
	/**
	 * Unlike the package-qualified action strings above, this value and the next three are short
	 * plain words; compare them with equals, not ==.
	 */
	public static final String BROADCAST_UPDATE_DEFAULT_CITY = "DefaultCity";
	public static final String BROADCAST_UPDATE_STYLE = "UpdateStyle";
	public static final String BROADCAST_UPDATE_STYLE_ALARM = "alarm";
	public static final String BROADCAST_UPDATE_STYLE_WEATHER = "weather";

	/**
	 * Charset name accepted by Java encoding APIs such as String.getBytes(String) and
	 * URLEncoder.encode; a misspelled name would raise UnsupportedEncodingException.
	 */
	public static final String INVARIANT_STRING_UTF8 = "UTF-8";
	public static final String INVARIANT_STRING_1 = "1";
	
	/**
	 * Each constant's value is the number in its name; the series holds 53 and then 35 down to 0,
	 * with nothing from 36 to 52.
	 */
	public static final int WEATHER_NUMBER_INVARIANT_53 = 53;
	public static final int WEATHER_NUMBER_INVARIANT_35 = 35;
	public static final int WEATHER_NUMBER_INVARIANT_34 = 34;
	public static final int WEATHER_NUMBER_INVARIANT_33 = 33;
	public static final int WEATHER_NUMBER_INVARIANT_32 = 32;
	public static final int WEATHER_NUMBER_INVARIANT_31 = 31;
	public static final int WEATHER_NUMBER_INVARIANT_30 = 30;
	public static final int WEATHER_NUMBER_INVARIANT_29 = 29;
	public static final int WEATHER_NUMBER_INVARIANT_28 = 28;
	public static final int WEATHER_NUMBER_INVARIANT_27 = 27;
	public static final int WEATHER_NUMBER_INVARIANT_26 = 26;
	public static final int WEATHER_NUMBER_INVARIANT_25 = 25;
	public static final int WEATHER_NUMBER_INVARIANT_24 = 24;
	public static final int WEATHER_NUMBER_INVARIANT_23 = 23;
	public static final int WEATHER_NUMBER_INVARIANT_22 = 22;
	public static final int WEATHER_NUMBER_INVARIANT_21 = 21;
	public static final int WEATHER_NUMBER_INVARIANT_20 = 20;
	public static final int WEATHER_NUMBER_INVARIANT_19 = 19;
	public static final int WEATHER_NUMBER_INVARIANT_18 = 18;
	public static final int WEATHER_NUMBER_INVARIANT_17 = 17;
	public static final int WEATHER_NUMBER_INVARIANT_16 = 16;
	public static final int WEATHER_NUMBER_INVARIANT_15 = 15;
	public static final int WEATHER_NUMBER_INVARIANT_14 = 14;
	public static final int WEATHER_NUMBER_INVARIANT_13 = 13;
	public static final int WEATHER_NUMBER_INVARIANT_12 = 12;
	public static final int WEATHER_NUMBER_INVARIANT_11 = 11;
	public static final int WEATHER_NUMBER_INVARIANT_10 = 10;
	public static final int WEATHER_NUMBER_INVARIANT_9 = 9;
	public static final int WEATHER_NUMBER_INVARIANT_8 = 8;
	public static final int WEATHER_NUMBER_INVARIANT_7 = 7;
	public static final int WEATHER_NUMBER_INVARIANT_6 = 6;
	public static final int WEATHER_NUMBER_INVARIANT_5 = 5;
	public static final int WEATHER_NUMBER_INVARIANT_4 = 4;
	public static final int WEATHER_NUMBER_INVARIANT_3 = 3;
	public static final int WEATHER_NUMBER_INVARIANT_2 = 2;
	public static final int WEATHER_NUMBER_INVARIANT_1 = 1;
	public static final int WEATHER_NUMBER_INVARIANT_0 = 0;
	
	/**
	 * These directories are absolute, hard-coded paths under the app's private data directory
	 * rather than values obtained from a Context, so they only hold for this package name.
	 */
	public static final String WEATHER_SERVER_FILE_DIRECTORY = "/data/data/com.selrelia.android.weather/cache/icmweather/file";
	public static final String WEATHER_ANIM_DIRECTORY = "/data/data/com.selrelia.android.weather/cache/icmweather/anim";
	/**
	 * Equals WEATHER_THEME_DIRECTORY followed by /12/anim; if the theme directory changes, this
	 * path must be changed with it.
	 */
	public static final String WEATHER_ANMI_MP4_DIRECTORY = "/data/data/com.selrelia.android.weather/cache/icmweather/theme/12/anim";
	/**
	 * Folder names, not paths: each is a single segment that needs a parent directory and a
	 * separator before it can be opened.
	 */
	public static final String WEATHER_RESOURCE_FOLDER_NAME_BACKGROUND = "background";
	public static final String WEATHER_RESOURCE_FOLDER_NAME_ANIM = "anim";
	public static final String WEATHER_RESOURCE_FOLDER_NAME_ANIM_9970 = "mp4";
	public static final String WEATHER_RESOURCE_FOLDER_NAME_SIMPLE ="simple";
	public static final String WEATHER_RESOURCE_FOLDER_NAME_BIG ="big";
	public static final String WEATHER_RESOURCE_FOLDER_NAME_SMALL ="small";
	public static final String WEATHER_APPLICATION_DIRECTORY = "/data/data/com.selrelia.android.weather/cache";
	/**
	 * Unlike the other icmweather paths, this one is not under cache but directly beneath the
	 * package's data directory.
	 */
	public static final String WEATHER_PLUGIN_DIRECTORY = "/data/data/com.selrelia.android.weather/icmweather/plugin";
	public static final String WEATHER_THEME_DIRECTORY = "/data/data/com.selrelia.android.weather/cache/icmweather/theme";
	public static final String WEATHER_PIC_DIRECTORY = "/data/data/com.selrelia.android.weather/cache/icmweather/pic";
	public static final String WEATHER_CITY_HTML_DIRECTORY = "/data/data/com.selrelia.android.weather/cache/icmweather/city";
	
	/**
	 * Three fixed values; any switch over this enum must handle CN, EN and TW.
	 */
	public static enum SystemLanguage {
		CN, EN, TW
	}
	
	/**
	 * Four static, mutable lists shared across the process; each Bitmap stays referenced, and its
	 * memory kept, until it is removed from its list.
	 */
	public static ArrayList<Bitmap> mRecycle4x1List1 = new ArrayList<Bitmap>();
	public static ArrayList<Bitmap> mRecycle4x1List2 = new ArrayList<Bitmap>();
	public static ArrayList<Bitmap> mRecycle4x2List1 = new ArrayList<Bitmap>();
	public static ArrayList<Bitmap> mRecycle4x2List2 = new ArrayList<Bitmap>();
	
	/**
	 * Data style codes run from 1 to 7 with no gaps and no zero, so 0 never matches any of them.
	 */
	public static final int DATA_STYLE_WEATHER_INFO = 1;
	public static final int DATA_STYLE_ALARM_INFO = 2;
	public static final int DATA_STYLE_HISTORY_WEATHER = 3;
	public static final int DATA_STYLE_PICTURE_WEATHER = 4;
	public static final int DATA_STYLE_CITY_NEWS = 5;
	public static final int DATA_STYLE_CITY_INTRODUCE = 6;
	public static final int DATA_STYLE_WEATHER_BACKGROUND = 7;

	

	/**
	 * Request codes run from 1001 to 1008; 1001 to 1003 are also the values of the MSG_SUB_NETWORK
	 * codes below, so a value alone does not say which group it belongs to.
	 */
	public static final int REQUEST_CODE_CITY_MANAGE = 1001;
	public static final int REQUEST_CODE_CITY_ADD = 1002;
	public static final int REQUEST_CODE_SETTING_UPDATE = 1003;
	public static final int REQUEST_CODE_SETTING_NOTIFY = 1004;
	public static final int REQUEST_CODE_CITY_VERSION = 1005;
	public static final int REQUEST_CODE_NOTIFY_RAIN = 1006;
	public static final int REQUEST_CODE_NOTIFY_SNOW = 1007;
	public static final int REQUEST_CODE_NOTIFY_RINTTONE_REQUEST = 1008;

	
	
	

	/**
	 * 主页面异步任务返回消息。
	 */
	public static final int MSG_MAIN_COMMON_SUCCESS = 0;
	
	/**
	 * Main-page codes run without gaps from 0 to 21; a new one would take 22 so it matches no
	 * existing branch.
	 */
	public static final int MSG_MAIN_REQUEST_FAILED = 1;
	
	public static final int MSG_MAIN_SERVER_FAILED = 2;
	
	public static final int MSG_MAIN_LOACL_OPERATE = 3;
	
	public static final int MSG_MAIN_CANCEL_UPDATE = 4;
	
	public static final int MSG_MAIN_LACK_STORAGE = 5;
	
	public static final int MSG_MAIN_TIME_OPERATE = 6;
	
	public static final int MSG_MAIN_ANIMAL_FILELOAD = 7;

	public static final int MSG_REFRESH_RESULT = 8;
	
	public static final int MSG_DELETE_CITY = 9;
	
	public static final int MSG_ADD_CITY = 10;
	
	public static final int MSG_MODIFY_CITY = 11;

	public static final int MSG_REFRESH_OTHER_RESULT = 12;
	
	public static final int MSG_REFRESH_FIRSTLY = 13;
	
	public static final int MSG_SET_DEFAULT_CITY = 14;
	
	public static final int MSG_DISMISS_START = 15;
	 public static final int MSG_REFRESH_RESULT_NET_ERROR = 16;
	 public static final int MSG_REFRESH_DOWNLOAD_BACKGROUND = 17;
	 public static final int MSG_REFRESH_NOTIFICATION_BY_DEFAULT = 18;
	 public static final int MSG_REFRESH_UI_LOCATION = 19;
	 public static final int MSG_REFRESH_ALL_CITY = 20;
	 public static final int MSG_NOTIFY_VIEW_CHANGED = 21;
	/*******
	 * Start 刷新操作相关消息
	 */
	/**
	 * 刷新显示背景图片。
	 */
	public static final int MSG_REFRESH_BACKGROUND_DELAYED = 3004;
	
	/**
	 * The 300x codes are declared out of numeric order (3004, 3006, 3005, 3001, 3002, 3003, 3007),
	 * but every value within the group is distinct.
	 */
	public static final int MSG_DISMISS_GUIDE_LAYOUT = 3006;
	
	/**
	 * 显示天气查询通知。
	 */
	public static final int MSG_SHOW_WEATHER_NOTIFICATION = 3005;
	
	/**
	 * 刷新异步任务先后顺序。
	 */
	public static final int MSG_REFRESH_LIST_ORDER = 3001;

	public static final int MSG_REFRESH_PAGE_POSITION = 3002;
	
	public static final int MSG_SELECT_FORECAST_OR_TREND = 3003;
	public static final int MSG_PROCESS_HOME_CHANGE = 3007;
	/******* End 刷新操作相关消息 *************/
	
	
	/**************** Start 子线程返回消息定义 ****************/
	
	public static final int MSG_SUB_NETWORK_NOT_ACTIVE = 1001;
	
	/**
	 * Together with the constant above, the network codes take 1001 to 1003, the same numbers as
	 * REQUEST_CODE_CITY_MANAGE, REQUEST_CODE_CITY_ADD and REQUEST_CODE_SETTING_UPDATE.
	 */
	public static final int MSG_SUB_NETWORK_CONNECT_SERVER_FAILED = 1002;
	
	public static final int MSG_SUB_NETWORK_TIMEOUT = 1003;
	
	/**
	 * The sub-thread codes in the 2000s run from 2001 to 2010 without gaps.
	 */
	public static final int MSG_SUB_PARSE_XML = 2001;
	
	public static final int MSG_SUB_DATABASE = 2002;
	
	public static final int MSG_SUB_MODIFY_CITY = 2003;
	
	public static final int MSG_SUB_SHOW_ADVERT_VIEW = 2004;

	public static final int MSG_SUB_HIDE_ADVERT_VIEW = 2005;
	
	public static final int MSG_SUB_DATE_CHANGED = 2006;
	
	public static final int MSG_SUB_MAIN_INSERT_VIEW = 2007;
	
	public static final int MSG_SUB_MAIN_STOP_FRESH_BTN = 2008;
	
	public static final int MSG_SUB_ADD_CURRENT_CITY = 2009;
	
	public static final int MSG_SUB_MODIFY_CURRENT_CITY = 2010;
	

	/**
	 * Codes from 100 to 126 form one contiguous range, though not in declaration order.
	 */
	public static final int MSG_SUB_GET_WEATHER_INFO = 100;
	
	public static final int MSG_SUB_GET_ALARM_INFO = 101;
	
	public static final int MSG_SUB_GET_NEPHOGRAM = 102;
	
	public static final int MSG_SUB_GET_RADARPIC = 103;
	
	public static final int MSG_SUB_GET_HISTORY_WEATHER = 104;
	
	public static final int MSG_SUB_SEND_DEMAND_INQUIRY = 105;
	
	public static final int MSG_SUB_GET_PICTURE_WEATHER = 106;
	
	public static final int MSG_SUB_GET_CITY_NEWS = 107;
	
	public static final int MSG_SUB_GET_CITY_INTRODUCE = 108;
	
	public static final int MSG_SUB_SEND_REMARK_WEATHER = 109;
	
	public static final int MSG_SUB_DOWNLOAD_UPGRADE_PACKET = 110;
	
	public static final int MSG_SUB_DOWNLOAD_WEATHER_PIC = 111;
	
	public static final int MSG_SUB_GET_WEATHER_KNOWNLEDGE =112;
	
	/**
	 * Declared out of order: 121 and 123 appear further down, so check the whole 100 range before
	 * choosing a new number.
	 */
	public static final int MSG_SUB_GET_NATIVE_NEWS_DETAIL =122;
	
	public static final int MSG_SUB_GET_DEMAND_INQUIRY_DATA = 113;
	
	//获取主题公园列表
	public static final int MSG_SUB_GET_THEME_LIST = 114;
	
	public static final int MSG_SUB_GET_CITY_NEWS_DETAIL= 115;
	
	public static final int MSG_SUB_GET_WEATHER_KNOWNLEDGE_DETAIL = 116;
	
	public static final int MSG_SUB_GET_WEATHER_PICTURE_DETAIL = 117;
	
	/**
	 * 发送天气研究社的报告提交
	 */
	public static final int MSG_SUB_SEND_RESEARCH_SUBMIT = 118;
	

	public static final int MSG_SUB_DOWNLOAD_THEME = 119;
	/***
	 * 一次性获取多个城市的天气
	 */
	public static final int MSG_SUB_GET_ALL_WEATHER_INFO = 120;
	/**
	 * 获取新闻列表
	 */
	public static final int MSG_SUB_GET_NATIVE_NEWS_LIST = 121;
	/**
	 * 获取良好源
	 */
	public static final int MSG_SUB_GET_ESPECIAL_SRC = 123;
	/**
	 * 获取气温源
	 */
	public static final int MSG_SUB_GET_TEMPRATURE_SRC = 124;
	
	public static final int MSG_SUB_THEME_DOWNLOAD_FAIL = 125;
	
	/**
	 * Highest code in the 100 range; a new code in this range would take 127.
	 */
	public static final int MSG_SUB_GET_IPAI_WEATHER = 126;
	
	/************************* End 子线程返回消息定义 *************/
	
	/**************** Start 推荐市场消息定义  ***********************/
	
	public static final int MSG_RECOMMEND_DOWNLOADING = 4001;
	
	/**
	 * The recommend-market codes sit in the 4000s, apart from every other group in this class.
	 */
	public static final int MSG_RECOMMEND_DOWNLOADED = 4002;
	
	/************* End 推荐市场消息定义  **************************/
}
