/*
 * Sends verbose messages to the platform log under one fixed tag.
 */
package com.selrelia.android.appupgrade.utils;

/**
 * 升级模块的日志。
 */
public class Log {
	private static final String TAG = "AppUpgrade";

	public static void v(String msg) {
		android.util.Log.v(TAG, msg);
	}
}
