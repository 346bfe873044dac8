package com.selrelia.android.weather.lbs;

import android.content.Context;

import com.selrelia.android.weather.utils.LocationBean;

/**
 * ******************************************** 地理位置接收定位信息的接口
 * ********************************************
 */
public interface OnLocatedListener {

	/**
	 * LocationBean 具体的定位信息
	 * 
	 * @param context
	 * @param bean
	 * @param isRegular
	 */
	public void onLocated(Context context, LocationBean bean, boolean isRegular);

}
