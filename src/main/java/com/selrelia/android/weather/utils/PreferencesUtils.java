/*
 * Reads and writes app settings in one SharedPreferences file, opened with mode 0 (private) on
 * every call. Typed getters and setters cover a server choice, two logging switches and a page
 * order, plus generic string, int, long and boolean accessors for keys the caller names. Every
 * method accepts a null Context: setters then do nothing, and getters return a fixed fallback
 * without touching storage. Setters use commit(), so each write finishes on the calling thread
 * before the method returns.
 */
package com.selrelia.android.weather.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferencesUtils 
{
	private static final String LOG_FILE_NAME =  "PreferencesUtils";
	/**
	 * Name of the single preference file shared by every method here; changing it would leave
	 * values already stored in the old file unread.
	 */
	private static final String SHARE_PREFERENCE_FILE_NAME = "weather_test";
	
	// 连接哪个服务器, 0:内网服务器, 1:外网服务器
	public static final int CONNECT_SERVER_INNER = 0;
	public static final int CONNECT_SERVER_EXTERNAL = 1;
	/**
	 * Key under which the 0/1 server choice is stored.
	 */
	private static final String SHARE_PREFERENCE_CONNECT_SERVER = "connect_server";
	
	/**
	 * Returns CONNECT_SERVER_EXTERNAL both for a null context and when nothing has been stored
	 * yet, so a fresh install starts on the external server.
	 */
	public static int getConnectServerState(Context context) 
	{
		if (context == null)
		{
			return CONNECT_SERVER_EXTERNAL;
		}
		int state = context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, 0).getInt(SHARE_PREFERENCE_CONNECT_SERVER, CONNECT_SERVER_EXTERNAL); // default external
		LogUtils.v(LOG_FILE_NAME, "getConnectServerState state:" + state);
		return state;
	}
	
	/**
	 * Stores state as given with no range check; a value other than 0 or 1 is saved and later
	 * returned unchanged by the getter.
	 */
	public static void setConnectServerState(Context context, int state)
	{
		if (context == null)
		{
			return;
		}
		SharedPreferences settings= context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, 0);
		Editor editor = settings.edit();
		editor.putInt(SHARE_PREFERENCE_CONNECT_SERVER, state);
		// commit() writes synchronously and returns a success flag, which is ignored here.
		editor.commit();
	}
	
	// 是否打印logcat
	private static final String SHARE_PREFERENCE_LOGCAT_STATE = "logcat_state";
	/**
	 * Defaults to true for a null context and for a missing key, so logcat printing stays on until
	 * it is explicitly turned off.
	 */
	public static boolean getPrintLogcatState(Context context) 
	{
		boolean bResult = true;
		if (context == null)
		{
			return bResult;
		}
		bResult = context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, 0).getBoolean(SHARE_PREFERENCE_LOGCAT_STATE, bResult); // default true
		LogUtils.v(LOG_FILE_NAME, "getPrintLogcatState bResult:" + bResult);
		return bResult;
	}
	
	public static void setPrintLogcatState(Context context, final boolean bResult)
	{
		if (context == null)
		{
			return;
		}
		SharedPreferences settings= context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, 0);
		Editor editor = settings.edit();
		editor.putBoolean(SHARE_PREFERENCE_LOGCAT_STATE, bResult);
		editor.commit();
	}
	
	// 是否打印网络请求刷新记录
	private static final String SHARE_PREFERENCE_REFRESH_STATE = "refresh_state";
	/**
	 * Defaults to false, unlike the logcat switch, so refresh logging is off until enabled.
	 */
	public static boolean getNetRefreshState(Context context) 
	{
		boolean bResult = false;
		if (context == null)
		{
			return bResult;
		}
		bResult = context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, 0).getBoolean(SHARE_PREFERENCE_REFRESH_STATE, bResult); // default false
		LogUtils.v(LOG_FILE_NAME, "getNetRefreshState bResult:" + bResult);
		return bResult;
	}
	public static void setNetRefreshState(Context context, final boolean bResult)
	{
		if (context == null)
		{
			return;
		}
		SharedPreferences settings= context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, 0);
		Editor editor = settings.edit();
		editor.putBoolean(SHARE_PREFERENCE_REFRESH_STATE, bResult);
		editor.commit();
	}
	
	
	/**
	 * Stores the string verbatim under "page_order"; nothing here parses it, so its format is
	 * whatever the callers write.
	 */
	public static void setPageOrder(Context context,String cityCodes)
	{
		if (context == null)
		{
			return;
		}
		SharedPreferences settings= context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, 0);
		Editor editor = settings.edit();
		editor.putString("page_order", cityCodes);
		editor.commit();
	}
	
	/**
	 * Returns "" both when nothing was saved and for a null context, so an empty saved order
	 * cannot be told apart from none.
	 */
	public static String getPageOrder(Context context)
	{
		if (context == null)
		{
			return "";
		}
		return context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, 0).getString("page_order", "");
	}
	
	public static void setStringPreference(Context context, String key, String value)
	{
		if (context == null)
		{
			return;
		}
		SharedPreferences settings= context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, 0);
		Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static String getStringPreference(Context context, String key)
	{
		if (context == null)
		{
			return "";
		}
		return context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, 0).getString(key, "");
	}
	
	public static void setIntegerPreference(Context context, String key, int value)
	{
		if (context == null)
		{
			return;
		}
		SharedPreferences settings= context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, 0);
		Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	/**
	 * A missing key and a null context both yield 0, so a stored 0 is indistinguishable from
	 * unset.
	 */
	public static int getIntegerPreference(Context context, String key)
	{
		int value = 0;
		if (context != null)
		{
			SharedPreferences settings= context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, 0);
			value = settings.getInt(key, 0);
		}
		return value;
	}

	/**
	 * The Boolean is auto-unboxed for putBoolean, so passing null throws NullPointerException.
	 */
	public static void setBooleanPreference(Context context, String key, Boolean value)
	{
		if (context == null)
		{
			return;
		}
		SharedPreferences settings= context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, 0);
		Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static void setLongPreference(Context context, String key, long value)
	{
		if (context == null)
		{
			return;
		}
		SharedPreferences settings= context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, 0);
		Editor editor = settings.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	/**
	 * Returns false for a missing key or a null context; the boxed result is never null.
	 */
	public static Boolean getBooleanPreference(Context context, String key)
	{
		if (context == null)
		{
			return false;
		}
		SharedPreferences settings= context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, 0);
		boolean bresult = settings.getBoolean(key, false);
		return bresult;
	}
	
	/**
	 * A missing key or a null context yields 0L.
	 */
	public static long getLongPreference(Context context, String key)
	{
		long value = 0;
		if (context != null)
		{
			SharedPreferences settings= context.getSharedPreferences(SHARE_PREFERENCE_FILE_NAME, 0);
			value = settings.getLong(key,0);
		}
		return value;
	}
}
