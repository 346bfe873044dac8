/*
 * Fetches a list of themes from the server with request code "2005", parses the JSON "data" array
 * into ThemeBean objects and saves any non-empty result through DbManager.createTheme. getThemes
 * is the entry point and calls parseResponse, which is used only from it. An empty list is
 * returned when the network is inactive, the response is null or nothing parses.
 */
package com.selrelia.android.weather.operation;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.weather.bean.ThemeBean;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.LogUtils;
import com.selrelia.android.weather.utils.StringUtils;
import com.selrelia.android.weather.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherSubjectInfo {

	public ArrayList<ThemeBean> getThemes(Context context, String isAll,
			int mCount) {

		ArrayList<ThemeBean> themeList = new ArrayList<ThemeBean>();
		// 判断网络
		boolean isNetworkActive = SystemUtils.isNetworkActive(context);
		if (!isNetworkActive) {
			return themeList;
		}

		Map<String, String> parmMap = null;
		parmMap = new HashMap<String, String>();
		// serupdtime starts as null and is never assigned before the check below, so the
		// update-time parameter sent is always "0".
		String serupdtime = null;
		

		if (TextUtils.isEmpty(serupdtime)) {
			serupdtime = "0";
		}

		parmMap.clear();
		parmMap.put("&seruptime=", serupdtime);
		parmMap.put("ProcCode", "2005");
		parmMap.put("&rec=", isAll);
		parmMap.put("&count=", String.valueOf(mCount));

		String response = Communicate.getCommonResponse(context, parmMap);
		LogUtils.v("0001", "getResponse>>" + response);

		if (response == null) {
			return themeList;
		}

		response = StringUtils.deleteSpecialChar(response);
		try {
			// parseResponse catches its own JSONException, so it returns an empty or partly filled
			// list rather than throwing.
			themeList = parseResponse(response);

		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean updateFlag = false;
		// updateFlag is true only for a count of zero or less: mCount 10 gives false, mCount 0
		// gives true; the flag is passed to createTheme.
		if (mCount > 0) {
			updateFlag = false;
		} else {
			updateFlag = true;
		}

		if (themeList != null && themeList.size() > 0) {
			DbManager dbManager = (DbManager) DbManager.getInstance(context);
			dbManager.createTheme(themeList, updateFlag);
		}
		return themeList;
	}

	private ArrayList<ThemeBean> parseResponse(String response) {
		ArrayList<ThemeBean> themeList = new ArrayList<ThemeBean>();
		
		try {
			JSONObject jsonObject = new JSONObject(response);
			
			int retCode = jsonObject.getInt("rtnCode");
			JSONArray dataArray = jsonObject.getJSONArray("data");
			
			
			// Entries are read only for rtnCode 0 with a non-empty array. A missing "rtnCode" or
			// "data" key throws JSONException, which leaves the list empty. optString turns any
			// missing field into "".
			if (retCode == 0 && dataArray != null && dataArray.length() > 0) {
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject object = dataArray.getJSONObject(i);
					
					ThemeBean theme = new ThemeBean();
					
					theme.setmThemeId(object.optString("id"));
					theme.setmThemeName(object.optString("name"));
					theme.setmHot(object.optString("hot"));
					theme.setmDesc(object.optString("desc"));
					theme.setmUrl(object.optString("url"));
					theme.setmRank(object.optString("rank"));
					theme.setmUser(object.optString("count"));
					theme.setmRecommended(object.optString("recommend"));
					
					themeList.add(theme);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return themeList;
	}

	
}
