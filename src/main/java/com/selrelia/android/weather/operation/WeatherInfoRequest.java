/*
 * Fetches weather, city background images and startup-image and city-database metadata from a
 * server through Communicate, parses the JSON replies, and saves each parsed part through
 * DbManager. Results go back to callers through ProxyListener callbacks, and also go out as
 * broadcasts, delayed messages and notifications. Instance flags coordinate the entry points:
 * bIsBusyBoolean gates the weather refreshes, mIsRefreshResource gates background fetches, and
 * isParsingXml makes a nested parserResponse return an empty result. Each refresh first calls
 * clearLastWarnings. It then lets parserResponse append newly seen warnings to mWarningBeans for
 * every city, and finally passes that list to showWarnMessage. Image and database files are
 * downloaded asynchronously by the network framework, and their listeners finish the work later.
 */
package com.selrelia.android.weather.operation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.selrelia.android.net.beans.RequestBean;
import com.selrelia.android.net.beans.ResponseBodyBean;
import com.selrelia.android.net.download.DownLoadManager;
import com.selrelia.android.net.exceptions.NFSException;
import com.selrelia.android.net.logic.INetFrameworksLogic;
import com.selrelia.android.net.logic.NetFameworksImpl;
import com.selrelia.android.weather.R;
import com.selrelia.android.weather.activity.WarningActivity;
import com.selrelia.android.weather.bean.ActualBean;
import com.selrelia.android.weather.bean.CityBean;
import com.selrelia.android.weather.bean.CityBgBean;
import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.DataBean;
import com.selrelia.android.weather.bean.ExpBean;
import com.selrelia.android.weather.bean.FirstBean;
import com.selrelia.android.weather.bean.ForecastBean;
import com.selrelia.android.weather.bean.MyCityBean;
import com.selrelia.android.weather.bean.PmBean;
import com.selrelia.android.weather.bean.ResponseBean;
import com.selrelia.android.weather.bean.WarningBean;
import com.selrelia.android.weather.beans.City;
import com.selrelia.android.weather.controller.Controller;
import com.selrelia.android.weather.controller.ProxyListener;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.Blur;
import com.selrelia.android.weather.utils.DateUtils;
import com.selrelia.android.weather.utils.FileUtils;
import com.selrelia.android.weather.utils.InvariantUtils;
import com.selrelia.android.weather.utils.LogTool;
import com.selrelia.android.weather.utils.LogUtils;
import com.selrelia.android.weather.utils.MessageUtils;
import com.selrelia.android.weather.utils.NotifityUtils;
import com.selrelia.android.weather.utils.PreferencesUtils;
import com.selrelia.android.weather.utils.StringUtils;
import com.selrelia.android.weather.utils.SystemUtils;
import com.selrelia.android.weather.view.MemoryView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @Title: WeatherInfoRequest.java 
 * @Package com.selrelia.android.weather.operation 
 * @Description: 天气信息请求
 */
public class WeatherInfoRequest {
	
	private final String LOG_TAG = "WeatherInfoRequest";//日志标志
	/**
	 * Database file name, used both for the downloaded copy in FileUtils.getCityDbPath and for the
	 * installed copy under the app's databases folder.
	 */
	static final String DATABASE_CITY_NAME = "CityProvider.db"; //城市数据库名称
	/** datas**/
	private ArrayList<String> cityList= null;
	/** 上下文Activity或者Service环境的Context **/
	private Context context = null;
	/** 最大下载重试次数 **/
	private static final int download_max_count = 3;
	/** 正在请求标志,避免其他请求重复突发 **/
	private Boolean bIsBusyBoolean = false;

	/** 背景 **/
	private boolean mIsRefreshResource = false;

	/**预警信息**/
	private boolean isWarning = false;
	/**
	 * Warning ids already stored in the database. setWarningIds reloads the set at the start of
	 * every parse, and parserResponse uses it to tell new warnings from ones seen before.
	 */
	private HashSet<String> mWarningIdSet = new HashSet<String>();
	/**
	 * Warnings whose id was not yet known when parsed; showWarnMessage notifies about these after
	 * a refresh. The list is emptied only by clearLastWarnings, so it accumulates across every
	 * city parsed in one refresh.
	 */
	private ArrayList<WarningBean> mWarningBeans = new ArrayList<WarningBean>();
	private boolean isWarningSet = false;
	/**
	 * Set while parserResponse runs; a call that finds it set returns an empty ResponseBean
	 * instead of parsing.
	 */
	private boolean isParsingXml = false;

	/**
	 * Keeps the application context so the object can outlive the caller's Activity or Service;
	 * cityList stays null until a refresh assigns it.
	 */
	public WeatherInfoRequest(Context context) {
		this.context = context.getApplicationContext();

	}

	/**
	 * Wraps the single city id in a one-element list so the list-based code paths can use it.
	 */
	public WeatherInfoRequest(String city_id,Context context) {
		this.context = context.getApplicationContext();
		ArrayList<String> value = new ArrayList<String>();
		value.add(city_id);
		cityList = value;

	}
	
	/**
	 * 构造函数
	 * 
	 * @param bundle 城市列表
	 * @param context 上下文环境
	 */
	public WeatherInfoRequest(ArrayList<String> bundle,Context context) {
		// The list is stored as given, not copied, so later changes made by the caller are visible
		// here.
		this.context = context.getApplicationContext();
		cityList = bundle;

	}

	/**
	 * 清除上一次预警信息
	 * @param context 上下文环境
	 */
	public void clearLastWarnings(Context context) {
		// Without this clear, warnings collected in an earlier refresh would be notified again,
		// because parserResponse only appends to the list. Notification id 1 is the same id that
		// showWarnMessage posts under.
		mWarningBeans.clear();
		NotifityUtils.closeNotifityMsg(context, 1);
	}

	/**
	 * Joins ids with a trailing slash for logging, e.g. ["101","102"] gives "101/102/"; a null or
	 * empty list gives "".
	 */
	private String getArrayValues(ArrayList<String> citys) {
		StringBuffer buffer = new StringBuffer();
		if (citys != null && citys.size()>0) {
			for (String id : citys) {
				buffer.append(id).append("/");
			}
		}
		return buffer.toString();
	}

