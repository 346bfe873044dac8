/*
 * Reports whether a package is installed, and whether an installed one is older than a recommended
 * version. Each method asks PackageManager for the package with flags 0. A NameNotFoundException
 * is treated as not installed, and an empty package name returns the default result without any
 * lookup.
 */
package com.selrelia.android.weather.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selrelia.android.weather.bean.RecommendApp;

/**
 * 查询
 */
public class AppInfoUtils {

	public static boolean isAppInstalled(Context cxt, String packagename) {
		boolean IsInstall = false;
		// An empty or null name returns false without querying.
		if(!TextUtils.isEmpty(packagename)){			
			PackageManager pm = cxt.getPackageManager();
			PackageInfo mPackageInfo = null;
			try {
				mPackageInfo = pm.getPackageInfo(packagename, 0);
				if (mPackageInfo == null) {
					IsInstall = false;
				}else {
					IsInstall = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				IsInstall = false;
				e.printStackTrace();
			}
		}
		return IsInstall;
	}
	
	public static PackageInfo getAppInfo(Context cxt, String packagename) {
		PackageInfo installPackageInfo = null;
		if(!TextUtils.isEmpty(packagename)){			
			PackageManager pm = cxt.getPackageManager();
			PackageInfo mPackageInfo = null;
			try {
				mPackageInfo = pm.getPackageInfo(packagename, 0);
				if (null != mPackageInfo) {
					installPackageInfo = mPackageInfo;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return installPackageInfo;
	}
	/**
	 * Starts as NoInstalled, which stays the result for a null app, an empty package name, or a
	 * package that is not found.
	 */
	public static AppState getAppInstallState(Context cxt,RecommendApp mApp) {
		AppState state = AppState.NoInstalled;
		if(null != mApp){
			String packagename = mApp.getAppPakageName();
			String appVersionCode = mApp.getAppVersionCode();
			if(!TextUtils.isEmpty(packagename)){			
				PackageManager pm = cxt.getPackageManager();
				PackageInfo mPackageInfo = null;
				try {
					mPackageInfo = pm.getPackageInfo(packagename, 0);
					if (null != mPackageInfo) {
						int verCode = mPackageInfo.versionCode;
						// An installed app with no recommended version code is reported as
						// NeedUpgrade.
						if (!TextUtils.isEmpty(appVersionCode)) {
							try {
								// With an installed versionCode of 12, "13" gives NeedUpgrade,
								// "12" gives Installed, and "abc" fails to parse and gives
								// Installed.
								int newVerCode = Integer.parseInt(appVersionCode);
								if (newVerCode > verCode) {
									state = AppState.NeedUpgrade;
								} else {
									state = AppState.Installed;
								}
							} catch (Exception e) {
								e.printStackTrace();
								state = AppState.Installed;
							}
						}else {
							state = AppState.NeedUpgrade;
						}
						
					}
					
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return state;
	}
}
