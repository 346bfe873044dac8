/*
 * Describes one recommended app as serializable fields filled through setters, most of them
 * strings that stay null until set. The download count and mState are primitives that start at 0.
 * The overloaded setAppDetails(RecommendAppDetails) merges a separate details object into this
 * one, copying five fields only when the two app ids match.
 */
package com.selrelia.android.weather.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendApp implements Serializable{


	private static final long serialVersionUID = 1L;
	private String mAppId;
	private String mAppName;
	private String mAppIcon;
	private String mAppPreviewUrl;
	private String mAppDetails;
	private String mAppReason;
	private String mAppCount;
	private String mAppType;
	private String mAppRating;
	private String mAppUrl;
	private String mAppVersion;
	private String mAppVersionCode;
	private String mAppPermission;
	private String mAppCompany;
	private String mAppUpdateTime;
	private String mAppSize;
	private String mAppPakageName;
	private String mAppTag;
	
	private String mAppMd5;
	/**
	 * Null until setAppImages is called; the setter keeps the given list itself, so later changes
	 * to that list show through this bean.
	 */
	private ArrayList<String> mAppImages;
	
	/**
	 * Starts at zero and is stored as a long, unlike the other counts here, which are kept as
	 * text.
	 */
	private long mAppDownload = 0l;
	
	/**
	 * An int that defaults to 0; this class gives its values no meaning and performs no range
	 * check.
	 */
	private int mState;
	

	public ArrayList<String> getAppImages() {
		return mAppImages;
	}

	public void setAppImages(ArrayList<String> mAppImages) {
		this.mAppImages = mAppImages;
	}

	public String getAppDetails() {
		return mAppDetails;
	}

	public void setAppDetails(String mAppDetails) {
		this.mAppDetails = mAppDetails;
	}

	public String getAppUpdateTime() {
		return mAppUpdateTime;
	}

	public void setAppUpdateTime(String mAppUpdateTime) {
		this.mAppUpdateTime = mAppUpdateTime;
	}

	public String getAppCompany() {
		return mAppCompany;
	}

	public void setAppCompany(String mAppCompany) {
		this.mAppCompany = mAppCompany;
	}

	public String getAppPermission() {
		return mAppPermission;
	}

	public void setAppPermission(String mAppPermission) {
		this.mAppPermission = mAppPermission;
	}

	public String getAppVersionCode() {
		return mAppVersionCode;
	}

	public void setAppVersionCode(String mAppVersionCode) {
		this.mAppVersionCode = mAppVersionCode;
	}

	public int getState() {
		return mState;
	}

	public void setState(int mState) {
		this.mState = mState;
	}

	public long getAppDownload() {
		return mAppDownload;
	}

	public void setAppDownload(long mAppDownload) {
		this.mAppDownload = mAppDownload;
	}

	public String getAppVersion() {
		return mAppVersion;
	}

	public void setAppVersion(String mAppVersion) {
		this.mAppVersion = mAppVersion;
	}

	public String getAppMd5() {
		return mAppMd5;
	}

	public void setAppMd5(String mAppMd5) {
		this.mAppMd5 = mAppMd5;
	}

	public String getAppSize() {
		return mAppSize;
	}

	public void setAppSize(String mAppSize) {
		this.mAppSize = mAppSize;
	}

	public String getAppType() {
		return mAppType;
	}

	public void setAppType(String mAppType) {
		this.mAppType = mAppType;
	}

	public String getAppTag() {
		return mAppTag;
	}

	public void setAppTag(String mAppTag) {
		this.mAppTag = mAppTag;
	}

	public String getAppPakageName() {
		return mAppPakageName;
	}

	public void setAppPakageName(String mAppPakageName) {
		this.mAppPakageName = mAppPakageName;
	}

	public String getAppPreviewUrl() {
		return mAppPreviewUrl;
	}

	public void setAppPreviewUrl(String mAppPreviewUrl) {
		this.mAppPreviewUrl = mAppPreviewUrl;
	}

	public String getAppName() {
		return mAppName;
	}

	public void setAppName(String mAppName) {
		this.mAppName = mAppName;
	}

	public String getAppIcon() {
		return mAppIcon;
	}

	public void setAppIcon(String mAppIcon) {
		this.mAppIcon = mAppIcon;
	}

	public String getAppReason() {
		return mAppReason;
	}

	public void setAppReason(String mAppReason) {
		this.mAppReason = mAppReason;
	}

	/**
	 * The getter is named getmAppCount while the setter is setAppCount, so callers must use these
	 * exact names.
	 */
	public String getmAppCount() {
		return mAppCount;
	}

	public void setAppCount(String mAppCount) {
		this.mAppCount = mAppCount;
	}

	public String getAppRating() {
		return mAppRating;
	}

	public void setAppRating(String mAppRating) {
		this.mAppRating = mAppRating;
	}

	public String getAppId() {
		return mAppId;
	}

	public void setAppId(String mAppId) {
		this.mAppId = mAppId;
	}

	public String getAppUrl() {
		return mAppUrl;
	}

	public void setAppUrl(String mAppUrl) {
		this.mAppUrl = mAppUrl;
	}
	
	/**
	 * Returns -1 when the argument is null or its id is null or empty, and 0 otherwise. For
	 * example, this id "abc" with details id "ABC" copies company, details, images, permission and
	 * update time; details id "" returns -1 and copies nothing.
	 */
	public int setAppDetails(RecommendAppDetails app) {
		// TextUtils.isEmpty treats both null and "" as empty, so one test covers both cases before
		// getAppId is used.
		if(app == null || TextUtils.isEmpty(app.getAppId()))
			return -1;
		String appId = app.getAppId();
		// The compare ignores case; if this bean's own id is null, equalsIgnoreCase returns false
		// and nothing is copied.
		if(appId.equalsIgnoreCase(this.getAppId())) {
			this.setAppCompany(app.getAppCompany());
			this.setAppDetails(app.getAppDetails());
			// The images list is assigned by reference, so both objects then share the same list.
			this.setAppImages(app.getAppImages());
			this.setAppPermission(app.getAppPermission());
			this.setAppUpdateTime(app.getAppUpdateTime());
		}
		// Also reached when the ids differ, so a return of 0 does not mean any field was copied.
		return 0;
	}

}
