/*
 * Environment checks for the upgrade download: network connectivity and external storage state,
 * plus the directory that APKs are saved to.
 */
package com.selrelia.android.appupgrade.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

public class SystemUtils {
	public static boolean isNetworkActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing connectivity service and a missing active network both count as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 保存目录，结尾不带"/"。type 1: 升级包(apk)目录，在外部存储上，安装程序可以读取。
	 */
	public static String getSavePath(Context context, int type) {
		// The path is on external storage, and apkCanDownloadEx checks that this storage is
		// mounted before a download is started.
		return Environment.getExternalStorageDirectory().getPath() + "/icmweather/apk";
	}

	/**
	 * 网络可用且外部存储可写时才能下载升级包
	 */
	public static boolean apkCanDownloadEx(Context context) {
		return isNetworkActive(context)
				&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
