/*
 * Builds the common header line for the statistics file from six device details gathered through
 * DeviceInfo: maker, model, device id, app version, system version and network type. The
 * constructor fills the fields once, and getInfo fills again any that are still empty before it
 * serializes them as JSON behind the "com" prefix. Each lookup except the network type sits in its
 * own try block, so one failing source leaves only its own field empty.
 */
package com.selrelia.android.weather.dotstatistics;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonInfo implements IDotInfo, Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept so that getInfo can repeat the lookups; getInfo returns an empty string when it is
	 * null.
	 */
	Context context;

	private String mDeviceBand;		// device band
	private String mDeviceModel;	// device model: GT810
	private String mEsn;			// device esn
	private String mSoftVer;		// software ver
	private String mSysVer;			// system ver
	private String mNetType;		// net type 

	public CommonInfo(Context context){
		this.context = context;
		initialData(context);
	}

	/**
	 * Fills only fields that are empty, then turns any field still null into an empty string, so
	 * getInfo never puts null into the JSON. An empty string still counts as empty, so each later
	 * call retries the sources that gave nothing.
	 */
	private void initialData(Context context){
		try {
			if (TextUtils.isEmpty(mDeviceBand)) {
				mDeviceBand = DeviceInfo.getDeviceBand();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (TextUtils.isEmpty(mDeviceModel)) {
				mDeviceModel = DeviceInfo.getDeviceModel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (TextUtils.isEmpty(mEsn)) {
				mEsn = DeviceInfo.getDeviceId(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (TextUtils.isEmpty(mNetType)) {
			mNetType = DeviceInfo.getNetWorkType(context);
		}
		
		try {
			if (TextUtils.isEmpty(mSoftVer)) {
				mSoftVer = DeviceInfo.getSoftwareVer(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (TextUtils.isEmpty(mSysVer)) {
				mSysVer = DeviceInfo.getSystemVer(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(mDeviceBand)) {
			mDeviceBand = "";
		}
		
		if (TextUtils.isEmpty(mDeviceModel)) {
			mDeviceModel = "";
		}
		
		if (TextUtils.isEmpty(mEsn)) {
			mEsn = "";
		}
		
		if (TextUtils.isEmpty(mNetType)) {
			mNetType = "";
		}
		
		if (TextUtils.isEmpty(mSoftVer)) {
			mSoftVer = "";
		}
		
		if (TextUtils.isEmpty(mSysVer)) {
			mSysVer = "";
		}
	}

	@Override
	public String getInfo() {
		String dotInfo = "";
		if(context == null) return "";

		JSONObject jsonDot = new JSONObject();

		initialData(context);
		try {
			jsonDot.put(DotConstant.DOT_DB, mDeviceBand);
			jsonDot.put(DotConstant.DOT_DN, mDeviceModel);
			jsonDot.put(DotConstant.DOT_ESN, mEsn);
			jsonDot.put(DotConstant.DOT_SFV, mSoftVer);
			jsonDot.put(DotConstant.DOT_SYSV, mSysVer);
			jsonDot.put(DotConstant.DOT_NET, mNetType);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		// Example result shape: com:{"db":"...","dn":"...",...}, using the six keys from
		// DotConstant.
		dotInfo = DotConstant.DOT_COM + DotConstant.DOT_COLON + jsonDot.toString();
		return dotInfo;
	}
}
