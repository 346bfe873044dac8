/*
 * Holds the key names under which settings are stored, along with the two string values SWITCH_OFF
 * and SWITCH_ON that represent a switch's state. There is no behaviour here; each key constant
 * names one stored setting.
 */
package com.selrelia.android.weather.utils;

public class SettingUtils 
{
	public static final String SETTING_UPDATE_LAST_TIME	= "update_time"; 			// 上次更新时间

	/**
	 * Stored values are found by this exact text, so altering the spelling would leave existing
	 * values under the old key.
	 */
	public static final String SETTING_INITIAL			= "app_intial";				// 应用是否初始化
	public static final String SETTING_NEWVERSION		= "version_state";			// 发现新版本
	public static final String SETTING_UPDATE_PERIOD	= "update_period";			// 天气刷新的周期

	/**
	 * Switch states are the strings "0" and "1", not booleans, so compare them with equals rather
	 * than ==.
	 */
	public static final String SWITCH_OFF				= "0";  					// 开关处于 “关”状态
	public static final String SWITCH_ON				= "1"; 						// 开关处于“开”状态
	public static final String SETTING_THEME			= "using_theme"; 			// 当前使用的主题

	public static final String SETTING_WARN				= "warn_state"; 			// 屏幕预警
	public static final String SETTING_GPS				= "gps_state"; 				// GPS定位
	public static final String SETTING_TUOPAN			= "tuopan_state"; 			// 陀盘开关
	public static final String SETTING_3G				= "3g_state"; 				// 3G开关
	public static final String SETTING_UPDATE			= "update_state"; 			// 后台自动更新

	public static final String SETTING_NOTIFY			= "notify_state"; 			// 通知栏开关
	public static final String SETTING_NOTIFY_CITY		= "notify_city"; 			// 通知栏城市
	public static final String SETTING_NOTIFY_RING		= "notify_ring"; 			// 通知栏铃声开关
	public static final String SETTING_NOTIFY_RAIN		= "notify_rain"; 			// 预警降雨
	public static final String SETTING_NOTIFY_SNOW		= "notify_snow";			// 预警降雪
	public static final String SETTING_NOTIFY_HOT		= "notify_hot"; 			// 预警高温
	public static final String SETTING_NOTIFY_COOL		= "notify_cool"; 			// 预警强降温
	public static final String SETTING_NOTIFY_TIME		= "notify_time";			// 预警时间
}
