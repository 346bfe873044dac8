/*
 * Base class for result callbacks with empty default bodies, so a subclass overrides only the
 * events it needs; ProxyListener calls these methods.
 */
package com.selrelia.android.weather.controller;

import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.RecommendAppBean;
import com.selrelia.android.weather.bean.ResponseBean;

import java.util.ArrayList;

public abstract class Result {
    public void getWeatherData(ArrayList<ResponseBean> beans){};
    public void getCityWeatherReq(int what, CityWeatherInfoBean bean){};
    public void getCityBgReq(int what, String cityid){};
    public void getRecommend(RecommendAppBean b){};
}
