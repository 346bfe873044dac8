/*
 * Assembles a request parameter string with procType and code both set to 0001, in a buffer local
 * to getInformation.
 */
package com.selrelia.android.weather.operation;

import android.content.Context;

/** 天气指数请求操作类，组装请求参数 */
public class WeatherIndexRequest {
	WeatherIndexRequest(Context context) {
		
	}
	
	public void getInformation() {
        StringBuffer postData = new StringBuffer();

		postData.append("procType=").append("0001");
		
		postData.append("&code=").append("0001");
	}
}
