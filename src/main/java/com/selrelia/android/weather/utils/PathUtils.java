/*
 * Builds the app's folder paths on external storage; the fields stay null until initPath runs.
 */
package com.selrelia.android.weather.utils;

import android.os.Environment;

/**
 * Folders of the app on the SD card. The fields are set by initPath.
 */
public class PathUtils {

	/**
	 * The theme root; FileProvider copies the normal theme's pictures below it.
	 */
	public static String SD_WEATHER_THEME_DIRECTORY;

	/**
	 * The folders FileProvider creates before copying.
	 */
	public static String[] sdCardFileDirectories;

	public static void initPath() {
		String root = Environment.getExternalStorageDirectory().getPath() + "/icmweather";
		SD_WEATHER_THEME_DIRECTORY = root + "/theme";
		// The root is listed before its subfolder, so creating the folders in array order works
		// even with a mkdir that is not recursive.
		sdCardFileDirectories = new String[] { root, SD_WEATHER_THEME_DIRECTORY };
	}
}
