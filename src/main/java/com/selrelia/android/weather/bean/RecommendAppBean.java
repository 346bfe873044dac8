/*
 * Carries one app recommendation reply: a return code, message and time as strings, plus two lists
 * of RecommendApp. Every field is null until its setter runs, and both lists are stored and
 * returned by reference, not copied.
 */
package com.selrelia.android.weather.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendAppBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String mRetCode;
	private String mRetMsg;
	private String mRetTime;
	/**
	 * The two lists are kept apart; nothing here prevents the same app from appearing in both.
	 */
	private ArrayList<RecommendApp> mPreApps;
	private ArrayList<RecommendApp> mListApps;
	
	public String getRetCode() {
		return mRetCode;
	}
	public void setRetCode(String retCode) {
		this.mRetCode = retCode;
	}
	public String getRetMsg() {
		return mRetMsg;
	}
	public void setRetMsg(String retMsg) {
		this.mRetMsg = retMsg;
	}
	public String getRetTime() {
		return mRetTime;
	}
	public void setRetTime(String retTime) {
		this.mRetTime = retTime;
	}
	public ArrayList<RecommendApp> getPreApps() {
		return mPreApps;
	}
	public void setPreApps(ArrayList<RecommendApp> preApps) {
		this.mPreApps = preApps;
	}
	public ArrayList<RecommendApp> getListApps() {
		return mListApps;
	}
	public void setListApps(ArrayList<RecommendApp> listApps) {
		this.mListApps = listApps;
	}
}
