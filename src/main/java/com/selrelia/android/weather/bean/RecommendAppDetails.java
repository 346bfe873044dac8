/*
 * Holds the extra detail fields for one app, keyed by mAppId, and all of them are null until set.
 * RecommendApp.setAppDetails reads this object, rejecting it when mAppId is null or empty, and
 * copies the other five fields only when the ids match ignoring case.
 */
package com.selrelia.android.weather.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendAppDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This id is what RecommendApp.setAppDetails matches against; if it is null or empty, none of
	 * these fields are ever copied.
	 */
	private String mAppId;
	private ArrayList<String> mAppImages;
	private String mAppDetails;
	private String mAppUpdateTime;
	private String mAppCompany;
	private String mAppPermission;
	
	public String getAppId() {
		return mAppId;
	}
	public void setAppId(String appId) {
		this.mAppId = appId;
	}
	public ArrayList<String> getAppImages() {
		return mAppImages;
	}
	public void setAppImages(ArrayList<String> appImages) {
		this.mAppImages = appImages;
	}
	public String getAppDetails() {
		return mAppDetails;
	}
	public void setAppDetails(String appDetails) {
		this.mAppDetails = appDetails;
	}
	public String getAppUpdateTime() {
		return mAppUpdateTime;
	}
	public void setAppUpdateTime(String appUpdateTime) {
		this.mAppUpdateTime = appUpdateTime;
	}
	public String getAppCompany() {
		return mAppCompany;
	}
	public void setAppCompany(String appCompany) {
		this.mAppCompany = appCompany;
	}
	public String getAppPermission() {
		return mAppPermission;
	}
	public void setAppPermission(String appPermission) {
		this.mAppPermission = appPermission;
	}
}
