/*
 * Fetches a city's weather history for a date range with request code 2011 and turns the JSON
 * reply into a CityHistoryWeatherInfoBean. getHistoryWeather checks connectivity, sends its
 * parameters through Communicate.getCommonResponse, strips special characters from the reply and
 * hands the text to parseResponse. No path shown returns null; callers tell outcomes apart by
 * which bean fields are set.
 */
package com.selrelia.android.weather.operation;

import android.content.Context;
import android.util.Log;

import com.selrelia.android.weather.bean.CityHistoryWeatherInfoBean;
import com.selrelia.android.weather.bean.HistroyDayWeatherInfoBean;
import com.selrelia.android.weather.utils.StringUtils;
import com.selrelia.android.weather.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 历史天气请求操作类
 *  <p>
 *  对应协议2011。
 *  <p>
 */
public class WeatherHistoryInfo {

	/**
	 * Returns an empty bean without parsing when the network is down or no response comes back.
	 * Parse errors are printed and also leave a bean to return.
	 */
	public CityHistoryWeatherInfoBean getHistoryWeather(Context context, String qcityId, String startTime, String endTime, String language) {
	    
	    CityHistoryWeatherInfoBean historyBean = new CityHistoryWeatherInfoBean();
	    if (!SystemUtils.isNetworkActive(context)) {
	        return historyBean;
	    }
        
		Map<String, String> params = new HashMap<String, String>();
        
        params.put("ProcCode", "2011");
        // The parameter keys carry their own "&" and "=" characters, while ProcCode selects the
        // server operation.
        params.put("&city=", qcityId);
        params.put("&Lan=", language);
        params.put("&St=", startTime);
        params.put("&Et=", endTime);
        String getResponse = Communicate.getCommonResponse(context, params);       
        Log.d("zy", "getHistoryWeather getResponse>>" + getResponse);

        if (getResponse == null) {
        	return historyBean;
        } else {
            getResponse = StringUtils.deleteSpecialChar(getResponse);
            Log.d("zy", "getHistoryWeather Response>>" + getResponse);
            try {
                historyBean = parseResponse(getResponse);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
        	return historyBean;
        }
	}

    /** 分析整个文档 */
    private CityHistoryWeatherInfoBean parseResponse(String response) {
    	
    	CityHistoryWeatherInfoBean cityHistoryWeatherInfo = new CityHistoryWeatherInfoBean();
        JSONObject jsonObjectRoot = null;
        JSONObject jsonObjectData = null;
        try {
            jsonObjectRoot = new JSONObject(response);
            // getInt throws when rtnCode is absent or not numeric. That lands in the catch and
            // returns a bean with no fields set.
            int ret = jsonObjectRoot.getInt("rtnCode");        
            cityHistoryWeatherInfo.setRetCode(String.valueOf(ret));
            cityHistoryWeatherInfo.setRtnMsg(jsonObjectRoot.optString("rtnMsg"));
            cityHistoryWeatherInfo.setServerDate(jsonObjectRoot.optString("serverDate"));
            // Only a zero return code leads to the day list. For any other code, the bean carries
            // just the code, message and server date set above.
            if (ret == 0) {
                // A missing or non-array data field throws here. The bean then keeps the code,
                // message and date already set, but no list.
                JSONArray jSONArray = jsonObjectRoot.getJSONArray("data");
                // An empty array leaves the day list unset rather than set to an empty list.
                if ( jSONArray != null && jSONArray.length() > 0 ) {
                	ArrayList<HistroyDayWeatherInfoBean> dayWeatherInfoBeanList = new ArrayList<HistroyDayWeatherInfoBean>();
                    for ( int index = 0 ; index < jSONArray.length() ; index ++ ) {
                    	HistroyDayWeatherInfoBean histroyDayWeatherInfoBean = new HistroyDayWeatherInfoBean();
                        jsonObjectData = jSONArray.getJSONObject(index);
                        // optString yields an empty string for a missing key, so each day field is
                        // non-null, though it may be empty.
                        histroyDayWeatherInfoBean.setAqi(jsonObjectData.optString("aqi"));
                        histroyDayWeatherInfoBean.setDate(jsonObjectData.optString("date"));
                        histroyDayWeatherInfoBean.setFtv(jsonObjectData.optString("ftv"));
                        histroyDayWeatherInfoBean.setHigh(jsonObjectData.optString("high"));
                        histroyDayWeatherInfoBean.setLdt(jsonObjectData.optString("ldt"));
                        histroyDayWeatherInfoBean.setLow(jsonObjectData.optString("low"));
                        histroyDayWeatherInfoBean.setWea(jsonObjectData.optString("wea"));
                        histroyDayWeatherInfoBean.setWeek(jsonObjectData.optString("week"));
                        dayWeatherInfoBeanList.add(histroyDayWeatherInfoBean);
						
					}
                    cityHistoryWeatherInfo.setDayWeatherInfoBeanList(dayWeatherInfoBeanList);
				}
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityHistoryWeatherInfo;    
    }
}
