/*
 * Declares the requests the weather app can send, covering city lists, weather data, radar and
 * cloud pictures, warnings, subjects, news, weather knowledge, upgrades and research submissions.
 * Every method returns a boolean except sendSubjectDownLoadPic, which returns a String. All but
 * stopRequest take a Context as their first argument.
 */
package com.selrelia.android.weather.operation;

import android.content.Context;

import java.util.ArrayList;

public interface IRequest {

	//发送获取城市列表请求
	public boolean sendUpdateCityListReq(Context context);

	//发送请求获取天气数据 
	public boolean sendGetWeatherReq(Context context, ArrayList<String> pushCityList, int from);

	//获取气象雷达数据
	public boolean sendGetRadarPicReq(Context context);

	//天气组件图片大小请求
	public boolean sendGetPictureWeatherReq(Context context, String uiWidth, String uiHeight);

	//历史天气换洗、气象指数换洗、晾晒指数换洗
	public boolean sendHistroyWeatherReq(Context context, String mIsMainCity, String mCityList);

	//天气预警换洗
	public boolean sendGetWarningReq(Context context);

	//天气云图,新闻换洗数据
	public boolean sendGetNephogramReq(Context context);

	//城市简介换洗 
	public boolean sendGetCityIntroduceReq(Context context, ArrayList<String> pushCityList);

	//获取焦点议题数据请求
	public boolean sendGetWeatherSubjectListReq(Context context, String subjectType, String subjectPosition);

	//专题下载图片
	public String sendSubjectDownLoadPic(Context context, int weatherId, int downLoadType);

	//发送下载图片列表 
	public boolean downLoadWeatherResourse(Context context, ArrayList<Integer> _waitDownLoadFocusList);

	/**
	 * The only method without a Context; what to stop is named by a string.
	 */
	public boolean stopRequest(String target);

	//发送天气心情提交的数据
	public boolean sendRemarkWeatherReq(Context context);

	//发送更新检查请求
	public boolean sendGetUpgradeInfoReq(Context context);

	//发送天气下载id
	public boolean sendPictureWeatherDetalByID(Context context, int dayId);

	/**   发送图片专题 新版本数据请求，图片专题下载*/
	public boolean sendSubjectDownLoadRequest(Context context, int verId, String date, String region, String resourceType, boolean isAutoDownload);

	/**
	 * Forms a pair with sendGetDemandInquiryDataReq below; both take only the Context.
	 */
	public boolean sendDemandInquiryReq(Context context);

	public boolean sendGetDemandInquiryDataReq(Context context);

	public boolean sendResearchSubmit(Context context, String cityId, String content);

	public boolean sendDeleteFiles(Context context, String filePath);

	public boolean sendEspecialResourceRequest(Context context);

	/** 具体天气新闻数据下载请求*/
	public boolean sendWeatherNewsInfo(Context context, int dayId);

	/**  天气新闻下载集合请求*/
	public boolean sendWeatherNewsList(Context context);

	/** 气象知识集合请求*/
	public boolean sendWeatherKnowList(Context context);

	/** 图片素材包详情请求*/
	public boolean sendPictureWeatherDetail(Context context, String imageBagId);

	/** 具体气象知识数据下载请求*/
	public boolean sendWeatherKnowInfo(Context context, int resVerId);

	/**
	 * Takes a city list in the same ArrayList of strings form as sendGetWeatherReq and
	 * sendGetCityIntroduceReq.
	 */
	public boolean sendGetTempMapDate(Context context, ArrayList<String> pushCityList);

	public boolean sendGetCityNewsReq(Context context);

	public boolean sendFunctionResearch(Context context);

}
