/*
 * Thin static wrappers over the platform log, with the tag passed in by each caller.
 */
package com.selrelia.android.net.utils;

/**
 * 网络库的日志。
 */
public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
