/*
 * Stand-in for com.yulong.android.telephony.CPTelephonyManager, a class of Yulong (Coolpad) phone
 * firmware, not served by any registry. Callers: weather.dotstatistics.DeviceInfo,
 * weather.utils.SystemUtils. It answers as a phone without that maker's ids: no id in any slot,
 * so the callers fall back to TelephonyManager.
 */
package com.yulong.android.telephony;

public class CPTelephonyManager {

	private static final CPTelephonyManager DEFAULT = new CPTelephonyManager();

	public static CPTelephonyManager getDefault() {
		return DEFAULT;
	}

	public String getDualDeviceId(int slot) {
		return null;
	}
}
