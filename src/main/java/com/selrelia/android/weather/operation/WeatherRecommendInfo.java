/*
 * Fetches a list of recommended apps, fetches one app's details and reports an app's state to the
 * server, using request codes 2007, 2008 and 2009 through Communicate.getCommonResponse. The list
 * and detail calls check connectivity, send their parameters, strip special characters from the
 * reply and parse the JSON into RecommendAppBean or RecommendAppDetails. They return an empty bean
 * on no network, no response or a parse error. getRecommendListAsync makes the same list request
 * but hands the bean to ProxyListener instead of returning it. updateAppState runs its request on
 * a new thread and only logs the reply.
 */
package com.selrelia.android.weather.operation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selrelia.android.weather.bean.RecommendApp;
import com.selrelia.android.weather.bean.RecommendAppBean;
import com.selrelia.android.weather.bean.RecommendAppDetails;
import com.selrelia.android.weather.controller.ProxyListener;
import com.selrelia.android.weather.utils.LogUtils;
import com.selrelia.android.weather.utils.StringUtils;
import com.selrelia.android.weather.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherRecommendInfo {

	/**
	 *推荐应用列表信息
	 */
	public RecommendAppBean getRecommendList(Context context, int mCount) {
		// The request runs on the calling thread and blocks it until Communicate returns.
		RecommendAppBean mRecommendAppBean = new RecommendAppBean();
		if(!SystemUtils.isNetworkActive(context))
		{
			return mRecommendAppBean;
		}

		Map<String, String> parmMap = new HashMap<String, String>();
		String mSeruptime = null;
		// mSeruptime is null at this point, so seruptime is always sent as "0".
		if (TextUtils.isEmpty(mSeruptime)) {
			mSeruptime = "0";
		}
		
		parmMap.clear();
		parmMap.put("&seruptime=",mSeruptime);
		parmMap.put("ProcCode", "2007");
		// The count goes as decimal text, for example 5 becomes "5".
		parmMap.put("&Count=", String.valueOf(mCount));
		String response = Communicate.getCommonResponse(context, parmMap);
		LogUtils.v("0001", "getResponse>>" + response);
		if (response == null) {
			return mRecommendAppBean;
		} else {
			response = StringUtils.deleteSpecialChar(response);
			Log.d("haozi", "recommend Response>>" + response);
			try {
				mRecommendAppBean = parseResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mRecommendAppBean;
		}
	}

	/**
	 * @param context
	 * @param mCount 应用个数
	 */
	public void getRecommendListAsync(Context context, int mCount) {
		// The request runs on the calling thread. On every return path the bean goes to
		// ProxyListener.getIns().getRecommend instead of being returned.
		RecommendAppBean mRecommendAppBean = new RecommendAppBean();
		if(!SystemUtils.isNetworkActive(context))
		{
			// -1 marks no network and -2 below marks no response, while a parsed reply carries the
			// server's own rtnCode.
			mRecommendAppBean.setRetCode("-1");
			ProxyListener.getIns().getRecommend(mRecommendAppBean);
			return ;
		}

		Map<String, String> parmMap = new HashMap<String, String>();
		String mSeruptime = null;
		if (TextUtils.isEmpty(mSeruptime)) {
			mSeruptime = "0";
		}
		
		parmMap.clear();
		parmMap.put("&seruptime=",  mSeruptime);
		parmMap.put("ProcCode", "2007");
		parmMap.put("&Count=", String.valueOf(mCount));
		String response = Communicate.getCommonResponse(context, parmMap);
		LogUtils.v("0001", "getResponse>>" + response);
		if (response == null) {
			mRecommendAppBean.setRetCode("-2");
			ProxyListener.getIns().getRecommend(mRecommendAppBean);
			return ;
		} else {
			response = StringUtils.deleteSpecialChar(response);
			try {
				mRecommendAppBean = parseResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ProxyListener.getIns().getRecommend(mRecommendAppBean);
			return;
		}
	}

	   /**
	    * Reads rtnCode, rtnMsg and serverDate first, then data with its pre and others arrays,
	    * before checking the return code. A reply that has rtnCode but lacks data, pre or others
	    * therefore throws JSONException. It then yields a bean holding only the code, message and
	    * time.
	    */
	   private RecommendAppBean parseResponse(String response) {
	    	
		    RecommendAppBean mRecommendAppBean = new RecommendAppBean();
	        JSONObject jsonObjectRoot = null;
	        JSONObject jsonObjectData = null;
	        try {
	            jsonObjectRoot = new JSONObject(response);
	            int ret = jsonObjectRoot.getInt("rtnCode");        
	            mRecommendAppBean.setRetCode(String.valueOf(ret));
	            mRecommendAppBean.setRetMsg(jsonObjectRoot.optString("rtnMsg"));
	            mRecommendAppBean.setRetTime(jsonObjectRoot.optString("serverDate"));
	            jsonObjectData = jsonObjectRoot.getJSONObject("data");
	            JSONArray mPreArray = jsonObjectData.getJSONArray("pre");
	            JSONArray mListArray = jsonObjectData.getJSONArray("others");
	            // With a nonzero code, both app lists stay unset even when the arrays are present.
	            if (ret == 0) {
	            	ArrayList<RecommendApp> mPreApps = new ArrayList<RecommendApp>();
	                // Each non-empty array becomes its own list: pre goes to setPreApps and others
	                // to setListApps. An empty array leaves that list unset.
	                if ( mPreArray != null && mPreArray.length() > 0 ) {
	                    for ( int index = 0 ; index < mPreArray.length() ; index ++ ) {
	    	                JSONObject object = mPreArray.getJSONObject(index);
	    	                RecommendApp mApp = new RecommendApp();
	    	                // Fields come from short server keys, for example dc to the count,
	    	                // tjly to the reason, com to the package name and dl to the url.
	    	                // optString gives an empty string for any absent key.
	    	                mApp.setAppId(object.optString("id"));
	    	                mApp.setAppName(object.optString("name"));
	    	                mApp.setAppMd5(object.optString("md5"));
	    	                mApp.setAppIcon(object.optString("icon"));
	    	                mApp.setAppRating(object.optString("rank"));
	    	                mApp.setAppCount(object.optString("dc"));
	    	                mApp.setAppPreviewUrl(object.optString("pic"));
	    	                mApp.setAppSize(object.optString("size"));
	    	                mApp.setAppVersionCode(object.optString("verCode"));
	    	                mApp.setAppReason(object.optString("tjly"));
	    	                mApp.setAppPakageName(object.optString("com"));
	    	                mApp.setAppVersion(object.optString("cr"));
	    	                mApp.setAppTag(object.optString("tag"));
	    	                mApp.setAppType(object.optString("type"));
	    	                mApp.setAppUrl(object.optString("dl"));
	    	                mPreApps.add(mApp);
						}
	                    mRecommendAppBean.setPreApps(mPreApps);
					}
	                
	                ArrayList<RecommendApp> mListApps = new ArrayList<RecommendApp>();
	                if ( mListArray != null && mListArray.length() > 0 ) {
	                    for ( int index = 0 ; index < mListArray.length() ; index ++ ) {
	    	                // The others entries map the same keys to the same setters as the pre
	    	                // entries above.
	    	                JSONObject object = mListArray.getJSONObject(index);
	    	                RecommendApp mApp = new RecommendApp();
	    	                mApp.setAppId(object.optString("id"));
	    	                mApp.setAppName(object.optString("name"));
	    	                mApp.setAppMd5(object.optString("md5"));
	    	                mApp.setAppIcon(object.optString("icon"));
	    	                mApp.setAppRating(object.optString("rank"));
	    	                mApp.setAppCount(object.optString("dc"));
	    	                mApp.setAppPreviewUrl(object.optString("pic"));
	    	                mApp.setAppSize(object.optString("size"));
	    	                mApp.setAppReason(object.optString("tjly"));
	    	                mApp.setAppPakageName(object.optString("com"));
	    	                mApp.setAppVersionCode(object.optString("verCode"));
	    	                mApp.setAppVersion(object.optString("cr"));
	    	                mApp.setAppTag(object.optString("tag"));
	    	                mApp.setAppType(object.optString("type"));
	    	                mApp.setAppUrl(object.optString("dl"));
	    	                mListApps.add(mApp);
						}
	                    mRecommendAppBean.setListApps(mListApps);
					}
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return mRecommendAppBean;    
	    }
	   
	   /**
	    * Same flow as getRecommendList, but with code 2008 and the app id. The empty details bean
	    * comes back on no network, no response or a parse error.
	    */
	   public RecommendAppDetails getRecommendDetails(Context context, String mAppId) {
			RecommendAppDetails mRecommendAppBean = new RecommendAppDetails();
			if(!SystemUtils.isNetworkActive(context))
			{
				return mRecommendAppBean;
			}

			Map<String, String> parmMap = new HashMap<String, String>();
			String mSeruptime = null;
			if (TextUtils.isEmpty(mSeruptime)) {
				mSeruptime = "0";
			}
			
			parmMap.clear();
			parmMap.put("&seruptime=",  mSeruptime);
			parmMap.put("ProcCode", "2008");
			// String.valueOf turns a null id into the text "null" before it is sent.
			parmMap.put("&Id=", String.valueOf(mAppId));
			String response = Communicate.getCommonResponse(context, parmMap);
			LogUtils.v("0001", "getResponse>>" + response);
			if (response == null) {
				return mRecommendAppBean;
			} else {
				response = StringUtils.deleteSpecialChar(response);
				Log.d("haozi", "recommend details Response>>" + response);
				try {
					mRecommendAppBean = parseDetailResponse(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mRecommendAppBean;
			}
		}
	   
	   /**
	    * Unlike parseResponse, no return code or message is stored. A caller therefore cannot tell
	    * a nonzero rtnCode from a failed parse by the bean alone.
	    */
	   private RecommendAppDetails parseDetailResponse(String response) {
	    	
		   RecommendAppDetails mRecommendAppBean = new RecommendAppDetails();
	        JSONObject jsonObjectRoot = null;
	        JSONObject jsonObjectData = null;
	        try {
	            jsonObjectRoot = new JSONObject(response);
	            int ret = jsonObjectRoot.getInt("rtnCode");        
	            jsonObjectData = jsonObjectRoot.getJSONObject("data");
	            // The pics array is read before the return-code check. A reply without data or
	            // pics throws and yields an empty details bean.
	            JSONArray mImagesArray = jsonObjectData.getJSONArray("pics");
	            if (ret == 0) {
	            	mRecommendAppBean.setAppId(jsonObjectData.optString("id"));
	            	mRecommendAppBean.setAppCompany(jsonObjectData.optString("comp"));
	            	mRecommendAppBean.setAppDetails(jsonObjectData.optString("desc"));
	            	mRecommendAppBean.setAppUpdateTime(jsonObjectData.optString("ud"));
	            	mRecommendAppBean.setAppPermission(jsonObjectData.optString("auth"));
	            	mRecommendAppBean.setAppCompany(jsonObjectData.optString("comp"));
	            	
	                // An empty pics array still sets an empty image list, whereas parseResponse
	                // leaves empty arrays unset. Each element is stored in its string form via
	                // optString(index).
	                if (mImagesArray != null ) {
	                	int length = mImagesArray.length();
	                	ArrayList<String> mImages = new ArrayList<String>();
	                    for (int index = 0 ; index < length ; index ++ ) {
	    	                mImages.add(mImagesArray.optString(index));
						}
	                    mRecommendAppBean.setAppImages(mImages);
					}
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return mRecommendAppBean;   
	    }
	   
	   /**
	    * Returns at once, and each call starts a new thread for the request. The response is only
	    * logged, so callers get no result or error back.
	    */
	   public void updateAppState(final Context context, final String mId, final int state, final String oldVersion, final String newVersion) {
		   new Thread() {
			   public void run() {
				   Map<String, String> parmMap = new HashMap<String, String>();
					String mSeruptime = null;
					if (TextUtils.isEmpty(mSeruptime)) {
						mSeruptime = "0";
					}
					
					parmMap.clear();
					parmMap.put("&seruptime=",  mSeruptime);
					parmMap.put("ProcCode", "2009");
					parmMap.put("&Id=", mId);
					// The state goes as decimal text under Status, and the old and new version
					// strings are sent as given.
					parmMap.put("&Status=", String.valueOf(state));
					parmMap.put("&OldVer=", oldVersion);
					parmMap.put("&NewVer=", newVersion);
					String response = Communicate.getCommonResponse(context, parmMap);
					Log.d("haozi", "update download state :" + response);
			   }
		   }.start();
	   }
}
