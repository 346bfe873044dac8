/*
 * Lists the request entry points that Controller implements; in that implementation each takes a
 * Context and runs its work off the caller's thread. In Controller, the boolean methods report
 * whether the arguments passed the null checks and a thread was started, and the void methods
 * start their work unconditionally.
 */
package com.selrelia.android.weather.controller;

import android.content.Context;

import java.util.ArrayList;

public interface IRequest {
    boolean sendGetWeatherReq(final Context context, final ArrayList<String> cityIdList, final int widgetId,
            final boolean isFromWidget);
    
    boolean sendGetWeatherReq(final Context context, final ArrayList<String> cityIdList,
            final boolean needDownloadBackgroundImage);
    boolean sendGetCityWeatherReq(final Context context, final String cityid, final int isForeground,
            final boolean needDownloadBackgroundImage);
    
    boolean sendGetCityBgReq(final Context context, final String cityid, final int isForeground);
    
    boolean sendGetWeatherReqExternal(final Context context, final ArrayList<String> cityIdList, final int widgetId,
            final int isFromWidget);
    
    boolean sendGetWeatherBgReq(final Context context, final String cityid, 
            final int widgetId);
    
    void getStartPage(final Context context);
    
    void getWidgetImage(final Context context);
    
    void getRecommendApps(final Context context, final int num);
    
}
