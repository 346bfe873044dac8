/*
 * Read-only view over one upgrade record held as a JSON object. Every getter reads one key through
 * the opt accessors, so a missing key gives an empty string, 0 or false instead of throwing.
 * UpdateDao builds the instances and writes the same keys.
 */
package com.selrelia.android.appupgrade.dao;

import org.json.JSONObject;

/**
 * 一个应用的升级记录，以别名(包名)为键保存在 UpdateDao 中。
 */
public class App {
	/**
	 * UpdateDao reads and changes this same object in place before saving it.
	 */
	final JSONObject record;

	App(JSONObject record) {
		this.record = record;
	}

	public String getAppAlias() {
		return record.optString("alias");
	}

	/** 当前安装的版本号 */
	public int getVersionCode() {
		return record.optInt("versionCode");
	}

	/** 当前安装的版本名 */
	public String getVersionName() {
		return record.optString("versionName");
	}

	public String getName() {
		return record.optString("name");
	}

	public String getNewVersion() {
		return record.optString("newVersion");
	}

	/** 升级包大小，字节 */
	public long getSize() {
		return record.optLong("size");
	}

	public String getDescription() {
		return record.optString("description");
	}

	/** 升级包地址 */
	public String getUrl() {
		return record.optString("url");
	}

	public boolean isNeedsUpdate() {
		return record.optBoolean("needsUpdate");
	}

	/** 升级包已下载并通过签名检查 */
	public boolean isDownload() {
		return record.optBoolean("download");
	}

	/** 强制升级 */
	public boolean isFroce() {
		return record.optBoolean("force");
	}
}