	/**
	 * 获取天气数据
	 * @param cityBeans 城市数据集合
	 * @param index 当前城市
	 * @param needDownload 是否需要下载背景
	 */
	public void getInfomation(ArrayList<String> cityBeans, int index, boolean needDownload) {
		// Requests the city at index first and reports it on its own through getCityWeatherReq. It
		// then requests every other city from the last to the first and hands those results to
		// getWeatherData in one list. When a refresh is already marked busy, the whole call does
		// nothing.
		try{
			if (bIsBusyBoolean == false){
				boolean bNoitify = false;

				// Clears last run's warnings before any parsing, so mWarningBeans ends up holding
				// only warnings found in this run.
				clearLastWarnings(context);
				StringBuffer logBuffer = new StringBuffer();
				bIsBusyBoolean = true;
				Log.d("WeatherDebug", "getInfomation all: " + cityBeans.toString());


				boolean success = false;
				Map<String, String> parmMap = new HashMap<String, String>();
				cityList = cityBeans;
				// Element [2] of the stack trace is the caller's frame, so the log line is
				// prefixed with the caller's line number.
				LogTool.getIns(context).d("icmweather", Thread.currentThread().getStackTrace()[2].getLineNumber() + "request weather info: " + getArrayValues(cityBeans)+"download: "+needDownload);

				ArrayList<ResponseBean> resultBeans = new ArrayList<ResponseBean>();
				// An index at or beyond the list size skips the single-city callback entirely. A
				// negative index makes get throw, which ends the call in the outer catch.
				if (index < cityList.size()) {
					ResponseBean result = new ResponseBean();
					String cityCode = cityList.get(index);
						if (!TextUtils.isEmpty(cityCode)) {
							// getMycity is used without a null check; a null row throws here and
							// the whole refresh ends in the outer catch.
							MyCityBean bean = DbManager.getInstance(context).getMycity(cityCode);
							// The city's stored extend2 value is sent as seruptime; a null or
							// empty value sends "0".
							String update = bean.getCity_extend2();
							String serupdtime = "0";
							if (!TextUtils.isEmpty(update)) {
								serupdtime = update;
							}
							if (serupdtime == null) {
								serupdtime = "";
							}


						parmMap.clear();
						// The map keys keep their leading "&" and trailing "=" and are handed to
						// Communicate.getResponse unchanged; the same key spelling is used by
						// every weather request in this class.
						parmMap.put("&city=", cityCode);
						parmMap.put("&seruptime=", serupdtime);
						parmMap.put("ProcCode", "0001");

						String response = com.selrelia.android.weather.operation.Communicate
								.getResponse(context, parmMap);
						LogUtils.v("0001", "getResponse>>" + response);

						// The raw response goes into the log buffer only while
						// SystemUtils.isHttpLoging is on.
						if (SystemUtils.isHttpLoging){
							logBuffer.append("--");
							logBuffer.append(response);
							logBuffer.append("--");
						}

						if (response != null) {
							// Strips characters with StringUtils.deleteSpecialChar before the text
							// reaches the JSON parser.
							response = StringUtils.deleteSpecialChar(response);

							try {
								// parserResponse never returns null. When it throws, result keeps
								// the empty ResponseBean created above, so the non-null branch
								// below still runs and marks success.
								result = parserResponse(response);
							} catch (IOException e) {

								SendMessage.sendLocalFailedMessage("0001", cityCode);

								e.printStackTrace();
							} catch (Exception e) {

								SendMessage.sendLocalFailedMessage("0001", cityCode);

								e.printStackTrace();
							}
							CityWeatherInfoBean cityWeatherInfoBean = null;
							if (result != null) {
								success = true;
								result.setmServerDate(System.currentTimeMillis());
								result.setResultCode(0);
								try {
									// get(0) on an empty list throws, which is caught and leaves
									// the bean null. This happens, for example, when
									// parserResponse returned early because another parse was
									// running.
									cityWeatherInfoBean = result.getmCityWeatherList().get(0);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (cityWeatherInfoBean != null) {
								// Attaches the city's database row and name to the weather bean,
								// so the receiver gets both in one object.
								CityBean cityBean = DbManager.getInstance(context).getCity(cityWeatherInfoBean.getmCityId());
								if (cityBean != null) {
									// 查询天气同时返回当前城市数据
									cityWeatherInfoBean.setmCityBean(cityBean);
									cityWeatherInfoBean.setmCityName(cityBean.getCity_name());
								}
							}

							// Reports code 0 whenever a response arrived, even if the bean is
							// still null after parsing.
							ProxyListener.getIns().getCityWeatherReq(0, cityWeatherInfoBean);
							// Records that the single-city callback has been made, so the -1
							// fallback just below is skipped.
							bNoitify = true;
							bIsBusyBoolean = false;

							ArrayList<CityWeatherInfoBean> values = new ArrayList<CityWeatherInfoBean>();
							if (cityWeatherInfoBean != null) {
								values.add(cityWeatherInfoBean);
							}
						}
						if (!bNoitify) {
							// No response at all for the chosen city: report -1 with an empty
							// bean.
							ProxyListener.getIns().getCityWeatherReq(-1, new CityWeatherInfoBean());
						}
					} else {
						// The chosen city id is empty: report -1 with an empty bean without making
						// a request.
						ProxyListener.getIns().getCityWeatherReq(-1, new CityWeatherInfoBean());
					}
				}
				// Walks the list backwards and skips the city already handled. Example: with
				// cities [A,B,C] and index 1, B is reported alone first, then C and A are
				// requested, and resultBeans holds [C, A].
				for (int i = cityList.size() - 1; i >= 0; i--) {

					if (i != index) {
						ResponseBean result = new ResponseBean();

						String cityCode = cityList.get(i);

						if (cityCode != null && !cityCode.equals("")) {
							MyCityBean bean = DbManager.getInstance(context).getMycity(cityCode);
							String update = bean.getCity_extend2();
							String serupdtime = "0";
							if (!TextUtils.isEmpty(update)) {
								serupdtime = update;
							}
							if (serupdtime == null) {
								serupdtime = "";
							}


							parmMap.clear();
							parmMap.put("&city=", cityCode);
							parmMap.put("&seruptime=", serupdtime);
							parmMap.put("ProcCode", "0001");
							String response = com.selrelia.android.weather.operation.Communicate
									.getResponse(context, parmMap);
							LogUtils.v("0001", "getResponse>>" + response);

							if (response != null) {
								response = StringUtils.deleteSpecialChar(response);

								if (SystemUtils.isHttpLoging){
									logBuffer.append("--");
									logBuffer.append(response);
									logBuffer.append("--");
								}

								try {
									result = parserResponse(response);
								} catch (IOException e) {

									SendMessage.sendLocalFailedMessage("0001", cityCode);

									e.printStackTrace();
									// An IOException skips this city, so nothing is added to
									// resultBeans and the list can be shorter than the number of
									// cities. Any other exception falls through, and the empty
									// bean is added.
									continue;
								} catch (Exception e) {

									SendMessage.sendLocalFailedMessage("0001", cityCode);

									e.printStackTrace();
								}
								CityWeatherInfoBean cityWeatherInfoBean = null;
								if (result != null) {
									result.setmServerDate(System.currentTimeMillis());
									result.setResultCode(0);
									try {
										cityWeatherInfoBean = result.getmCityWeatherList().get(0);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (cityWeatherInfoBean != null) {
										CityBean cityBean = DbManager.getInstance(context).getCity(cityWeatherInfoBean.getmCityId());
										if (cityBean != null) {
											// 查询天气同时返回当前城市数据
											cityWeatherInfoBean.setmCityBean(cityBean);
											cityWeatherInfoBean.setmCityName(cityBean.getCity_name());
										}
									}


									// resultBeans gets one entry per city that answered, in the
									// reverse order of the loop.
									resultBeans.add(result);

									success = true;
								} else {
									resultBeans.add(new ResponseBean());

									success = false;
								}
								// Each city's outcome goes into the log buffer as "--true&&" or
								// "--false&&".
								logBuffer.append("--");
								logBuffer.append(success);
								logBuffer.append("&&");

								bIsBusyBoolean = false;

								ArrayList<CityWeatherInfoBean> values = new ArrayList<CityWeatherInfoBean>();
								if (cityWeatherInfoBean != null) {
									values.add(cityWeatherInfoBean);
								}
							}
						}
					}
				}
				// Delivers every non-index city's result at once, after all of their requests have
				// finished.
				ProxyListener.getIns().getWeatherData(resultBeans);


				bIsBusyBoolean = false;
				LogTool.getIns(context).d(LOG_TAG, Thread.currentThread().getStackTrace()[2].getLineNumber() + "getInfomation list :" + logBuffer.toString());

				// An active network forces success, so update_time is written and the notification
				// is refreshed even if every parse failed.
				if (SystemUtils.isNetworkActive(context)){
					success = true;
				}

				// The notification for the default city is built from the weather stored in the
				// database, which parserResponse has just written. It is shown only when the
				// default city was part of this refresh.
				if (success) {
					// 更新时间
					DbManager.getInstance(context).updateSetValue("update_time",
							String.valueOf(System.currentTimeMillis()));
					try{

						String defaultCity = DbManager.getInstance(context).getMyCityIdDefault();
						if (cityList.contains(defaultCity)) {
							CityWeatherInfoBean bean = DbManager.getInstance(context).getCityWthInfo(defaultCity);
							NotifityUtils.showWeatherNoticition(context, bean);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				/* 预警信息显示 */
				if (mWarningBeans != null && mWarningBeans.size() > 0) {
					// Notifies about the warnings that parserResponse added during this run.
					showWarnMessage(context, mWarningBeans);
				}
				// 发送天气更新广播
				MessageUtils.sendBroadcast(context, "weather");
				// Tells listeners that the city data changed; the refresh-all message below is
				// posted with a 1000 ms delay.
				MessageUtils.sendBroadcastForChangeCity(context);
				MessageUtils.sendMessageDelay(InvariantUtils.MSG_REFRESH_ALL_CITY, 1000);

				if(needDownload){
					// Starts the background-image and startup-image downloads on a separate
					// thread. These only happen when the caller asked for them and the network is
					// up.
					downloadAllBackground(context, cityBeans);
				}
			}

		}catch(Exception e){
			// Resetting the busy flag here keeps one failed refresh from blocking every later one.
			e.printStackTrace();
			bIsBusyBoolean = false;
			LogTool.getIns(context).d(LOG_TAG, Thread.currentThread().getStackTrace()[2].getLineNumber() + "getInfomation list :" + e.getMessage());
		}

	}

	/**
	 * Refreshes every city in the list from the last to the first, with no single-city callback.
	 * The collected results go to getWeatherData once the loop ends.
	 */
	public void getInfomation(ArrayList<String> cityBeans, boolean bNeedDownload) {
		try{
			if (bIsBusyBoolean == false){

				clearLastWarnings(context);
				StringBuffer logBuffer = new StringBuffer();
				bIsBusyBoolean = true;
				Log.d("WeatherDebug", "getInfomation all: " + cityBeans.toString());


				boolean success = false;
				Map<String, String> parmMap = new HashMap<String, String>();
				LogTool.getIns(context).d("icmweather", Thread.currentThread().getStackTrace()[2].getLineNumber() + "request weather info: " + getArrayValues(cityBeans)+"download: "+bNeedDownload);

				ArrayList<ResponseBean> resultBeans = new ArrayList<ResponseBean>();

				cityList = cityBeans;
				// The loop runs backwards, so with [A,B,C] the requests go out as C, B, A and
				// resultBeans is filled in that order.
				for (int i = cityBeans.size()-1; i >= 0; i--) {
					String currentCity = cityBeans.get(i);
					logBuffer.append(currentCity);
					ResponseBean result = new ResponseBean();

					// cityList is the same list object as cityBeans here, so this reads the same
					// element as currentCity.
					String cityCode = cityList.get(i);

					if (cityCode != null && !cityCode.equals("")) {
						String update;
						String serupdtime = "0";
						// getMycity is used without a null check; a null row throws and ends the
						// refresh in the outer catch.
						MyCityBean bean = DbManager.getInstance(context).getMycity(cityCode);
						update = bean.getCity_extend2();
						if (!TextUtils.isEmpty(update)) {
							serupdtime = update;
						}
						if (serupdtime == null) {
							serupdtime = "";
						}


						parmMap.clear();
						parmMap.put("&city=", cityCode);
						parmMap.put("&seruptime=", serupdtime);
						parmMap.put("ProcCode", "0001");
						String response = com.selrelia.android.weather.operation.Communicate
								.getResponse(context, parmMap);
						LogUtils.v("0001", "getResponse>>" + response);

						if (response != null) {
							response = StringUtils.deleteSpecialChar(response);

							try {
								result = parserResponse(response);
							} catch (IOException e) {

								SendMessage.sendLocalFailedMessage("0001", cityCode);

								e.printStackTrace();
								// An IOException drops the city from resultBeans and moves on to
								// the next one.
								continue;
							} catch (Exception e) {

								SendMessage.sendLocalFailedMessage("0001", cityCode);

								e.printStackTrace();
							}
							CityWeatherInfoBean cityWeatherInfoBean = null;
							if (result != null) {
								result.setmServerDate(System.currentTimeMillis());
								result.setResultCode(0);
								try {
									cityWeatherInfoBean = result.getmCityWeatherList().get(0);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (cityWeatherInfoBean != null) {
									CityBean cityBean = DbManager.getInstance(context).getCity(cityWeatherInfoBean.getmCityId());
									if (cityBean != null) {
										// 查询天气同时返回当前城市数据
										cityWeatherInfoBean.setmCityBean(cityBean);
										cityWeatherInfoBean.setmCityName(cityBean.getCity_name());
									}
								}

								success = true;
								resultBeans.add(result);
							} else {
								success = false;
								resultBeans.add(new ResponseBean());
							}
							logBuffer.append("--");
							logBuffer.append(success);
							logBuffer.append("&&");

							bIsBusyBoolean = false;
							
							ArrayList<CityWeatherInfoBean> values = new ArrayList<CityWeatherInfoBean>();
							if (cityWeatherInfoBean != null) {
								values.add(cityWeatherInfoBean);
							}
						}
					}
				}
				// All collected results are handed over in one callback once every city has been
				// tried.
				ProxyListener.getIns().getWeatherData(resultBeans);
				bIsBusyBoolean = false;
				LogTool.getIns(context).d(LOG_TAG, Thread.currentThread().getStackTrace()[2].getLineNumber() + "getInfomation list :" + logBuffer.toString());

				// As in the other refresh, an active network alone is enough to mark the refresh
				// as successful.
				if (SystemUtils.isNetworkActive(context)){
					success = true;
				}

				if (success) {
					// 更新时间
					DbManager.getInstance(context).updateSetValue("update_time",
							String.valueOf(System.currentTimeMillis()));
					try{

						String defaultCity = DbManager.getInstance(context).getMyCityIdDefault();
						if (cityList.contains(defaultCity)) {
							CityWeatherInfoBean bean = DbManager.getInstance(context).getCityWthInfo(defaultCity);
							NotifityUtils.showWeatherNoticition(context, bean);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				/* 预警信息显示 */
				if (mWarningBeans != null && mWarningBeans.size() > 0) {
					showWarnMessage(context, mWarningBeans);
				}
				// 发送天气更新广播
				MessageUtils.sendBroadcast(context, "weather");
				MessageUtils.sendBroadcastForChangeCity(context);
				MessageUtils.sendMessageDelay(InvariantUtils.MSG_REFRESH_ALL_CITY, 1000);

				if(bNeedDownload){
					// Downloads backgrounds only when the caller asked for it;
					// downloadAllBackground itself checks the network again.
					downloadAllBackground(context, cityBeans);
				}
			}

		}catch(Exception e){
			e.printStackTrace();
			bIsBusyBoolean = false;
			LogTool.getIns(context).d(LOG_TAG, Thread.currentThread().getStackTrace()[2].getLineNumber() + "getInfomation list :" + e.getMessage());
		}

	}
	
	/**
	 * Runs on a new thread so the image requests stay off the caller's thread. Cities are handled
	 * one after another, then the startup-image request follows with "Rw" set to 2. Each
	 * getCityBgInfomation call returns at once without a callback while mIsRefreshResource is set.
	 */
	private void downloadAllBackground(final Context context, final ArrayList<String> citys){
		
		if (SystemUtils.isNetworkActive(context)){
			
			Thread mDownloadThread = new Thread(){
				public void run() {
					// Background priority keeps this thread from competing with the UI thread for
					// CPU time.
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);  
					for (int i = 0;i < citys.size(); i++){
						getCityBgInfomation(citys.get(i), 0);
					}
					getCityFirstInfomation(2); 
				};
			};
			mDownloadThread.start();
		}
	}

	/**
	 * The "warn_state" setting "0" turns warning notifications off; any other value, including
	 * none, lets them through. Every path posts under notification id 1, the id that
	 * clearLastWarnings closes. Failures are printed and swallowed.
	 */
	private void showWarnMessage(Context context, ArrayList<WarningBean> warnings) {
		try {
			// 是否需要显示不提醒
			String warnState = DbManager.getInstance(context).getSetValue("warn_state");
			//天气预警通知设置状态 0-不接受 1-接受

			if ("0".equals(warnState) || warnings == null) {
				//不接受预警通知

			} else {
				if (warnings.size() > 1) {
					try {
						// Notification time is the first warning's PTm value, converted with
						// DateUtils.getMillisecondByDate2.
						long time = DateUtils.getMillisecondByDate2(warnings.get(0).getWarning_time());
						// With several warnings a summary is shown instead of details, e.g. for 3
						// warnings the text is notification_warn_have + "3" +
						// notification_warn_message, and the level shown is the first warning's.
						String contentString = context.getString(R.string.notification_warn_have) + warnings.size() + context.getString(R.string.notification_warn_message);
						NotifityUtils.showNotifityMsg2(context, warnings.size(),
								context.getString(R.string.notification_warn_title), contentString,
								WarningActivity.class, 1,warnings.get(0).getWarning_level(),time);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						if (warnings != null && warnings.size() > 0) {
							long time = DateUtils.getMillisecondByDate2(warnings.get(0).getWarning_time());
							// A single warning shows its own title and detail, with the fixed
							// level "1" passed to showNotifityMsg2.
							NotifityUtils.showNotifityMsg2(context, 1, 
									warnings.get(0).getWarning_title(), warnings.get(0).getWarning_detail(), 
									WarningActivity.class, 1,"1",time);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 获取单个城市天气
	 * 
	 * @param cityCode 城市Id
	 * @param isFrom 请求来源
	 * @param bNeedDownload 是否需要下载背景
	 */
	public void getInfomation(String cityCode,int isFrom, boolean bNeedDownload) {
		// Refreshes one city and reports it through getCityWeatherReq. isFrom 1 sends
		// WEATHER_UPDATE_STATUS with status 0 at the start, 1 on success and -1 on failure. isFrom
		// 2 sends WEATHER_PDATE_FINISH with state 1 at the start, 3 when offline, 0 on success and
		// 2 on failure. This starting value is what the caller receives when the request fails
		// before a parse result exists.
		CityWeatherInfoBean cityWeatherInfoBean = new CityWeatherInfoBean();
		// For isFrom 2 this broadcast is sent before the busy check, so it goes out even when the
		// call is then skipped as busy.
		if (isFrom == 2) {
			Intent intent = new Intent(
					"android.selrelia.intent.action.WEATHER_PDATE_FINISH");
			if (!SystemUtils.isNetworkActive(context)) {
				intent.putExtra("state", 3);
				context.sendBroadcast(intent);
				bIsBusyBoolean = false;
				return;
			} else {
				intent.putExtra("state", 1);
				context.sendBroadcast(intent);
			}
		}
		StringBuffer logBuffer = new StringBuffer();
		try {
			logBuffer.append(cityCode);
			clearLastWarnings(context);
			if (bIsBusyBoolean == false){
				// Offline: report -2 and return before the busy flag is set.
				if (!SystemUtils.isNetworkActive(context)) {
					
					ProxyListener.getIns().getCityWeatherReq(-2, cityWeatherInfoBean);
					return;
				}
				LogTool.getIns(context).d("icmweather", Thread.currentThread().getStackTrace()[2].getLineNumber() + "request single weather info: " + cityCode+"download: "+bNeedDownload);
				// success starts true and becomes false only when parsing throws or no result is
				// produced.
				boolean success = true;
				Log.d("WeatherDebug", "getInfomation single: " + cityCode);
				// resultCode stays -1 unless a parse result exists, in which case it becomes 0.
				int resultCode = -1;
				bIsBusyBoolean = true;
				if (isFrom == 1) {
					Intent intent01 = new Intent("yulong.intent.action.WEATHER_UPDATE_STATUS");
					intent01.putExtra("status", 0);
					context.sendBroadcast(intent01);
				} else if (isFrom == 2) {
					// Sends a second start broadcast for isFrom 2, this one carrying the city id.
					Intent intent = new Intent("android.selrelia.intent.action.WEATHER_PDATE_FINISH");
					if (!SystemUtils.isNetworkActive(context)) {
						intent.putExtra("state", 3);
						intent.putExtra("cityId",cityCode);
						context.sendBroadcast(intent);
						bIsBusyBoolean = false;
						return;
					} else {
						intent.putExtra("state", 1);
						intent.putExtra("cityId",cityCode);
						context.sendBroadcast(intent);
					}
				}


				Map<String, String> parmMap = new HashMap<String, String>();
				ResponseBean result = new ResponseBean();
				if (cityCode != null && !cityCode.equals("")) {
					
					String serupdtime = "0";
					MyCityBean bean = DbManager.getInstance(context).getMycity(cityCode);

					// Unlike the list refreshes, this path tolerates a missing city row and falls
					// back to seruptime "0".
					if (bean != null) {
						String city_extend2 = bean.getCity_extend2();

						serupdtime = city_extend2;
					}
					if (TextUtils.isEmpty(serupdtime)) {
						serupdtime = "0";
					}
					
					
					parmMap.clear();
					parmMap.put("&city=", cityCode);
					parmMap.put("&seruptime=", serupdtime);
					parmMap.put("ProcCode", "0001");
					String response = com.selrelia.android.weather.operation.Communicate.getResponse(context, parmMap);
					LogUtils.v("0001", "getResponse>>" + response);
					// No response: release the busy flag and report -1 with the empty bean; no
					// end-of-update broadcast is sent.
					if (response == null) {
						bIsBusyBoolean = false;
						ProxyListener.getIns().getCityWeatherReq(resultCode, cityWeatherInfoBean);
						return;
					}
					
					
					response = StringUtils.deleteSpecialChar(response);

					
					try {
						// On an exception, result keeps the empty bean from above, so resultCode
						// still becomes 0 below while success is false.
						result = parserResponse(response);

					} catch (IOException e) {

						SendMessage.sendLocalFailedMessage("0001", cityCode);

						e.printStackTrace();
						success = false;
					} catch (Exception e) {

						SendMessage.sendLocalFailedMessage("0001", cityCode);

						e.printStackTrace();
						success = false;
					}

					if (result != null) {
						result.setmServerDate(System.currentTimeMillis());
						resultCode = 0;
						result.setResultCode(resultCode);
						try {
							// If the list is empty, get(0) throws and cityWeatherInfoBean stays
							// the empty bean created at the top, not null.
							cityWeatherInfoBean = result.getmCityWeatherList().get(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						success = false;
					}

					logBuffer.append("--");
					logBuffer.append(success);

					
					// A bean with no current-conditions part is replaced by the weather stored for
					// this city. getCityWthInfo may return null, and in that case the attach step
					// below is skipped.
					if (cityWeatherInfoBean != null && cityWeatherInfoBean.getmActualBean() == null) {
						cityWeatherInfoBean = DbManager.getInstance(context).getCityWthInfo(cityCode);
					}
					
					
					bIsBusyBoolean = false;
					
					if (cityWeatherInfoBean != null) {
						CityBean cityBean = DbManager.getInstance(context).getCity(cityWeatherInfoBean.getmCityId());
						if (cityBean != null) {
							// 查询天气同时返回当前城市数据
							cityWeatherInfoBean.setmCityBean(cityBean);
							cityWeatherInfoBean.setmCityName(cityBean.getCity_name());
						}
					}

					// Reports the final code and bean: 0 when a parse result existed, otherwise
					// -1.
					ProxyListener.getIns().getCityWeatherReq(resultCode, cityWeatherInfoBean);

					LogTool.getIns(context).d(LOG_TAG, Thread.currentThread().getStackTrace()[2].getLineNumber() + "getInfomation list :" + logBuffer.toString());
					if (success) {

						try{

							String defaultCity = DbManager.getInstance(context).getMyCityIdDefault();
							// The notification is refreshed only when the refreshed city is the
							// default city, using the freshly stored data.
							if (cityCode.equals(defaultCity)) {
								CityWeatherInfoBean bean1 = DbManager.getInstance(context).getCityWthInfo(cityCode);
								NotifityUtils.showWeatherNoticition(context, bean1);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}

					// 发送天气更新广播
					MessageUtils.sendBroadcastForChangeCity(context);
					// Unlike the list refreshes, the weather broadcast carries the city id, so
					// receivers can update just that city.
					MessageUtils.sendBroadcast(context, "weather", cityCode);
					
					
					
					
					// The end-of-update broadcasts mirror the start ones. isFrom 1 sends status 1
					// or -1, and isFrom 2 sends state 0 or 2 with the id under "city_code", a
					// different key from the "cityId" used at the start.
					if (success) {
						if (isFrom == 1) {
							Intent intent01 = new Intent("yulong.intent.action.WEATHER_UPDATE_STATUS");
							intent01.putExtra("status", 1);
							context.sendBroadcast(intent01);
						} else if (isFrom == 2) {
							Intent intent = new Intent(
									"android.selrelia.intent.action.WEATHER_PDATE_FINISH");
							intent.putExtra("state", 0);
							intent.putExtra("city_code",cityCode);
							context.sendBroadcast(intent);
						}
					} else {
						if (isFrom == 1) {
							Intent intent01 = new Intent("yulong.intent.action.WEATHER_UPDATE_STATUS");
							intent01.putExtra("status", -1);
							context.sendBroadcast(intent01);
						} else if (isFrom == 2) {
							Intent intent = new Intent(
									"android.selrelia.intent.action.WEATHER_PDATE_FINISH");
							intent.putExtra("state", 2);
							intent.putExtra("city_code",cityCode);
							context.sendBroadcast(intent);
						}
					}
					
					
					if(bNeedDownload){
						try{
							// Background refresh goes through Controller with source 1; any
							// exception from it is printed so the weather result already sent
							// stays in effect.
							Controller.getInstance().sendGetCityBgReq(context, cityCode, 1);
						}catch(Exception e){
							e.printStackTrace();
						}
					}

				}
				else {
					// Empty city id: report -1 with the empty bean; no request is made.
					ProxyListener.getIns().getCityWeatherReq(resultCode, cityWeatherInfoBean);
				}
			}
			
		} catch(Exception e){
			e.printStackTrace();
			LogTool.getIns(context).d(LOG_TAG, Thread.currentThread().getStackTrace()[2].getLineNumber() + "getInfomation list :" + e.getMessage());
		}

	}
	
	/**
	 * 刷新所有已添加城市的天气(无回调)
	 */
	public void getInfomationNoResponse() {
		// Refreshes every saved city read from the database, adding "Rw"="1" to each request. No
		// ProxyListener callbacks are made; results reach the UI only through stored data,
		// broadcasts and the notification. When the network is down, state 3 is broadcast and
		// nothing is requested.
		if (bIsBusyBoolean == false){
			Intent intent = new Intent(
					"android.selrelia.intent.action.WEATHER_PDATE_FINISH");
			if (!SystemUtils.isNetworkActive(context)) {
				intent.putExtra("state", 3);
				context.sendBroadcast(intent);
				bIsBusyBoolean = false;
				return;
			} else {
				intent.putExtra("state", 1);
				context.sendBroadcast(intent);
			}
			try {
				StringBuffer logBuffer = new StringBuffer();
				bIsBusyBoolean = true;
				boolean success = false;
				clearLastWarnings(context);
				Map<String, String> parmMap = new HashMap<String, String>();
				String update;
				// This local list hides the cityList field, so the field keeps whatever an earlier
				// call assigned.
				ArrayList<String> cityList = new ArrayList<String>();

				ArrayList<MyCityBean> myCityBeans = DbManager.getInstance(context).getMycitys();
				// No saved cities: release the busy flag and stop without any result broadcast.
				if (myCityBeans != null && myCityBeans.size() > 0) {
					for (MyCityBean bean : myCityBeans) {
						cityList.add(bean.getCity_id());
					}
				} else {
					bIsBusyBoolean = false;
					return;
				}
				
				LogTool.getIns(context).d("auto update", "ACTION_UPDATE_WEATHER  begin request cities : " + cityList);

				// Cities are requested from the last saved one to the first, reusing the same
				// parameter map for each.
				for (int i = cityList.size() - 1; i >= 0; i--) {
					ResponseBean result = new ResponseBean();
					
					String cityCode = cityList.get(i);
					logBuffer.append(cityCode);

					if (cityCode != null && !cityCode.equals("")) {
						String serupdtime = "0";
						MyCityBean bean = DbManager.getInstance(context).getMycity(cityCode);
						update = bean.getCity_extend2();
						if (!TextUtils.isEmpty(update)) {
							serupdtime = update;
						}
						if (serupdtime == null) {
							serupdtime = "";
						}
						

						parmMap.clear();
						parmMap.put("&city=", cityCode);
						parmMap.put("&seruptime=", serupdtime);
						parmMap.put("ProcCode", "0001");
						// "Rw"="1" is added only by this method and the index/from overload; the
						// other refreshes omit it.
						parmMap.put("Rw", "1");

						String response = com.selrelia.android.weather.operation.Communicate
								.getResponse(context, parmMap);
						LogUtils.v("0001", "getResponse>>" + response);

						if (response != null) {
							response = StringUtils.deleteSpecialChar(response);

							try {
								result = parserResponse(response);

							} catch (IOException e) {

								SendMessage.sendLocalFailedMessage("0001", cityCode);

								e.printStackTrace();
								// An IOException skips this city entirely, including its log line
								// below.
								continue;
							} catch (Exception e) {

								SendMessage.sendLocalFailedMessage("0001", cityCode);

								e.printStackTrace();
							}
							
							
							// The string "null" is a log placeholder that stays when the reply has
							// no first city or no current-conditions part.
							String serverDate = "null";
							try {
								CityWeatherInfoBean getWeatherInfoBean = result.getmCityWeatherList().get(0);
								serverDate = getWeatherInfoBean.getmActualBean().getActual_date(); 
							} catch (Exception be) {
								be.printStackTrace();
							}
							
							// Logs the response length and the server's PTm value, so automatic
							// updates can be traced per city.
							LogTool.getIns(context).d("auto update", "ACTION_UPDATE_WEATHER  refresh cityCode : " + cityCode + "-" + response.length() + "serverDate: " + serverDate);
							
							CityWeatherInfoBean cityWeatherInfoBean = null;
							if (result != null) {
								result.setmServerDate(System.currentTimeMillis());
								result.setResultCode(0);
								
								try {
									cityWeatherInfoBean = result.getmCityWeatherList().get(0);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (cityWeatherInfoBean != null) {
									CityBean cityBean = DbManager.getInstance(context).getCity(cityWeatherInfoBean.getmCityId());
									if (cityBean != null) {
										// 查询天气同时返回当前城市数据
										cityWeatherInfoBean.setmCityBean(cityBean);
										cityWeatherInfoBean.setmCityName(cityBean.getCity_name());
									}
								}
								success = true;
							} else {
								success = false;
							}
							logBuffer.append("--");
							logBuffer.append(success);
							logBuffer.append("&&");

							bIsBusyBoolean = false;



							ArrayList<CityWeatherInfoBean> values = new ArrayList<CityWeatherInfoBean>();
							if (cityWeatherInfoBean != null) {
								values.add(cityWeatherInfoBean);
							}
						}
					}
				}
				bIsBusyBoolean = false;

				LogTool.getIns(context).d(LOG_TAG, Thread.currentThread().getStackTrace()[2].getLineNumber() + "getInfomation list :" + logBuffer.toString());
				// As in the other refreshes, an active network alone marks the refresh as
				// successful.
				if (SystemUtils.isNetworkActive(context)) {
					success = true;
				}

				if (success) {
					LogTool.getIns(context).d("auto update", "ACTION_UPDATE_WEATHER  refresh over ");
					DbManager.getInstance(context).updateSetValue("update_time",
							String.valueOf(System.currentTimeMillis()));
					try{
						String defaultCity = DbManager.getInstance(context).getMyCityIdDefault();
						if (cityList.contains(defaultCity)) {
							CityWeatherInfoBean bean = DbManager.getInstance(
									context).getCityWthInfo(defaultCity);
							NotifityUtils.showWeatherNoticition(context, bean);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
				/* 预警信息显示 */
				if (mWarningBeans != null && mWarningBeans.size() > 0) {
					showWarnMessage(context, mWarningBeans);
				}
				
				// 发送天气更新广播
				MessageUtils.sendBroadcast(context, "weather");
				MessageUtils.sendBroadcastForChangeCity(context);
				MessageUtils.sendMessageDelay(InvariantUtils.MSG_REFRESH_ALL_CITY, 1000);
				
			} catch (Exception e) {
				e.printStackTrace();
				bIsBusyBoolean = false;
				LogTool.getIns(context).d(LOG_TAG, Thread.currentThread().getStackTrace()[2].getLineNumber() + "getInfomation list :" + e.getMessage());
			}
		}

	}
	
	/**
	 * Works like the index overload, with "Rw"="1" added and source-specific broadcasts in place
	 * of ProxyListener callbacks. The city at index is requested first, then the rest from last to
	 * first. from 1 sends WEATHER_UPDATE_STATUS and from 2 sends WEATHER_PDATE_FINISH, as in the
	 * single-city method.
	 */
	public void getInfomation(ArrayList<String> bundle, int index, int from) {
		if (bIsBusyBoolean == false){

			clearLastWarnings(context);

			// This check runs before the busy flag is set. When online, it and the identical check
			// below each send state 1, so listeners of a from-2 call get two start broadcasts.
			if (from == 2) {
				Intent intent = new Intent(
						"android.selrelia.intent.action.WEATHER_PDATE_FINISH");
				if (!SystemUtils.isNetworkActive(context)) {
					intent.putExtra("state", 3);
					context.sendBroadcast(intent);
					bIsBusyBoolean = false;
					return;
				} else {
					intent.putExtra("state", 1);
					context.sendBroadcast(intent);
				}
			}
			StringBuffer logBuffer = new StringBuffer();
			bIsBusyBoolean = true;
			Log.d("WeatherDebug", "getInfomation all: " + bundle.toString());

			if (from == 2) {
				Intent intent = new Intent(
						"android.selrelia.intent.action.WEATHER_PDATE_FINISH");
				if (!SystemUtils.isNetworkActive(context)) {
					intent.putExtra("state", 3);
					context.sendBroadcast(intent);
					bIsBusyBoolean = false;
					return;
				} else {
					intent.putExtra("state", 1);
					context.sendBroadcast(intent);
				}
			}
			boolean success = false;
			Map<String, String> parmMap = new HashMap<String, String>();
			String update;
			// cityCode keeps the last id processed, and that value is what a from-2 failure
			// broadcast reports.
			String cityCode="";
			cityList = bundle;
			LogTool.getIns(context).d("icmweather", Thread.currentThread().getStackTrace()[2].getLineNumber() + "request weather info External : " + getArrayValues(bundle));

			ArrayList<ResponseBean> resultBeans = new ArrayList<ResponseBean>();

			// An index at or beyond the list size skips the first-city request; a negative index
			// makes get throw.
			if (index < cityList.size()) {
				ResponseBean result = new ResponseBean();
				cityCode = cityList.get(index);
				logBuffer.append(cityCode);

				if (!TextUtils.isEmpty(cityCode)) {
					// getMycity is used without a null check; a null row throws and nothing in
					// this method catches it.
					MyCityBean bean = DbManager.getInstance(context).getMycity(cityCode);
					update = bean.getCity_extend2();
					String serupdtime = "0";
					if (!TextUtils.isEmpty(update)) {
						serupdtime = update;
					}
					if (serupdtime == null) {
						serupdtime = "";
					}


					parmMap.clear();
					parmMap.put("&city=", cityCode);
					parmMap.put("&seruptime=", serupdtime);
					parmMap.put("ProcCode", "0001");
					parmMap.put("Rw", "1");


					String response = com.selrelia.android.weather.operation.Communicate
							.getResponse(context, parmMap);
					LogUtils.v("0001", "getResponse>>" + response);

					if (response != null) {
						response = StringUtils.deleteSpecialChar(response);


						try {
							result = parserResponse(response);
						} catch (IOException e) {

							// Here an IOException does not skip anything: result stays the empty
							// bean and still counts as success.
							SendMessage.sendLocalFailedMessage("0001", cityCode);

							e.printStackTrace();
						} catch (Exception e) {

							SendMessage.sendLocalFailedMessage("0001", cityCode);

							e.printStackTrace();
						}
						CityWeatherInfoBean cityWeatherInfoBean = null;
						if (result != null) {
							result.setmServerDate(System.currentTimeMillis());
							result.setResultCode(0);
							try {
								cityWeatherInfoBean = result.getmCityWeatherList().get(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
							success = true;
						} else {
							success = false;
						}
						logBuffer.append("--");
						logBuffer.append(success);
						logBuffer.append("&&");
						if (cityWeatherInfoBean != null) {
							CityBean cityBean = DbManager.getInstance(context).getCity(cityWeatherInfoBean.getmCityId());
							if (cityBean != null) {
								// 查询天气同时返回当前城市数据
								cityWeatherInfoBean.setmCityBean(cityBean);
								cityWeatherInfoBean.setmCityName(cityBean.getCity_name());
							}
						}

						bIsBusyBoolean = false;
						ArrayList<CityWeatherInfoBean> values = new ArrayList<CityWeatherInfoBean>();
						if (cityWeatherInfoBean != null) {
							values.add(cityWeatherInfoBean);
						}
					}
				}
			}

			// Example: bundle [A,B,C] with index 0 requests A first, then C and B, so cityCode
			// ends as "B".
			for (int i = cityList.size() - 1; i >= 0; i--) {

				if (i != index) {
					ResponseBean result = new ResponseBean();
					cityCode = cityList.get(i);

					logBuffer.append(cityCode);

					if (cityCode != null && !cityCode.equals("")) {
						MyCityBean bean = DbManager.getInstance(context).getMycity(cityCode);
						update = bean.getCity_extend2();
						String serupdtime = "0";
						if (!TextUtils.isEmpty(update)) {
							serupdtime = update;
						}
						if (serupdtime == null) {
							serupdtime = "";
						}


						parmMap.clear();
						parmMap.put("&city=", cityCode);
						parmMap.put("&seruptime=", serupdtime);
						parmMap.put("ProcCode", "0001");
						parmMap.put("Rw", "1");
						String response = com.selrelia.android.weather.operation.Communicate.getResponse(context, parmMap);
						LogUtils.v("0001", "getResponse>>" + response);

						if (response != null) {
							response = StringUtils.deleteSpecialChar(response);
							try {
								result = parserResponse(response);
							} catch (IOException e) {

								SendMessage.sendLocalFailedMessage("0001", cityCode);

								e.printStackTrace();
								// An IOException skips the rest of this city's handling, including
								// its log entry.
								continue;
							} catch (Exception e) {

								SendMessage.sendLocalFailedMessage("0001", cityCode);

								e.printStackTrace();
							}
							CityWeatherInfoBean cityWeatherInfoBean = null;
							if (result != null) {
								result.setmServerDate(System.currentTimeMillis());
								result.setResultCode(0);
								try {
									cityWeatherInfoBean = result.getmCityWeatherList().get(0);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (cityWeatherInfoBean != null) {
									CityBean cityBean = DbManager.getInstance(context).getCity(cityWeatherInfoBean.getmCityId());
									if (cityBean != null) {
										// 查询天气同时返回当前城市数据
										cityWeatherInfoBean.setmCityBean(cityBean);
										cityWeatherInfoBean.setmCityName(cityBean.getCity_name());
									}
								}

								resultBeans.add(result);

								success = true;
							} else {
								resultBeans.add(new ResponseBean());

								success = false;
							}
							logBuffer.append("--");
							logBuffer.append(success);
							logBuffer.append("&&");

							bIsBusyBoolean = false;

							ArrayList<CityWeatherInfoBean> values = new ArrayList<CityWeatherInfoBean>();
							if (cityWeatherInfoBean != null) {
								values.add(cityWeatherInfoBean);
							}
						}
					}
				}
			}
			bIsBusyBoolean = false;
			LogTool.getIns(context).d(LOG_TAG, Thread.currentThread().getStackTrace()[2].getLineNumber() + "getInfomation list :" + logBuffer.toString());

			// An active network forces success, so a from-2 caller gets state 0 whenever the
			// device is online.
			if (SystemUtils.isNetworkActive(context)){
				success = true;
			}

			if (success) {
				// 更新时间
				DbManager.getInstance(context).updateSetValue("update_time", String.valueOf(System.currentTimeMillis()));
				try{

					String defaultCity = DbManager.getInstance(context).getMyCityIdDefault();
					if (cityList.contains(defaultCity)) {
						CityWeatherInfoBean bean = DbManager.getInstance(context).getCityWthInfo(defaultCity);
						NotifityUtils.showWeatherNoticition(context, bean);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			/* 预警信息显示 */
			if (mWarningBeans != null && mWarningBeans.size() > 0) {
				showWarnMessage(context, mWarningBeans);
			}

			if (success) {
				if (from == 1) {
					Intent intent01 = new Intent("yulong.intent.action.WEATHER_UPDATE_STATUS");
					intent01.putExtra("status", 1);
					context.sendBroadcast(intent01);
				} else if (from == 2) {
					Intent intent = new Intent("android.selrelia.intent.action.WEATHER_PDATE_FINISH");
					intent.putExtra("state", 0);
					// On success a single city is sent under "city_code" and several cities go as
					// a list under "city_codes".
					if (bundle != null && bundle.size() > 0)  {
						if(bundle.size() == 1)  {
							intent.putExtra("city_code", bundle.get(0));
						} else {
							intent.putExtra("city_codes",bundle);
						}
					}
					context.sendBroadcast(intent);
				}
			} else {
				if (from == 1) {
					Intent intent01 = new Intent("yulong.intent.action.WEATHER_UPDATE_STATUS");
					intent01.putExtra("status", -1);
					context.sendBroadcast(intent01);
				} else if (from == 2) {
					Intent intent = new Intent("android.selrelia.intent.action.WEATHER_PDATE_FINISH");
					intent.putExtra("state", 2);
					// On failure only the last processed id is reported under "city_code",
					// whatever the list size.
					intent.putExtra("city_code", cityCode);
					context.sendBroadcast(intent);
				}
			}

			// A one-city refresh names its city in the weather broadcast; larger refreshes send
			// the plain broadcast.
			if (bundle.size()==1)  {
				MessageUtils.sendBroadcast(context, "weather",bundle.get(0));
			} else {
				MessageUtils.sendBroadcast(context, "weather");
			}

			MessageUtils.sendBroadcastForChangeCity(context);
		} 

	}
	/**
	 * 获得图片地址
	 * @param context   上下文
	 * @param name  图片名称
	 * @return
	 */
	private String getPath(Context context,String name){
		// Joins the directory returned by FileUtils.setMkdir with the name; a null or empty name
		// gives "".
		return TextUtils.isEmpty(name)?"":FileUtils.setMkdir(context)+name;
	}

	/**
	 * 判断名称是否为单纯的文件名(不含目录)
	 * @param name 文件名
	 * @return
	 */
	private static boolean isPlainFileName(String name) {
		// Server-supplied image ids become file names, so ids are rejected here when null, when
		// they contain '/' or '\\', or when they are exactly "." or "..". For example "abc123"
		// passes, while "a/b" and ".." do not.
		if (name == null) {
			return false;
		}
		if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0) {
			return false;
		}
		return !".".equals(name) && !"..".equals(name);
	}

	/**
	 * 获取背景图片
	 * 
	 * @param selectCityId 城市Id
	 * @param isFrom 请求来源
	 */
	public void getCityBgInfomation(String selectCityId, int isFrom) {
		// Fetches one city's background image. It returns without any callback when another fetch
		// holds mIsRefreshResource, or on 2g or unknown networks. On 3g it also returns when the
		// "3g_state" setting is "0" and an image row already exists. Otherwise it requests at most
		// once per 10 minutes per city, unless the image must be downloaded for the first time.
		new CityBgBean();
		Log.d("BgTrace", "getCityBgInfomation" + selectCityId);

		StringBuffer logBuffer = new StringBuffer();
		logBuffer.append("getCityBgInfomation-");
		logBuffer.append(selectCityId);
		if (mIsRefreshResource) {
		} else {

			// Offline: report -2 right away.
			if (!SystemUtils.isNetworkActive(context)) {
				ProxyListener.getIns().getCityBgReq(-2, selectCityId);
				mIsRefreshResource = false;
				return;
			}

			Log.d("BgDebug", "getCityBgInfomation single: " + selectCityId);
			int resultCode = -1;
			// Set before any early return below, and each of those returns clears it again so
			// later fetches are not blocked.
			mIsRefreshResource = true;

			Map<String, String> parmMap = new HashMap<String, String>();
			ResponseBean result = new ResponseBean();
			ArrayList<CityBgBean> bean = new ArrayList<CityBgBean>();
			// Existing background rows for the city; the first row supplies the last update time
			// and the current image id.
			bean = DbManager.getInstance(context).getCityBgs(selectCityId);

			if (selectCityId != null && !selectCityId.equals("")) {

				String netType = SystemUtils.getNetType(context);
				LogTool.getIns(context).d("download bg", " netType " + netType);

				// 现在只有2g无网络和其他类型有区别，类型暂未定
				if ("2g".equalsIgnoreCase(netType)
						|| "unknown".equalsIgnoreCase(netType)) {
					// 2g and unknown network types return without a ProxyListener callback.
					mIsRefreshResource = false;
					return;
				} else if ("wifi".equalsIgnoreCase(netType)) {

				} else if ("3g".equalsIgnoreCase(netType)) {
					// On 3g a "3g_state" of "0" keeps an existing image; with no stored row the
					// fetch still goes ahead.
					String state3G = DbManager.getInstance(context).getSetValue("3g_state");
					if ("0".equalsIgnoreCase(state3G) && bean != null && bean.size() > 0) {
						// 3G状态下，已经存在背景图片，则直接显示
						mIsRefreshResource = false;
						return;
					}
				}


				StringBuilder pics = new StringBuilder();
				String serupdtime = "0";
					if (bean != null && bean.size() > 0) {
						// extend2 holds the serverDate saved with the row by parserResponseCityBg,
						// so it measures time since the last background update.
						String city_extend2 = bean.get(0).getCity_extend2();
							serupdtime = city_extend2;

							// The stored image id (city_no) is sent as ImgId; the trailing comma
							// is trimmed before the request.
							String pic = bean.get(0).getCity_no();
							if (!TextUtils.isEmpty(pic)) {
								pics.append(pic + ",");
							}
					}

					long currentTime = System.currentTimeMillis();
					String currentTimeStr = String.valueOf(currentTime);
					// 判断时间间隔，如果大于10分钟（600000毫秒），则更新，否则丢弃
					if (TextUtils.isEmpty(serupdtime)) {
						serupdtime = "0";
					}
					long firstTime = 0;
					// A value that is not a number leaves firstTime at 0, which always lets the
					// interval check pass.
					try {
						firstTime = Long.parseLong(serupdtime);
					} catch (NumberFormatException e) {
					}
					boolean bfirstDownload = false;
					if (bean != null && bean.size() > 0) {
						// A row with no image id or URL is replaced by a placeholder row with an
						// empty id, and a full download is forced.
						if (TextUtils.isEmpty(bean.get(0).getCity_no())
								|| TextUtils.isEmpty(bean.get(0).getCity_pic_url())) {
							CityBgBean eb = new CityBgBean();
							eb.setCity_id(selectCityId);
							eb.setCity_no("");
							DbManager.getInstance(context).createCityBg(eb);
							bfirstDownload = true;
						} else {
							String picPath = FileUtils.getNormalPath(context, bean.get(0).getCity_no());
							String picPathblur = FileUtils.getBlurPath(context, bean.get(0).getCity_no());
							File file = new File(picPath);
							File fileBlur = new File(picPathblur);

							// The image counts as missing, forcing a download, when either the
							// normal or the blurred file is absent.
							if (!file.exists() || !fileBlur.exists()) {// 第一次下载
								bfirstDownload = true;
							}
						}
					}




				// Example: last update 1,000,000 ms and now 1,400,000 ms gives 400,000 < 600,000,
				// so -1 is reported and no request is made.
				if (!bfirstDownload) {
					// 离上一次更新的时间间隔大于10分钟时，允许更新操作
					if (currentTime - firstTime < 600000) {
						ProxyListener.getIns().getCityBgReq(resultCode, selectCityId);
						mIsRefreshResource = false;
						return;
					}
				} else {
					// For a first download seruptime goes out as "0" instead of the stored time.
					serupdtime = "0";
				}

				LogTool.getIns(context).d("icmweather", " download bitmap: " + selectCityId);

				parmMap.clear();
				parmMap.put("&city=", selectCityId);
				parmMap.put("&seruptime=", serupdtime);
				parmMap.put("ProcCode", "2002");
				String i_Id = "";
				if (pics.length() > 0) {
					// Removes the trailing comma, e.g. "abc," becomes "abc"; with no stored image
					// ImgId is "".
					i_Id = pics.deleteCharAt(pics.length() - 1).toString();
				}
				parmMap.put("ImgId", i_Id);

				String response = com.selrelia.android.weather.operation.Communicate.getResponseCityBg(context, parmMap);
				Log.d("BgDebug", "2002 getResponse>>" + response);

				response = StringUtils.deleteSpecialChar(response);

				logBuffer.append("--");
				logBuffer.append(response);

				try {
					if (!TextUtils.isEmpty(response)) {
						// An empty response leaves result as the empty bean, so the code below
						// reports -1.
						result = parserResponseCityBg(selectCityId, response, true);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				ResponseBean responseBean = result;
				// parserResponseCityBg sets a URL only when the server reports no image
				// ("default") or the image file is already in place. A download still in progress
				// leaves it empty, so resultCode stays -1 and the listener completes the work
				// later.
				if (responseBean == null || TextUtils.isEmpty(responseBean.getBgUrl())) {
				} else {
					responseBean.setmServerDate(System.currentTimeMillis());
					resultCode = 0;
					responseBean.setResultCode(resultCode);
					
					// 判断当前所选城市为默认城市，则发送更换背景广播
					MyCityBean defaultCity = DbManager.getInstance(context).getDefaultCity();
					// Only the default city triggers the background-changed broadcast, which
					// carries the URL value from the parse result.
					if (defaultCity != null && selectCityId.equals(defaultCity.getCity_id())) {
						Intent intent = new Intent("com.selrelia.android.weather.action.CITY_BACKGROUND_DOWONLOAD_SUCCESS");
						intent.putExtra("URL", responseBean.getBgUrl());
						intent.putExtra("cityId", selectCityId);
						context.sendBroadcast(intent);
					}
				}

				LogTool.getIns(context).d(LOG_TAG, Thread.currentThread().getStackTrace()[2].getLineNumber() + "getInfomation list :" + logBuffer.toString());

				mIsRefreshResource = false;
				// The flag is cleared before the callback, so the callback may start another
				// fetch.
				ProxyListener.getIns().getCityBgReq(resultCode, selectCityId);

			}
			else {
				ProxyListener.getIns().getCityBgReq(resultCode, selectCityId);
				mIsRefreshResource = false;
			}
		}

	}

	/**
	 * 获取启动图片及城市库信息
	 * 
	 * @param from 请求来源
	 */
	public void getCityFirstInfomation(int from) {
		// Asks the server about the startup image and the city database, and does nothing when
		// offline. "Rw" carries the caller's source. ImgId is the md5 of the startup image already
		// saved.
		if (SystemUtils.isNetworkActive(context)) {
			Map<String, String> parmMap = new HashMap<String, String>();

			parmMap.clear();
			String package_name = context.getPackageName();
			String i_Id = "";
			FirstBean bean = DbManager.getInstance(context).getFirst();
			if (bean != null) {
				i_Id = bean.getMd5();
			}

			parmMap.put("ImgId", i_Id);
			parmMap.put("Rw", from + "");
			
			// CtVer falls back to "0", asking for the full city database, when no version is
			// stored or the downloaded file is missing. It also falls back when no size is
			// recorded or the file fails FileUtils.checkDownloadFile against the recorded size.
			String dbVersion = PreferencesUtils.getStringPreference(context, "cityDbVersion");
			if (TextUtils.isEmpty(dbVersion)) {
				dbVersion = "0";
			}
			try {
				String path = FileUtils.getCityDbPath(context) + "/" + DATABASE_CITY_NAME;
				File mFile = new File(path);
				if (mFile != null && mFile.exists()) {
					// cityDbSize is written by parserResponseFirst after a download, so a database
					// that was never downloaded always reports version "0".
					long size = PreferencesUtils.getLongPreference(context, "cityDbSize");
					if (size > 0) {
						boolean result = FileUtils.checkDownloadFile(context,path, size);
						if (!result) {
							dbVersion = "0";
						}
					} else {
						dbVersion = "0";
					}
				} else {
					dbVersion = "0";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			parmMap.put("&CtVer=", dbVersion);

			String response = com.selrelia.android.weather.operation.Communicate.getResponseFirst(context, parmMap);

			response = StringUtils.deleteSpecialChar(response);


			Log.d("WeatherDebug", "getFirst Response>>" + response);

			try {
				if (!TextUtils.isEmpty(response)) {
					// parserResponseFirst saves what it finds and starts any downloads; its result
					// is not used here.
					parserResponseFirst(response);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 获取背景图片
	 * 
	 * @param selectCityId 城市Id
	 * @param isFrom 请求来源
	 * @param isCallback 下载完成后是否通知界面
	 */
	public void getCityBgInfomationCallBack(String selectCityId, int isFrom, boolean isCallback) {
		// Same request as getCityBgInfomation, but without the network-type, 3g-setting and
		// 10-minute checks, so it always asks the server. isCallback decides whether a finished
		// image is sent to the UI, and no default-city broadcast is sent here.
		new CityBgBean();
		Log.d("BgTrace", "getCityBgInfomation" + selectCityId);

		StringBuffer logBuffer = new StringBuffer();
		logBuffer.append("getCityBgInfomationCallBack");
		logBuffer.append(selectCityId);
		if (mIsRefreshResource) {

		} else {

			// Offline: report -2 without touching mIsRefreshResource.
			if (!SystemUtils.isNetworkActive(context)) {
				ProxyListener.getIns().getCityBgReq(-2, selectCityId);
				return;
			}

			Log.d("BgDebug", "getCityBgInfomation single: " + selectCityId);
			int resultCode = -1;
			mIsRefreshResource = true;

			Map<String, String> parmMap = new HashMap<String, String>();
			ResponseBean result = new ResponseBean();
			ArrayList<CityBgBean> bean = new ArrayList<CityBgBean>();
			bean = DbManager.getInstance(context).getCityBgs(selectCityId);

			if (selectCityId != null && !selectCityId.equals("")) {

				StringBuilder pics = new StringBuilder();
				String serupdtime = "0";
				if (bean != null && bean.size() > 0) {
					String city_extend2 = bean.get(0).getCity_extend2();
					serupdtime = city_extend2;

					String pic = bean.get(0).getCity_no();
					if (!TextUtils.isEmpty(pic)) {
						pics.append(pic + ",");
					}
				}


				// A missing or empty stored time is sent as "0".
				if (TextUtils.isEmpty(serupdtime)) {
					serupdtime = "0";
				}

				parmMap.clear();
				parmMap.put("&city=", selectCityId);
				parmMap.put("&seruptime=", serupdtime);
				parmMap.put("ProcCode", "2002");
				String i_Id = "";
				if (pics.length() > 0) {
					i_Id = pics.deleteCharAt(pics.length() - 1).toString();
				}
				parmMap.put("ImgId", i_Id);

				String response = com.selrelia.android.weather.operation.Communicate.getResponseCityBg(context, parmMap);
				Log.d("BgDebug", "2002 getResponse>>" + response);

				response = StringUtils.deleteSpecialChar(response);

				logBuffer.append("--");
				logBuffer.append(response);

				try {
					if (!TextUtils.isEmpty(response)) {
						// isCallback is passed through to the parser so the UI refresh message can
						// be suppressed.
						result = parserResponseCityBg(selectCityId, response, isCallback);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				ResponseBean responseBean = result;
				// As in getCityBgInfomation, resultCode becomes 0 only for the "default" value or
				// an image already on disk.
				if (responseBean == null || TextUtils.isEmpty(responseBean.getBgUrl())) {
				} else {
					responseBean.setmServerDate(System.currentTimeMillis());
					resultCode = 0;
					responseBean.setResultCode(resultCode);
				}

				LogTool.getIns(context).d(LOG_TAG, Thread.currentThread().getStackTrace()[2].getLineNumber() + "getInfomation list :" + logBuffer.toString());

				mIsRefreshResource = false;
				ProxyListener.getIns().getCityBgReq(resultCode, selectCityId);

			} else {
				ProxyListener.getIns().getCityBgReq(resultCode, selectCityId);
			}
		}

	}

	/**
	 * 按城市名称获取天气
	 * 
	 * @param selectCityName 城市名称
	 * @return ResponseBean
	 */
	public ResponseBean getWeatherInfomation(String selectCityName) {
		ResponseBean result = null;
		if (selectCityName != null && !selectCityName.equals("")) {
			String[] values = null;
			Map<String, String> parmMap = new HashMap<String, String>();
			if (values != null && !values[0].equals("")) {
				parmMap.clear();
				parmMap.put("&city=", values[0]);
				parmMap.put("&seruptime=", "");
				parmMap.put("ProcCode", "0001");
				String response = com.selrelia.android.weather.operation.Communicate
						.getResponse(context, parmMap);
				if (response != null) {
					response = StringUtils.deleteSpecialChar(response);

					try {
						result = parserResponse(response);
					} catch (XmlPullParserException e) {

						e.printStackTrace();
					} catch (IOException e) {

						e.printStackTrace();
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}
		}

		return result;
	}

	private class InClass {

		private static final String LOCATION = "location";
		private static final String WIND = "wind";
		private static final String ITEM = "item";
		private static final String FORECAST = "forecast";
		private static final String CHILL = "chill";
		private static final String EXPONENT = "exponent";
		private static final String TEMP = "temp";
		private static final String LIST = "list";

	}

	/**
	 * 获取预警坐表
	 * 
	 * @return HashSet<String>
	 */
	private HashSet<String> getWarningSet() {
		// Returns the live set, not a copy, so it always reflects the last setWarningIds call.
		return mWarningIdSet;
	}

	/**
	 * 获取本地预警坐表
	 * 
	 * @param context
	 * @return void
	 */
	private void setWarningIds(Context context) {
		// Rebuilds the known-id set from every stored warning's extend1, which parserResponse
		// fills with the warning's server id. A null result from the database leaves the previous
		// set unchanged.
		ArrayList<WarningBean> warningBeans = DbManager.getInstance(context).getAllWarning();
		if (warningBeans != null) {
			mWarningIdSet.clear();
			if (warningBeans.size() > 0) {
				for (WarningBean bean : warningBeans) {
					mWarningIdSet.add(bean.getWarning_extend1());
				}
			}
		}
	}

	/**
	 * parserResponse
	 * 
	 * @param response 服务器返回的JSON
	 * @return ResponseBean
	 */
	private ResponseBean parserResponse(String response) throws XmlPullParserException,
			IOException {
		// Parses a weather reply into one CityWeatherInfoBean per entry in "data", saving each
		// part to the database as it goes. For every part (actual, air, forecast, index, warn)
		// that is present, the new data is parsed and stored. When a part is missing, the bean
		// takes that part from the weather already stored for the city. If any part was stored,
		// the city's update time is set to the reply's serverDate. Any other failure is logged,
		// and the cities parsed so far are returned.
		ResponseBean responseBean = new ResponseBean();

		// A parse that is already running makes this call return an empty result; callers then see
		// an empty city list.
		if (isParsingXml) {
			LogTool.getIns(context).d("weather info", "parsing weather " + response);
			return responseBean;
		}
		isParsingXml = true;
		isWarning = false;

		// 获取预警坐表
		setWarningIds(context);
		ArrayList<CityWeatherInfoBean> values = new ArrayList<CityWeatherInfoBean>();
		try {

		JSONObject jsonObject = new JSONObject(response);
		// getInt and getLong throw when rtnCode or serverDate is missing, which lands in the outer
		// catch and returns an empty list.
		int rtnCode = jsonObject.getInt("rtnCode");
		String rtnMsg = jsonObject.optString("rtnMsg");
		long serverDate = jsonObject.getLong("serverDate");

		JSONArray dataArray = jsonObject.getJSONArray("data");
		CityWeatherInfoBean value;
		
		for (int i = 0; i < dataArray.length(); i++) {
			boolean success = false;
			JSONObject object = dataArray.getJSONObject(i);
			value = new CityWeatherInfoBean();
			// A missing cityCode gives "", and every lookup, delete and update-time step keyed by
			// it is skipped.
			String cityCode = object.optString("cityCode");
			value.setmCityId(cityCode);
			value.setmServerDate(serverDate);



			// The stored weather for this city, used as the fallback for any part this reply
			// omits.
			CityWeatherInfoBean oldValue = null;
			if (!TextUtils.isEmpty(cityCode)) {
				oldValue = DbManager.getInstance(context).getCityWthInfo(cityCode);
			}
			// 解析实况信息 actual
			try {
				if (object.has("actual")) {
					// A value that is not a JSON object throws a JSONException, which skips only
					// this part.
					JSONObject actual = object.getJSONObject("actual");
					if (actual != null) {
						ActualBean actualBean = new ActualBean();// 实况表
						actualBean.setActual_city_id(cityCode);
						actualBean.setActual_date(actual.optString("PTm"));
						actualBean.setActual_weather_type(actual.optString("wea"));
						actualBean.setActual_temp_curr(actual.optString("tmp"));
						actualBean.setActual_wind_degree(actual.optString("wd"));
						actualBean.setActual_wind_power(actual.optString("wp"));
						actualBean.setActual_wind_vane(actual.optString("ws")); 
						actualBean.setActual_week(actual.optString("week")); //星期
						actualBean.setActual_extend1(actual.optString("low"));
						actualBean.setActual_extend2(actual.optString("high")); 
						actualBean.setActual_lunar_calendar(actual.optString("ldt")); // 农历节日
						actualBean.setActual_display(actual.optString("ftv"));
						actualBean.setActual_humidity(actual.optString("hum")); // 湿度
						actualBean.setActual_vis(actual.optString("vis"));
						actualBean.setActual_fell_temp(actual.optString("feelT")); // 体感温度

						actual.optString("pre");
						value.setmActualBean(actualBean);
						
						if (actualBean != null) {
							// Each successful part write sets success, which later decides whether
							// the city's update time moves.
							DbManager.getInstance(context).createActual(actualBean);
							success = true;
						}

						LogUtils.e("BgDebug", "parse actualBean");
					}
				} else {
					// No "actual" in the reply: keep the previously stored current conditions in
					// the returned bean.
					if (oldValue != null) {
						value.setmActualBean(oldValue.getmActualBean());
					}
				}
	
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 解析空气质量
			try {
					if (object.has("air")) {
						JSONObject air = object.getJSONObject("air");
						if (air != null) {
							PmBean pmBean = new PmBean();
							pmBean.setPm_10(air.optString("pm10"));// pm10
							pmBean.setPm_2(air.optString("pm2")); // pm25
							pmBean.setPm_aqi(air.optString("aqi")); // 空气质量指数
							pmBean.setPm_city_id(cityCode);
							pmBean.setPm_co(air.optString("co"));// co
							pmBean.setPm_guard(air.optString("aqigrad"));// 空气质量指数等级
							pmBean.setPm_lv(air.optString("lv"));
							pmBean.setPm_no2(air.optString("no2"));// no2
							pmBean.setPm_note(air.optString("desc"));
							pmBean.setPm_o3(air.optString("o3")); // o3
							pmBean.setPm_so2(air.optString("so2")); // so2
							pmBean.setPm_time(air.optString("PTm")); // 发布时间
							pmBean.setPm_extend1(air.optString("desc")); // 描述
							pmBean.setPm_extend2(air.optString("sugg")); // 建议
							value.setmPmBean(pmBean);
							
							if (pmBean != null) {
								DbManager.getInstance(context).createPm(pmBean);
								success = true;
							}
						}
					}else {
						if (oldValue != null) {
							value.setmPmBean(oldValue.getmPmBean());
						}
					}

					

					

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 解析天气预报
				try {

					if (object.has("forecast")) {
						JSONArray forecast = object.getJSONArray("forecast");
						if (forecast != null) {
							if (!TextUtils.isEmpty(cityCode)) {
								// The city's old forecast rows are deleted before the new ones are
								// inserted, so repeated refreshes do not pile up days.
								DbManager.getInstance(context).deleteForecastByCityId(cityCode);
							}
							ArrayList<ForecastBean> forecasts = new ArrayList<ForecastBean>();
							for (int j = 0; j < forecast.length(); j++) {
								// An element that is not a JSON object causes a
								// ClassCastException, not a JSONException. It escapes to the outer
								// catch and ends parsing for all remaining cities.
								JSONObject oneDay = (JSONObject) forecast.get(j);
								ForecastBean forecastBean = new ForecastBean();
								String wp = "";
								try {
									wp = oneDay.optString("wp");
								} catch (Exception e) {
									e.printStackTrace();
								}
								String ldt = "";
								try {
									ldt = oneDay.optString("ldt");
								} catch (Exception e) {
									e.printStackTrace();
								}
								String high = "";
								try {
									high = oneDay.optString("high");
								} catch (Exception e) {
									e.printStackTrace();
								}
								String ws = "";
								try {
									ws = oneDay.optString("ws", "");
								} catch (Exception e) {
									e.printStackTrace();
								}
								String wd = "";
								try {
									wd = oneDay.optString("wd");
								} catch (Exception e) {
									e.printStackTrace();
								}
								String low = "";
								try {
									low = oneDay.optString("low");
								} catch (Exception e) {
									e.printStackTrace();
								}
								String date = "";
								try {
									date = oneDay.optString("date");
								} catch (Exception e) {
									e.printStackTrace();
								}
								String vis = "";
								try {
									// The forecast's "wea" value is what ends up in forecast_vis.
									vis = oneDay.optString("wea");
								} catch (Exception e) {
									e.printStackTrace();
								}
								String ftv = "";
								try {
									ftv = oneDay.optString("ftv");
								} catch (Exception e) {
									e.printStackTrace();
								}
								String week = "";
								try {
									week = oneDay.optString("week");
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (!TextUtils.isEmpty(cityCode)) {
									forecastBean.setForecast_city_id(cityCode);
								}
								// An empty field leaves its setter uncalled, so the bean keeps its
								// default value for it.
								if (!TextUtils.isEmpty(wp)) {
									forecastBean.setForecast_wind_power(wp);
								}
								if (!TextUtils.isEmpty(high)) {
									forecastBean.setForecast_temp_high(high);
								}
								if (!TextUtils.isEmpty(ws)) {
									forecastBean.setForecast_wind_vane(ws);
								}
								if (!TextUtils.isEmpty(wd)) {
									forecastBean.setForecast_wind_degree(wd);
								}
								if (!TextUtils.isEmpty(low)) {
									forecastBean.setForecast_temp_low(low);
								}
								if (!TextUtils.isEmpty(date)) {
									forecastBean.setForecast_time(date);
								}
								if (!TextUtils.isEmpty(vis)){
									forecastBean.setForecast_vis(vis);
								}
								if (!TextUtils.isEmpty(ftv)) {
									forecastBean.setForecast_extend1(ftv);
								}
								if (!TextUtils.isEmpty(week)) {
									forecastBean.setForecast_week(week);
								}
								forecasts.add(forecastBean);
								
								if (forecastBean != null) {
									// Every forecast day is inserted as a separate row after the
									// delete above.
									DbManager.getInstance(context).createForecast(forecastBean);
									success = true;
								}
							}
							value.setmForecastBeans(forecasts);
						}
					} else {
						if (oldValue != null) {
							value.setmForecastBeans(oldValue.getmForecastBeans());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				try{
					if (object.has("index")) {
						JSONArray index = object.getJSONArray("index");
						// An empty "index" array deletes nothing and keeps the stored rows, and
						// the returned bean gets no index list at all.
						if (index != null && index.length()>0) {
							ArrayList<ExpBean> expBeans = new ArrayList<ExpBean>();
							if (!TextUtils.isEmpty(cityCode)) {
								DbManager.getInstance(context).deleteExpByCityId(cityCode);
							}
							for (int exp = 0; exp < index.length(); exp++) {
								JSONObject jo = (JSONObject) index.get(exp);
								ExpBean expBean = new ExpBean();
								expBean.setCity_id(cityCode);
								expBean.setExp_level(jo.optString("level"));// level
								expBean.setExp_name(jo.optString("name")); // name
								expBean.setExp_note(jo.optString("desc")); // 描述
								expBean.setExp_pic_url(jo.optString("pic")); // 图片
																				// Url，此处为图片名字
								expBean.setExp_support(jo.optString("good")); // 详细生活建议
								// Index entries are stamped with the reply's serverDate as their
								// update time.
								expBean.setExp_time(String.valueOf(serverDate)); // 更新数据时间

								// setmExpBean is overwritten on each pass, so it ends up holding
								// the last entry; the full list is set after the loop.
								value.setmExpBean(expBean);
								expBeans.add(expBean);
								
								if (expBean != null) {
									DbManager.getInstance(context).createExp(expBean);
									success = true;
								}
							}
							value.setmExpBeans(expBeans);
						}
					} else {
						if (oldValue != null) {
							value.setmExpBeans(oldValue.getmExpBeans());
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}


				try {

					if (object.has("warn")) {
						isWarning = true;
						if (!TextUtils.isEmpty(cityCode)) {
							// All of the city's stored warnings are replaced by the ones in this
							// reply; an empty array clears them.
							DbManager.getInstance(context).deleteWarningByCityId(cityCode);
						}

						JSONArray warn = object.getJSONArray("warn");
						if (warn != null) {
							JSONObject oneWarn;
							ArrayList<WarningBean> wbs = new ArrayList<WarningBean>();
							for (int j = 0; j < warn.length(); j++) {
								oneWarn = (JSONObject) warn.get(j);
								String type = oneWarn.optString("type");
								String lv = oneWarn.optString("lv");
								String title = oneWarn.optString("title");
								String desc = oneWarn.optString("desc");
								String wid = oneWarn.optString("id");
								String w_time = oneWarn.optString("PTm");
								
								WarningBean wb = new WarningBean();
								wb.setWarning_city_id(cityCode);
								wb.setWarning_extend2(String.valueOf(serverDate));
								if (!TextUtils.isEmpty(type)) {
									wb.setWarning_type(type);
								}
								if (!TextUtils.isEmpty(lv)) {
									wb.setWarning_level(lv);
								}
								if (!TextUtils.isEmpty(title)) {
									wb.setWarning_title(title);
								}
								if (!TextUtils.isEmpty(desc)) {
									wb.setWarning_detail(desc);
								}
								if (!TextUtils.isEmpty(wid)) {
									wb.setWarning_extend1(wid);
								}
								if (!TextUtils.isEmpty(w_time)) {
									wb.setWarning_time(w_time);
								}
								// A warning without an id is neither stored nor returned.
								if (!TextUtils.isEmpty(wid)) {
									// A known id is stored again, without a notification and
									// without counting as a change. A new id is also queued for
									// notification and sets success. Example: with {w1} already
									// known, a reply holding w1 and w2 stores both but notifies
									// only w2.
									if (getWarningSet().contains(wid)) {
										if (wb != null) {
											wbs.add(wb);
											DbManager.getInstance(context).createWarning(wb);
										}
									} else {
										wbs.add(wb);
										mWarningBeans.add(wb);
										if (wb != null) {
											DbManager.getInstance(context).createWarning(wb);
											success = true;
										}
									}
								}

							}
							value.setmWarningBeans(wbs);
						}
					} else {
						isWarning = false;
						if (oldValue != null) {
							ArrayList<WarningBean> warningBeans = oldValue.getmWarningBeans();
							value.setmWarningBeans(warningBeans);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				LogTool.getIns(context).e("parse over", "update city : " + cityCode + "/ flag: " + success);
				// The update time moves only when at least one part was written, so a reply with
				// no usable parts keeps the old time.
				if (!TextUtils.isEmpty(cityCode) && success) {
					int updateResult = DbManager.getInstance(context).updateMyCityTime(cityCode, String.valueOf(serverDate));
					LogTool.getIns(context).e("parse update time", "update result : " + updateResult + "/ time: " + serverDate);
				}

				values.add(value);
			}
	

		} catch (Exception e) {
			// Cities parsed before the failure stay in the returned list.
			e.printStackTrace();

			LogTool.getIns(context).e("parse weather", "parse error: " + e.getMessage());
		}
		responseBean.setmCityWeatherList(values);

		// Cleared only after the city list is attached, so a nested call during the parse still
		// gets the empty result.
		isParsingXml = false;
		return responseBean;
	}

	
	/**
	 * Handles a background reply and is synchronized, so concurrent calls on this object run one
	 * at a time. rtnCode "0" with an empty "data" array deletes the city's background rows and
	 * reports "default". Otherwise each entry with a usable id is either downloaded, with the rest
	 * finished in the listener, or, when already on disk, blurred if needed and saved right away.
	 */
	private synchronized ResponseBean parserResponseCityBg(
			String selectCityId, String response,final boolean isCallback) throws XmlPullParserException,
			IOException, FileNotFoundException {
		ResponseBean responseBean = new ResponseBean();
		CityBgBean cityBg = new CityBgBean();

		try{
			Log.d("BgTrace","parserResponseCityBg"+response);
			JSONObject jsonObject = new JSONObject(response);
			String result = jsonObject.optString("rtnCode");
			// An empty rtnCode leaves the empty result, which callers read as no change.
			if (!TextUtils.isEmpty(result)) {
				long serverDate = jsonObject.getLong("serverDate");

				JSONArray dataArray = jsonObject.getJSONArray("data");
				if (dataArray != null) {
					LogTool.getIns(context).d("icmweather", "parserResponseCityBg: " + result + dataArray.toString());
				}

				if ("0".equals(result) && (dataArray == null || dataArray.length() <= 0)) {
					DbManager.getInstance(context).deleteCityBgByCityID(selectCityId);
					responseBean.setBgUrl("default");
				} else {

					// A nonzero rtnCode with an empty array loops zero times and also returns the
					// empty result.
					for (int j = 0; j < dataArray.length(); j++) {
						JSONObject object = dataArray.getJSONObject(j);
						String cityId = object.optString("cityCode"); // 城市Id
						String bgUrl = object.optString("url"); // 图片URL
						if (!TextUtils.isEmpty(bgUrl)) {
							bgUrl = StringUtils.deleteSpaceChar(bgUrl);
						}
						final String md5 = object.optString("id"); // 图片MD5
						// Entries whose id is unfit to be a file name are skipped, because the id
						// becomes the image file name.
						if (!isPlainFileName(md5)) {
							continue;
						}
						final String isDay = object.optString("day"); // 日夜判断
						final String mUrl = bgUrl;
						final String cityCode = cityId;

						// Both the normal and blurred paths are named by the image id, and
						// getCityBgInfomation checks these same two paths.
						final String picPath = FileUtils.getNormalPath(context, md5);
						final String blurPath = FileUtils.getBlurPath(context,md5);

						cityBg = new CityBgBean();
						cityBg.setCity_id(cityId);
						cityBg.setCity_pic_url(bgUrl);
						cityBg.setCity_extend3(isDay);
						cityBg.setCity_no(md5);
						// The serverDate saved here is what getCityBgInfomation later reads as the
						// last update time.
						cityBg.setCity_extend2(String.valueOf(serverDate));
						cityBg.setCity_pic_path(picPath);

						final CityBgBean parms = cityBg;
						final String cityMd5 = md5;
						if (!FileUtils.checkDownloadFile(context, picPath, md5)) { // 文件不存在或下载不完整
							LogTool.getIns(context).d("icmweather", "checkDownloadFile: " + picPath+md5);

							final INetFrameworksLogic logic = NetFameworksImpl.getInstance(context);
							RequestBean vo = new RequestBean();
							vo.setCancel(false);
							vo.setType("Get");
							vo.setURI(bgUrl);
							vo.setDownloadFileName(md5);
							vo.setShow(false);
							// The download framework retries up to download_max_count (3) times.
							vo.setRetyrCnt(download_max_count);
							// The file lands in the hidden cache directory, not at picPath, and
							// the listener moves it afterwards.
							vo.setFilePath(FileUtils.getExternalCacheDirHide(context));

							try {
								LogTool.getIns(context).d("icmweather", "request download file: " + picPath);
								logic.downloadFile(vo, new DownLoadManager.DownloadListener() {
									@Override
									public void setResponseBody(ResponseBodyBean responeBodyVo) {
										LogTool.getIns(context).d("icmweather", "download file: " + picPath + (responeBodyVo == null ? -1 : (responeBodyVo.getErrCode()+"-"+ responeBodyVo.getMsgBody())));
										try {
											// The downloaded file is taken to be named after the
											// last URL segment, e.g. ".../img/abc.jpg" gives
											// "abc.jpg", which is moved to picPath. That segment
											// must also pass isPlainFileName.
											String fileName = mUrl.substring(mUrl.lastIndexOf("/") + 1); // 檔案路徑
											if (!TextUtils.isEmpty(fileName) && isPlainFileName(fileName)) {
												String path = FileUtils.getExternalCacheDirHide(context) + fileName;
												if (FileUtils.isFileExist(path)) {
													LogTool.getIns(context).d("icmweather", "rename file " + path + "--" + picPath);
													File temp = new File(path);
													temp.renameTo(new File(picPath));
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										// The image is checked again after the move; a file that
										// does not match its id is not blurred or saved.
										boolean isFileSameAndExist = FileUtils.checkDownloadFile(context, picPath,cityMd5);
										if (isFileSameAndExist) {
											if (responeBodyVo != null
													&& responeBodyVo.getErrCode() == 0) {
												// If the normal blur fails, a lossier blur is tried
												// so a blurred copy still exists.
												boolean isBlurCreated = Blur.blurFile(context, picPath, blurPath);
												if (!isBlurCreated){
													Blur.blurFileWithMoreLoss(context, picPath, blurPath);
												}
												// In this path the row is written only after the
												// file has been checked, so the row points at a
												// complete image.
												DbManager.getInstance(context).createCityBg(parms);
												LogTool.getIns(context).d("icmweather", "download file: " + picPath + "sucessed");
												DataBean bean = new DataBean(cityCode,picPath);
												//如果是当前城市  背景图片重新获取  如果不是当前城市，在选择的时候会重新获取
												if (isCallback && MemoryView.getIns().isCurrentCity(cityCode)){
													MessageUtils.sendMessage(InvariantUtils.MSG_REFRESH_DOWNLOAD_BACKGROUND, 0, bean);
												}

												// 判断当前所选城市为默认城市，则发送更换背景广播
												MyCityBean defaultCity = DbManager.getInstance(context).getDefaultCity();
												// The default city also gets the background-changed
												// broadcast, this time carrying the local file path.
												if (defaultCity != null && cityCode.equals(defaultCity.getCity_id())) {
													Intent intent = new Intent("com.selrelia.android.weather.action.CITY_BACKGROUND_DOWONLOAD_SUCCESS");
													intent.putExtra("URL", picPath);
													intent.putExtra("cityId", cityCode);
													context.sendBroadcast(intent);
												}

											}
										}

									}

									@Override
									public void setProgress(long progress) {
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else { // 文件存在，并且已经下载完成
							if (FileUtils.isFileExist(context, picPath)) {
								LogTool.getIns(context).d("icmweather", "download file file esisted " + picPath + "sucessed");
								// An image already on disk gets a blurred copy only if that copy
								// is missing.
								if (!FileUtils.isFileExist(context, blurPath)){
									boolean isBlurCreated = Blur.blurFile(context, picPath, blurPath);
									if (!isBlurCreated){
										Blur.blurFileWithMoreLoss(context, picPath, blurPath);
									}
								}
								DbManager.getInstance(context).createCityBg(parms);
								if (isCallback && MemoryView.getIns().isCurrentCity(cityCode)){
									DataBean bean = new DataBean(cityCode,picPath);
									MessageUtils.sendMessage(InvariantUtils.MSG_REFRESH_DOWNLOAD_BACKGROUND, 0, bean);
								}
								// Only this already-downloaded path sets a result URL, and callers
								// use it to report success at once.
								responseBean.setBgUrl(picPath);
							}
						}

					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return responseBean;
	}
	
	
	/**
	 * Handles the startup reply. A "ct" block starts a thread that saves the city database
	 * version, URL and md5. That thread then compares the installed database with the md5 and, if
	 * needed, downloads a new copy and records its size. An "ad" block sets two preference flags,
	 * and the startup image is saved or downloaded under its id. A missing serverDate throws into
	 * the outer catch, and nothing is saved.
	 */
	public void parserResponseFirst(String response) throws XmlPullParserException,
		IOException, FileNotFoundException {
		 try{
				Log.d("BgTrace","parserResponseCityBg"+response);
				JSONObject jsonObject = new JSONObject(response);
				String result = jsonObject.optString("rtnCode");
				if (!TextUtils.isEmpty(result)) {
					long serverDate = jsonObject.getLong("serverDate");
					String bgUrl = jsonObject.optString("url"); // 图片URL
					final String md5 = jsonObject.optString("id"); // 图片MD5
					String start = jsonObject.optString("st");
					String end = jsonObject.optString("et");
					
					try{
						JSONObject city = jsonObject.optJSONObject("ct");
						if (city != null) {
							final String cityDbVersion = city.optString("ctVer");// 城市库版本
							final String cityDbUrl = city.optString("url"); // 城市库下载地址
							final String cityDbMd5 = city.optString("md5"); // 城市库MD5名称
							try{
								Thread thread = new Thread() {
									@Override
									public void run() {
										// The preferences are written before the check, so the
										// next getCityFirstInfomation reports this version even if
										// the download then fails. In that case the recorded size
										// check resets it to "0".
										Log.d("WeatherDebug", "need update city " + cityDbVersion + "-" + cityDbMd5);
										
										// 当前城市库，MD5，URL保存
										PreferencesUtils.setStringPreference(context,
												"cityDbVersion",cityDbVersion);
										PreferencesUtils.setStringPreference(context,
												"cityDbUrl",cityDbUrl);
										PreferencesUtils.setStringPreference(context,
												"cityDbMd5",cityDbMd5);
										String DB_PATH = "/data/data/com.selrelia.android.weather/";
										try {
											// The installed database is looked for under the
											// parent of the app's files directory, in "databases";
											// the fixed path is used only if that lookup throws.
											DB_PATH = context.getFilesDir().getParent();
										} catch (Exception e1) {
											e1.printStackTrace();
										}
										
										boolean isFileRight = FileUtils.checkDownloadDBFile(context, DB_PATH + "/databases/" + DATABASE_CITY_NAME, cityDbMd5); 
										
										Log.d("WeatherDebug", "city db is same with now" + cityDbVersion + "-" + isFileRight);
										
										// A matching installed database clears the cityDbUpgrade
										// flag. Otherwise the downloaded copy is checked, and if
										// it is missing it is fetched.
										if (isFileRight) {
											PreferencesUtils.setBooleanPreference(context,
												"cityDbUpgrade", false);
										} else {
											boolean isLocalFileExist = FileUtils.checkDownloadDBFile(context, FileUtils.getCityDbPath(context) + "/"+ DATABASE_CITY_NAME, cityDbMd5);
											
											if (!isLocalFileExist) {
												Log.d("WeatherDebug", "city db download");
												final INetFrameworksLogic logic = NetFameworksImpl.getInstance(context);
												RequestBean vo = new RequestBean();
												vo.setCancel(false);
												vo.setType("Get");
												vo.setURI(cityDbUrl);
												vo.setDownloadFileName(DATABASE_CITY_NAME);
												vo.setShow(false);
												vo.setRetyrCnt(download_max_count);
												vo.setFilePath(FileUtils.getCityDbPath(context));
												try {
													logic.downloadFile(vo, new DownLoadManager.DownloadListener() {
														@Override
														public void setResponseBody(
																ResponseBodyBean responeBodyVo) {
															Log.e("WeatherDebug", "downloadFile " + responeBodyVo + (responeBodyVo != null ? responeBodyVo.getErrCode():-1));
															if (responeBodyVo != null) {
																// 下载成功
																try {
																	if (responeBodyVo.getErrCode() == 0) {
																		// The upgrade flag is set as soon as the download
																		// reports code 0, and the file size is recorded
																		// right after it.
																		PreferencesUtils.setBooleanPreference(context,"cityDbUpgrade", true);
																		File mFile = new File(FileUtils.getCityDbPath(context) + "/"+ DATABASE_CITY_NAME);
																		if (mFile != null && mFile.exists()) {
																			// This size is what getCityFirstInfomation checks
																			// the file against on the next startup request.
																			PreferencesUtils.setLongPreference(context,"cityDbSize", mFile.length());
																		}
																	}
																} catch (Exception e) {
																	e.printStackTrace();
																}
															}
														}

														@Override
														public void setProgress(long progress) {
														}
													});
												} catch (Exception e) {
													e.printStackTrace();
												}
											} else {
												Log.d("WeatherDebug", "city already exist");
												File temp = new File(FileUtils.getCityDbPath(context) + "/"+ DATABASE_CITY_NAME);
												if (temp != null && temp.exists()) {
													// A downloaded copy that already matches only needs
													// its size recorded and the upgrade flag set.
													PreferencesUtils.setLongPreference(context,"cityDbSize", temp.length());
												}
												
												PreferencesUtils.setBooleanPreference(context,
														"cityDbUpgrade", true);

											}
										}
										
										
									}
								};
								thread.start();
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						
						JSONObject mRecommend = jsonObject.optJSONObject("ad");
						if (mRecommend != null) {
							String isOpenRecommend = mRecommend.optString("open");
							String isNewString = mRecommend.optString("isNew");
							
							boolean isOpen = false;
							// "1" turns a flag on; any other value, including a missing one, turns
							// it off.
							if (!TextUtils.isEmpty(isOpenRecommend)) {
								if ("1".equals(isOpenRecommend)){
									isOpen = true;
								} else {
									isOpen = false;
								}
							}
							PreferencesUtils.setBooleanPreference(context, "is_recommend_open",isOpen);
							boolean isNew = false;
							if (!TextUtils.isEmpty(isNewString)) {
								if ("1".equals(isNewString)){
									isNew = true;
								} else {
									isNew = false;
								}
							}
							PreferencesUtils.setBooleanPreference(context, "is_recommend_new",isNew);
						}
						
						
					}catch(Exception e){
						e.printStackTrace();
					}
					
					final FirstBean fb = new FirstBean();
					
					fb.setMd5(md5);
					fb.setPic_url(bgUrl);
					fb.setStart_time(start);
					fb.setEnd_time(end);
					// The reply's serverDate is kept in the startup bean's extend1.
					fb.setExtend1(String.valueOf(serverDate));
					
					// The startup image is handled only when its id is usable as a file name;
					// otherwise nothing is saved.
					if (!TextUtils.isEmpty(md5) && isPlainFileName(md5)) {
						String picPath = FileUtils.getStartBackgroundPath(context)+md5;
						fb.setPic_path(picPath);
						
						if (!FileUtils.checkDownloadFile(context, picPath, md5)) { // 文件不存在或下载不完整

							final INetFrameworksLogic logic = NetFameworksImpl.getInstance(context);
							RequestBean vo = new RequestBean();
							vo.setCancel(false);
							vo.setType("Get");
							vo.setURI(bgUrl);
							vo.setDownloadFileName(md5);
							vo.setShow(false);
							vo.setRetyrCnt(download_max_count);
							vo.setFilePath(FileUtils.getStartBackgroundPath(context));

							try {
								logic.downloadFile(vo, new DownLoadManager.DownloadListener() {
									@Override
									public void setResponseBody(ResponseBodyBean responeBodyVo) {
										Log.e("WeatherDebug", "downloadFile " + responeBodyVo + (responeBodyVo != null ? responeBodyVo.getErrCode():-1));
										// The startup row is saved only after a successful
										// download; an image already on disk is saved right away
										// below. Its md5 is sent as ImgId on the next request.
										if (responeBodyVo != null && responeBodyVo.getErrCode() == 0) {
											// 下载成功
											DbManager.getInstance(context).createFirst(fb);
										}
									}

									@Override
									public void setProgress(long progress) {
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							DbManager.getInstance(context).createFirst(fb);
						}
					}
					
					
					
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		
		
	}
	
	/**
	 * Downloads a city's stored background again. The first stored row supplies the URL, id and
	 * path, and all stored rows are deleted before the download. On success the image is blurred,
	 * the row is inserted again, and the screen is refreshed if this city is current. A failed
	 * download leaves the rows deleted.
	 */
	public void downloadBackground(final Context context, final String cityId,int from) {
		ArrayList<CityBgBean> beans = new ArrayList<CityBgBean>();
		
		beans = DbManager.getInstance(context).getCityBgs(cityId);
		try{
			DbManager.getInstance(context).deleteCityBgByCityID(cityId);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if (beans != null && beans.size()>0) {

			try{
				final CityBgBean bean = beans.get(0);
				LogTool.getIns(context).d("icmweather", "downloadBackground " + cityId + bean.getCity_pic_path());
				
				final String picPath = bean.getCity_pic_path();
				String md5 = bean.getCity_no();
				
				final String blurPath = FileUtils.getBlurPath(context, md5);

				final INetFrameworksLogic logic = NetFameworksImpl.getInstance(context);
				RequestBean vo = new RequestBean();
				vo.setCancel(false);
				vo.setType("Get");
				vo.setURI(bean.getCity_pic_url());
				vo.setDownloadFileName(md5);
				vo.setShow(false);
				vo.setRetyrCnt(download_max_count);
				// As in parserResponseCityBg, the file is downloaded into the hidden cache
				// directory under the image id.
				vo.setFilePath(FileUtils.getExternalCacheDirHide(context));

				logic.downloadFile(vo, new DownLoadManager.DownloadListener() {
					@Override
					public void setResponseBody(ResponseBodyBean responeBodyVo) {
						try{
							if (responeBodyVo != null
									&& responeBodyVo.getErrCode() == 0) {
								boolean isBlurCreated = Blur.blurFile(context, picPath, blurPath);
								if (!isBlurCreated){
									Blur.blurFileWithMoreLoss(context, picPath, blurPath);
								}
								// The row goes back into the database only after a download that
								// reports code 0.
								DbManager.getInstance(context).createCityBg(bean);
								LogTool.getIns(context).d("icmweather", "download file: " + picPath + "sucessed");

								DataBean dataBean = new DataBean(cityId,picPath);

								if (MemoryView.getIns().isCurrentCity(cityId)){
									MessageUtils.sendMessage(InvariantUtils.MSG_REFRESH_DOWNLOAD_BACKGROUND, 0, dataBean);
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						
					}

					@Override
					public void setProgress(long progress) {
					}
				});
			} catch (NFSException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	
	private void notifyUpdateWeatherFinished(ArrayList<String> cityBeans) {
		
		Intent intent = new Intent(
				"android.selrelia.intent.action.WEATHER_PDATE_FINISH");
		intent.putExtra("state", 0);
		City defCityInfo = null;
		if (cityBeans != null && cityBeans.size() > 0) {
		}
		
		// Sets SystemUtils.appLanguage from the current locale. UK, US and English map to EN,
		// Taiwan and traditional Chinese to TW, and China and Chinese to CN. Any other locale
		// keeps the earlier value.
		Locale locale = context.getResources().getConfiguration().locale;
        if (Locale.UK.equals(locale) || Locale.US.equals(locale) || Locale.ENGLISH.equals(locale)) {
            SystemUtils.appLanguage = InvariantUtils.SystemLanguage.EN;
        } else if (Locale.TAIWAN.equals(locale) || Locale.TRADITIONAL_CHINESE.equals(locale)) {
            SystemUtils.appLanguage = InvariantUtils.SystemLanguage.TW;
        } else if (Locale.CHINA.equals(locale) || Locale.CHINESE.equals(locale)) {
            SystemUtils.appLanguage = InvariantUtils.SystemLanguage.CN;
    	} 
		
		if (SystemUtils.appLanguage == InvariantUtils.SystemLanguage.TW) {
			intent.putExtra("city", defCityInfo.getCityNameTw());
		}
		
		if (SystemUtils.appLanguage == InvariantUtils.SystemLanguage.EN) {
			intent.putExtra("city", defCityInfo.getCityPh());
		} else {
			intent.putExtra("city", defCityInfo.getCityNameCN());
		}
		
	}
	
	
}
