/*
 * Stores one JSON upgrade record per application in a private preferences file, keyed by the
 * record's "alias" value. updateSelfInfo creates or refreshes the record for this package, and
 * updateCheckResult later merges the server's answer into it. The download-side methods find
 * records by their "name" field and set the APK fields and the download flag. Every public method
 * is synchronized on the single instance, and each write is committed synchronously.
 */
package com.selrelia.android.appupgrade.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级记录，每个应用一条，以别名为键、JSON 文本为值存在 SharedPreferences "app_upgrade" 中。
 */
public class UpdateDao {
	/**
	 * Created on first use by getInstance. It keeps only the application context, never the
	 * caller's own Context.
	 */
	private static UpdateDao instance;
	private Context mContext;
	private SharedPreferences mPrefs;

	private UpdateDao(Context context) {
		mContext = context.getApplicationContext();
		mPrefs = mContext.getSharedPreferences("app_upgrade", Context.MODE_PRIVATE);
	}

	public static synchronized UpdateDao getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateDao(context);
		}
		return instance;
	}

	/**
	 * 用当前安装的版本更新本应用的记录（别名为包名），出错时返回 null
	 */
	public synchronized App updateSelfInfo() {
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			App app = getAppByAlias(info.packageName);
			// An existing record keeps its server fields, such as newVersion and the download
			// flag; only the installed-version keys are overwritten.
			JSONObject record = app == null ? new JSONObject() : app.record;
			record.put("alias", info.packageName);
			record.put("versionName", info.versionName);
			record.put("versionCode", info.versionCode);
			save(record);
			return new App(record);
		} catch (Exception e) {
			// A missing package and a JSON error both end here, and the caller gets null.
			e.printStackTrace();
			return null;
		}
	}

	public synchronized App getAppByAlias(String alias) {
		// A missing key and unparsable text both give null, so callers cannot tell the two apart.
		String text = mPrefs.getString(alias, null);
		if (text == null) {
			return null;
		}
		try {
			return new App(new JSONObject(text));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 存入升级服务器的回答：needsUpdate、name、versionName(新版本)、size、description、url、force。
	 * 新版本与记录中的不同时，已下载标记清除。
	 */
	public synchronized void updateCheckResult(String alias, JSONObject result) throws JSONException {
		// Requires a record for alias to be saved already, which updateSelfInfo creates.
		JSONObject record = getAppByAlias(alias).record;
		boolean needsUpdate = result.optBoolean("needsUpdate");
		record.put("needsUpdate", needsUpdate);
		// When no update is needed, only the flag changes and the earlier new-version fields stay
		// in the record.
		if (needsUpdate) {
			String newVersion = result.optString("versionName");
			// Example: the record holds newVersion "2.1" and the server answers "2.2", so download
			// becomes false and the older package no longer counts as ready. An answer of "2.1"
			// again leaves the flag as it was.
			if (!newVersion.equals(record.optString("newVersion"))) {
				record.put("download", false);
			}
			record.put("newVersion", newVersion);
			record.put("name", result.optString("name"));
			record.put("size", result.optLong("size"));
			record.put("description", result.optString("description"));
			record.put("url", result.optString("url"));
			record.put("force", result.optBoolean("force"));
		}
		save(record);
	}

	public synchronized void updateApkDir(String fileName, String filePath, String versionName, String packageName) {
		// Matches on the "name" field, not the alias, so every record with that name is updated.
		// Each record is parsed fresh from the preferences, so changes persist only through save.
		for (JSONObject record : records()) {
			if (record.optString("name").equals(fileName)) {
				try {
					record.put("apkPath", filePath);
					record.put("apkVersion", versionName);
					record.put("apkPackage", packageName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				save(record);
			}
		}
	}

	public synchronized void updateApkAlreadyDownload(String fileName, boolean download) {
		for (JSONObject record : records()) {
			if (record.optString("name").equals(fileName)) {
				try {
					record.put("download", download);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				save(record);
			}
		}
	}

	public synchronized List<App> getAppListAlreadyDownload() {
		List<App> list = new ArrayList<App>();
		for (JSONObject record : records()) {
			// records() reparses the stored text, so each App returned wraps its own new
			// JSONObject, and changing it does not touch the stored value.
			if (record.optBoolean("download")) {
				list.add(new App(record));
			}
		}
		return list;
	}

	private List<JSONObject> records() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object value : mPrefs.getAll().values()) {
			try {
				// Every stored value is treated as a JSON string, and one that fails to parse is
				// skipped.
				list.add(new JSONObject((String) value));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	private void save(JSONObject record) {
		// commit writes on the calling thread before returning. The key comes from the record's
		// own alias field, so a record is always saved under that field.
		mPrefs.edit().putString(record.optString("alias"), record.toString()).commit();
	}
}
