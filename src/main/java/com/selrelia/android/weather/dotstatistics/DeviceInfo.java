/*
 * Static lookups of device, app and network details used for the statistics header. Most of them
 * return DotConstant.DEFAULT_UNKOWN_VALUE rather than null or empty when a source gives nothing;
 * the device id and the system version do not. The device id first tries the vendor
 * CPTelephonyManager for two per-slot ids. It falls back to the standard TelephonyManager when
 * that class cannot be loaded or when both ids are absent.
 */
package com.selrelia.android.weather.dotstatistics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.yulong.android.telephony.CPTelephonyManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获得基本信息
 */
public class DeviceInfo {

	public static String getDeviceBand(){
		String db = "";
		try {
			db = Build.MANUFACTURER;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(db == null || db.equals("")) {
			db = DotConstant.DEFAULT_UNKOWN_VALUE;
		}
		return db;
	}
	
	public static String getDeviceId(final Context cxt){
		return getPhoneImei(cxt);
	}

	// ESN(deviceno)
	private static String getPhoneImei(final Context cxt) {
		String ret = "";
		String strIndex = "-";

		String meidString = "";
		String imeiString = "";

		if (TextUtils.isEmpty(ret)) {
			try {
				// Loading the class by name detects whether the vendor telephony library is
				// present; if it is not, the standard telephony lookup is used instead.
				Class.forName(CPTelephonyManager.class.getName());
			} catch (ClassNotFoundException e) {
				return getDeviceNo2(cxt);
			} catch (NoClassDefFoundError e) {
				return getDeviceNo2(cxt);
			}

			try {
				CPTelephonyManager cpTelephonyManager = CPTelephonyManager.getDefault();
				// Slots 1 and 2 are read separately. An empty id is replaced by ALL_ZERO, so the
				// all-zero test below treats it as absent.
				meidString = cpTelephonyManager.getDualDeviceId(1);
				imeiString = cpTelephonyManager.getDualDeviceId(2);

				if (TextUtils.isEmpty(meidString)) {
					meidString = ALL_ZERO;
				}
				if (TextUtils.isEmpty(imeiString)) {
					imeiString = ALL_ZERO;
				}

				if (DeviceInfo.isAllZero(imeiString) && DeviceInfo.isAllZero(meidString)) {
					ret = "";
				} else {
					// Example: slot 1 gives "A1" and slot 2 gives nothing, so the result is "A1-"
					// followed by ALL_ZERO. The code falls back to getDeviceNo2 only when both ids
					// are absent.
					ret = meidString + strIndex + imeiString;
				}

			} catch (Throwable e) {
			}

			// A throwable from the vendor calls also leaves ret empty and ends up here.
			if (TextUtils.isEmpty(ret)) {
				ret = getDeviceNo2(cxt);
			}
		}

		return ret == null ? "" : ret;
	}

	private static final String ALL_ZERO = "000000000000000";
	
	/**
	 * Appends "-" and ALL_ZERO to the TelephonyManager device id, which keeps the same two-part
	 * shape as the vendor path; an exception from that call yields an empty string.
	 */
	public static String getDeviceNo2(final Context cxt) {
		TelephonyManager telephoneManager = (TelephonyManager) cxt
				.getSystemService(Context.TELEPHONY_SERVICE);
		String devNo = "";
		try {
			devNo = telephoneManager.getDeviceId() + "-" + ALL_ZERO;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return devNo;
	}
	
	public static boolean isAllZero(String content) {
		if (null == content) {
			return false;
		} else {
			// Because of the anchors, find succeeds only when the whole string is one or more
			// zeros: "000" gives true, while "0a0" and "" give false.
			String mode = "^(0)+$";
			Pattern pattern = Pattern.compile(mode);
			Matcher matcher = pattern.matcher(content);
			boolean b = matcher.find();
			return b;
		}

	}

	public static String getDeviceModel() {
		String deviceModel = "";
		try {
			deviceModel = Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (deviceModel == null || deviceModel.equals("")) {
			deviceModel = DotConstant.DEFAULT_UNKOWN_VALUE;
		}
		return deviceModel;
	}

	public static String getDeviceSdk() {
		String deviceSdk = "";
		try {
			// Build.VERSION.SDK holds the API level as a string.
			deviceSdk = Build.VERSION.SDK;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceSdk;
	}

	/**
	 * Reads the versionName of this app's own package; a null context, a failed lookup or a
	 * missing name all give the unknown value.
	 */
	public static String getSoftwareVer(Context mContext) {
		String softwareVer = "";
		
		if(mContext == null) {
			softwareVer = DotConstant.DEFAULT_UNKOWN_VALUE;
			return softwareVer;
		}
		
		PackageManager packageManager = mContext.getPackageManager();
		try {

			PackageInfo packInfo = packageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			softwareVer = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(DotConstant.TAG_STATISTIC, "getAppVersion NameNotFoundException" + e);
		} catch (NullPointerException e) {
			Log.d(DotConstant.TAG_STATISTIC, "getAppVersion NullPointerException" + e);
		} catch (Exception e) {
			Log.d(DotConstant.TAG_STATISTIC, "getAppVersion Exception" + e);
		}
		if (softwareVer == null || softwareVer.equals("")) {
			softwareVer = DotConstant.DEFAULT_UNKOWN_VALUE;
		}
		return softwareVer;
	}

	public static String getSystemVer(Context context) {
		// Example: release "4.4" gives "Android 4.4".
		String systemVer = DotConstant.STRING_ANDROID + Build.VERSION.RELEASE;
		return systemVer;
	}

	public static String getNetWorkType(Context mContext) {
		String type = "";
		
		if(mContext == null) {
			type = DotConstant.DEFAULT_UNKOWN_VALUE;
			return type;
		}
		try {
			// check and get network type
			ConnectivityManager cm = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				type = DotConstant.DEFAULT_UNKOWN_VALUE;
				return type;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			if(info == null){
				type = DotConstant.DEFAULT_UNKOWN_VALUE;
				return type;
			}
			// Wi-Fi is reported as "WIFI" whatever the case of the type name. Other networks use
			// their extra info in upper case, so "abc" becomes "ABC", or the unknown value when
			// there is no extra info.
			if ("WIFI".equalsIgnoreCase(info.getTypeName())) {
				type = "WIFI";
			} else {
				String netInfoEx = info.getExtraInfo();
				if (netInfoEx == null || netInfoEx.equals("")) {
					type = DotConstant.DEFAULT_UNKOWN_VALUE;
				} else {
					type = netInfoEx.toUpperCase();
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			type = DotConstant.DEFAULT_UNKOWN_VALUE;
		}
		return type;
	}

	/**
	 * Unlike the others, this is an instance method. It returns the subscriber ID from
	 * TelephonyManager, or the unknown value when the context, the service or the ID is null.
	 */
	public String getIsp(Context mContext) {
		String type = "";
		
		if (mContext == null) {
			type = DotConstant.DEFAULT_UNKOWN_VALUE;
			return type;
		}
		
		TelephonyManager manager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager == null) {
			type = DotConstant.DEFAULT_UNKOWN_VALUE;
			return type;
		}
		type = manager.getSubscriberId();
		if (type == null) {
			type = DotConstant.DEFAULT_UNKOWN_VALUE;
		}
		return type;
	}
}
