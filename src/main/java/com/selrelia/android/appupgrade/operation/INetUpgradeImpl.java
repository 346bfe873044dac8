/*
 * Asks the upgrade server whether this package has a newer version, stores the answer and reports
 * it. autoCheckAppsUpdate builds a GET request from the App that UpdateDao.updateSelfInfo returned
 * and blocks on the HTTP call on the caller's thread. It passes the parsed JSON to
 * UpdateDao.updateCheckResult and only then calls the callback, so the callback can read the saved
 * record.
 */
package com.selrelia.android.appupgrade.operation;

import android.content.Context;

import com.selrelia.android.appupgrade.dao.App;
import com.selrelia.android.appupgrade.dao.UpdateDao;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 向升级服务器询问是否有新版本：
 * GET http://upgrade.weatherapi.example/check?package=..&versionCode=..&versionName=..
 * 回答为 JSON {needsUpdate, name, versionName, versionCode, size, description, url, force}。
 */
public class INetUpgradeImpl {
	private static final String CHECK_URL = "http://upgrade.weatherapi.example/check";
	private static INetUpgradeImpl instance;
	private Context mContext;

	private INetUpgradeImpl(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized INetUpgradeImpl getInstance(Context context) {
		if (instance == null) {
			instance = new INetUpgradeImpl(context);
		}
		return instance;
	}

	/**
	 * 阻塞执行。回答先存入 UpdateDao，再回调 updateAppCallback。
	 */
	public void autoCheckAppsUpdate(App self, UpgradeCallback callback) {
		HttpParams params = new BasicHttpParams();
		// Allows 15 seconds to connect and 15 seconds between reads. A new client is made for each
		// check and shut down in finally.
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 15000);
		DefaultHttpClient client = new DefaultHttpClient(params);
		HashMap<String, Boolean> checkResult = new HashMap<String, Boolean>();
		UpgradeException exception = null;
		try {
			// The alias and the version name are URL-encoded as UTF-8, and the integer versionCode
			// is appended as it is.
			String url = CHECK_URL + "?package=" + URLEncoder.encode(self.getAppAlias(), "UTF-8")
					+ "&versionCode=" + self.getVersionCode()
					+ "&versionName=" + URLEncoder.encode(self.getVersionName(), "UTF-8");
			HttpResponse response = client.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != 200) {
				// A status other than 200 is turned into an exception, so it takes the same
				// failure path as network and JSON errors.
				throw new Exception("HTTP " + response.getStatusLine().getStatusCode());
			}
			JSONObject result = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
			UpdateDao.getInstance(mContext).updateCheckResult(self.getAppAlias(), result);
			// The map holds a single entry keyed by the alias, because only this one app is
			// checked.
			checkResult.put(self.getAppAlias(), result.optBoolean("needsUpdate"));
		} catch (Exception e) {
			e.printStackTrace();
			exception = new UpgradeException(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		// On failure the map is passed as null, so callers must test success before reading
		// checkResult.
		callback.updateAppCallback(exception == null, exception == null ? checkResult : null, exception);
	}
}
