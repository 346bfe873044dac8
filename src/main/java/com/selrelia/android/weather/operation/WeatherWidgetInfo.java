/*
 * Resolves the background image for a weather widget and announces it with
 * ACTION_WIDGET_BACKGROUND_DOWNLOAD_SUCCESS broadcasts that carry the cityId, picPath and
 * widgetSize extras. For "4x2" and "5x2" widgets, getWidgetBackground reads the city's stored
 * widget-background record and sends its version and image id to the server with code "2006".
 * parserResponseWidgetCityBg then either downloads each listed image into the widget folder or
 * reuses a local copy whose MD5 matches the image id, and records the result through DbManager.
 * For other sizes, the city's main background picture is scaled and stored under the city code. A
 * picPath of "default" tells receivers that no image is available.
 */
package com.selrelia.android.weather.operation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.selrelia.android.net.beans.RequestBean;
import com.selrelia.android.net.beans.ResponseBodyBean;
import com.selrelia.android.net.download.DownLoadManager;
import com.selrelia.android.net.logic.INetFrameworksLogic;
import com.selrelia.android.net.logic.NetFameworksImpl;
import com.selrelia.android.weather.bean.CityBgBean;
import com.selrelia.android.weather.bean.ResponseBean;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.FileUtils;
import com.selrelia.android.weather.utils.ImageUtils;
import com.selrelia.android.weather.utils.LogTool;
import com.selrelia.android.weather.utils.MD5Util;
import com.selrelia.android.weather.utils.PreferencesUtils;
import com.selrelia.android.weather.utils.StringUtils;
import com.selrelia.android.weather.utils.SystemUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class WeatherWidgetInfo {
	/**
	 * Subfolder name passed to FileUtils.getWeatherFolderPath; widget images are stored there,
	 * each under its image id as the file name.
	 */
	public static final String WIDGET_FOLDER_NAME = "widget";
	
	/**
	 * Returns the parser's ResponseBean only on the 4x2/5x2 path when a response was received and
	 * parsed. It returns null when offline, when the response is null, when parsing throws, and
	 * for every other widget size.
	 */
	public static ResponseBean getWidgetBackground(Context context, String mCityCode, String widgetSize, boolean share) {

		ResponseBean result = null;
		
		LogTool.getIns(context).d("zy", "getWidgetBackground mCityCode = " + mCityCode +" widgetSize = "+widgetSize);
		
		if ("4x2".equals(widgetSize) || "5x2".equals(widgetSize) ) {
			Map<String, String> parmMap = null;
			parmMap = new HashMap<String, String>();
			String serupdtime = null;
			String imgId = "";
			DbManager dbManager = (DbManager) DbManager.getInstance(context);
			CityBgBean cityBgBean = null;
			// Only the first record is used: city_extend2 holds the version (the serverDate saved
			// after an earlier download) and city_no holds the image id, which is also the file
			// name.
			ArrayList<CityBgBean> cityBgBeanList = dbManager.getWidgetCityBgs(mCityCode);
			if (cityBgBeanList != null && cityBgBeanList.size() > 0) {
				cityBgBean = cityBgBeanList.get(0);
				if (cityBgBean != null) {
					serupdtime = cityBgBean.getCity_extend2();//当前版本号作为请求数据更新基准
					imgId = cityBgBean.getCity_no();
				}
			}

			// No stored version means no earlier download, so "0" is sent as the baseline.
			if (TextUtils.isEmpty(serupdtime)) {
				serupdtime = "0";
			}

			boolean isNetworkActive = SystemUtils.isNetworkActive(context);
			if (!isNetworkActive) {
				Log.d("zy", "getWidgetBackground network is error   imgId= " + imgId);
				Intent intent4= new Intent(WeatherWidgetInfo.ACTION_WIDGET_BACKGROUND_DOWNLOAD_SUCCESS);
				intent4.putExtra("cityId", mCityCode);
				String folderPath2 = FileUtils.getWeatherFolderPath(context,WIDGET_FOLDER_NAME);
				// Offline fallback: the path is built from the recorded id without checking that
				// the file still exists.
				if (!TextUtils.isEmpty(imgId)) {
					//表明 没有网络但是网络图片已经下载，可以展示 ，发送广播更新UI
					String preUrl = folderPath2 + "/"+ imgId;
					intent4.putExtra("picPath", preUrl);
					intent4.putExtra("widgetSize", widgetSize);
					context.sendBroadcast(intent4);
				}else {
					//表明 没有网络但是网络图片以前没有下载，使用通用背景数据，发送广播更新UI
					intent4.putExtra("picPath", "default");
					intent4.putExtra("widgetSize", widgetSize);
					context.sendBroadcast(intent4);
				}
			}else {
				Log.d("zy", "getWidgetBackground network is ok  imgId= " + imgId);
				LogTool.getIns(context).d("zy", "4x2  serupdtime = " + serupdtime+" imgId = "+imgId);
				parmMap.clear();
				parmMap.put("&seruptime=", serupdtime);
				parmMap.put("ProcCode", "2006");
				 parmMap.put("&city=", mCityCode);
				// ImgId is sent only when an earlier image is recorded for the city.
				if (!TextUtils.isEmpty(imgId)) {
					parmMap.put("ImgId", imgId);// 图片ID ，有这个参数，说明不是第一次下载图片
				}
				
				String response = Communicate.getWidgetResponse(context,parmMap);
				Log.d("zy", "getResponse >>  " + response);
				// A null response falls back exactly like the offline case.
				if (response == null) {
					Intent e = new Intent(WeatherWidgetInfo.ACTION_WIDGET_BACKGROUND_DOWNLOAD_SUCCESS);
					e.putExtra("cityId", mCityCode);
					String folderPath2 = FileUtils.getWeatherFolderPath(context,WIDGET_FOLDER_NAME);
					
					if (!TextUtils.isEmpty(imgId)) {
						String preUrl = folderPath2 + "/"+ imgId;
						e.putExtra("picPath", preUrl);
						e.putExtra("widgetSize", widgetSize);
						context.sendBroadcast(e);
					}else {
						e.putExtra("picPath", "default");
						e.putExtra("widgetSize", widgetSize);
						context.sendBroadcast(e);
					}
				} else { 
					
					response = StringUtils.deleteSpecialChar(response);
					try {
						result = parserResponseWidgetCityBg(context, mCityCode,response);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					//解析结果为 old 时，使用本地背景数据
					if (result != null && !TextUtils.isEmpty(result.getBgUrl()) && "old".equals(result.getBgUrl())) {
						Intent e = new Intent(WeatherWidgetInfo.ACTION_WIDGET_BACKGROUND_DOWNLOAD_SUCCESS);
						e.putExtra("cityId", mCityCode);
						String folderPath2 = FileUtils.getWeatherFolderPath(context,WIDGET_FOLDER_NAME);
						if (!TextUtils.isEmpty(imgId)) {
							String preUrl = folderPath2 + "/"+ imgId;
							e.putExtra("picPath", preUrl);
							e.putExtra("widgetSize", widgetSize);
							context.sendBroadcast(e);
						}else {
							e.putExtra("picPath", "default");
							e.putExtra("widgetSize", widgetSize);
							context.sendBroadcast(e);
						}
					}
				}
			}
			return result;
		}else {
			// Any size other than 4x2/5x2 takes this path. It reuses the city's main background
			// from getCityBgs and does no network request.
			String result2 = null;
			
			String folderPath2 = FileUtils.getWeatherFolderPath(context, WIDGET_FOLDER_NAME);
			String filePath = folderPath2 + "/"+ mCityCode;
			DbManager dbManager = (DbManager) DbManager.getInstance(context);
			ArrayList<CityBgBean> cityBgBeanList = dbManager.getCityBgs(mCityCode);
			Log.d("zy", "getWidgetBackground file exist :cityBgBeanList.size() " + cityBgBeanList.size());
			if (cityBgBeanList.size() > 0) {// 缩放城市背景图
				CityBgBean cityBgBean = cityBgBeanList.get(0);
				String picPath = cityBgBean.getCity_pic_path();
				// If scaling or storing yields null, no broadcast is sent for this city at all.
				Bitmap bitmap = ImageUtils.scaleBitmap(picPath, 2);
				if (bitmap != null) {
					// 存储
					result2 = ImageUtils.storeBitmap(context, bitmap, folderPath2, mCityCode);
					Log.d("zy", "getWidgetBackground  found picPath in databases, scale path = "+ result2);
				}
			}else {
				//没有当前城市的，可以使用默认的
				Log.d("zy","getWidgetBackground not found picPath in databases");
				Intent e = new Intent(WeatherWidgetInfo.ACTION_WIDGET_BACKGROUND_DOWNLOAD_SUCCESS);
				e.putExtra("cityId", mCityCode);
				e.putExtra("picPath", "default");
				// The size is reported as "2x2" whatever widgetSize was passed in.
				e.putExtra("widgetSize", "2x2");
				context.sendBroadcast(e);
			}
			//发送广播更新UI
			if (result2 != null) {
				Log.d("zy", "getWidgetBackground file exist :cityBgBeanList.size() > 0 filePath = " + filePath);
				Intent e = new Intent(WeatherWidgetInfo.ACTION_WIDGET_BACKGROUND_DOWNLOAD_SUCCESS);
				e.putExtra("cityId", mCityCode);
				e.putExtra("picPath", result2);
				e.putExtra("widgetSize", "2x2");
				context.sendBroadcast(e);
			}
			return   null ;
		}
		
		
		
	}

	public static final String ACTION_WIDGET_BACKGROUND_DOWNLOAD_SUCCESS = "com.selrelia.android.weather.action.WIDGET_BACKGROUND_DOWNLOAD_SUCCESS";
	public static final String ACTION_REQUEST_WIDGET_BACKGROUND = "com.selrelia.android.weather.action.REQUEST_WIDGET_BACKGROUND";

	
	/**
	 * Being synchronized static, calls run one at a time on the class lock. Downloads complete
	 * asynchronously, so their callbacks may run after this method returns. bgUrl is set to "old"
	 * or "default" only in the empty-data cases; otherwise it is left unset.
	 */
	private synchronized static ResponseBean parserResponseWidgetCityBg(final Context context, String selectCityId,
			String response) throws XmlPullParserException, IOException, FileNotFoundException {
		Log.d("zy", "parserResponseWidgetCityBg selectCityId = "
				+ selectCityId);

		ResponseBean responseBean = new ResponseBean();
		

		try {
			JSONObject jsonObject = new JSONObject(response);

			String result = jsonObject.optString("rtnCode");
			Log.d("zy", "parserResponseWidgetCityBg result= " + result);
			// optString yields "" for a missing rtnCode, so a response without it is treated as
			// the older format and the local image is kept.
			if (TextUtils.isEmpty(result)) {
				responseBean.setBgUrl("old");//应对服务器返回老接口数据
			} else {
				// getLong and getJSONArray throw when the key is absent. The catch at the end then
				// returns the bean with no bgUrl set.
				final long serverDate = jsonObject.getLong("serverDate");
				JSONArray dataArray = jsonObject.getJSONArray("data");
				
				if (dataArray != null) {
					LogTool.getIns(context).d("icmweather", "parserResponseWidgetCityBg: " + result+dataArray.toString());
				}
				
				// Code "0" with an empty array removes the city's widget record, so the stored
				// version and image id are dropped.
				if ("0".equals(result)&& (dataArray == null || dataArray.length() <= 0)) {
					responseBean.setBgUrl("default");
					// 这种情况直接删除数据库的东西
					DbManager dbManager = (DbManager) DbManager.getInstance(context);
					dbManager.deleteWidgetCityBgByCityID(selectCityId);
					Log.d("zy", "parserResponseWidgetCityBg 0.equals(result) && (dataArray == null || dataArray.length() <= 0)");
					
				} else if("0005".equals(result)&& (dataArray == null || dataArray.length() <= 0)){
					responseBean.setBgUrl("old");//应对服务器返回老接口数据
					Log.d("zy", "parserResponseWidgetCityBg 005.equals(result) && (dataArray == null || dataArray.length() <= 0)");
				}else {
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject object = dataArray.getJSONObject(i);
						String cityCode = object.optString("cityCode");
						String bgUrl = object.optString("url");
						if (!TextUtils.isEmpty(bgUrl)) {
							bgUrl = StringUtils.deleteSpaceChar(bgUrl);
						}
						Log.d	("zy", "==============bgUrl = " + bgUrl);
						final String md5 = object.optString("id");
						String day = object.optString("day");
						String folderPath = FileUtils.getWeatherFolderPath(context, WIDGET_FOLDER_NAME);
						// Rejects empty ids and ids that do not resolve to a direct child of the
						// folder; for example, "a/b" resolves under folder/a and is skipped.
						if (!isFileInFolder(folderPath, md5)) {
							Log.d("zy", "parserResponseWidgetCityBg invalid id = " + md5);
							continue;
						}
						// local file path
						final String picPath = folderPath + "/" + md5;
						// Returns true only when the file exists and its MD5 equals the id. A
						// mismatched file is deleted there first, so this branch downloads afresh.
						if (!checkDownloadFile(context,
								selectCityId, picPath, md5)) {
							// 没下载过图片
							Log.d("zy", "checkDownloadFile: picPath = " + picPath
									+ "  md5 = " + md5);
							LogTool.getIns(context).d("icmweather", "checkDownloadFile: picPath = " + picPath +"  md5 = " + md5);
							// The download runs through the network framework. Only a callback
							// with errCode 0 records the image, stores serverDate as the version
							// that the next request sends as seruptime, saves the path in
							// preferences and broadcasts it.
							INetFrameworksLogic mNetLogic = NetFameworksImpl.getInstance(context);
							RequestBean requestBean = new RequestBean();
							requestBean.setCancel(false);
							requestBean.setType("Get");
							requestBean.setURI(bgUrl);
							requestBean.setDownloadFileName(md5);
							requestBean.setShow(false);
							requestBean.setRetyrCnt(3);
							requestBean.setFilePath(folderPath);
							try {
								Log.d("zy", "request download file: "
										+ picPath);
								mNetLogic.downloadFile(requestBean,
										new DownLoadManager.DownloadListener() {

											@Override
											public void setResponseBody(
													ResponseBodyBean response) {
												Log.d("zy",
														"download file: "
																+ picPath
																+ (response == null ? -1
																		: response
																				.getErrCode()
																				+ "-"
																				+ response
																						.getMsgBody()));

												if (response != null
														&& response
																.getErrCode() == 0) {
													CityBgBean cityBgBean = new CityBgBean();
													cityBgBean.setCity_id(selectCityId);// 城市 id
													cityBgBean.setCity_no(md5);
													cityBgBean.setCity_extend2(""
															+ serverDate);// 版本号更新

													DbManager dbManager = (DbManager) DbManager
															.getInstance(context);
													dbManager
															.createWidgetCityBg(cityBgBean);
													LogTool.getIns(context).d("zy",  "cityCode = " + selectCityId +" md5 = " + md5+" serverDate = " + serverDate +"  request download file: " + picPath);
													// Preference keyed by city id holds the downloaded
													// path; checkDownloadFile resets it to "" when a
													// local file fails the MD5 check.
													PreferencesUtils.setStringPreference(context, selectCityId, picPath);

													// 广播更新UI
													Log.d("zy",
															"download file: "
																	+ picPath
																	+ "sucessed");
													Intent e = new Intent(
															WeatherWidgetInfo.ACTION_WIDGET_BACKGROUND_DOWNLOAD_SUCCESS);
													e.putExtra("cityId",
															selectCityId);
													e.putExtra("picPath",
															picPath);
													// The size is reported as "4x2" even when a 5x2
													// widget made the request.
													e.putExtra("widgetSize",
															"4x2");
													context.sendBroadcast(e);
												}
											}

											@Override
											public void setProgress(
													long comPlete) {

											}
										});
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							Log.d("zy",
									"checkDownloadFile isFileSameAndExist = true");
							// A matching local file is recorded and broadcast at once without
							// downloading.
							CityBgBean cityBgBean = new CityBgBean();
							cityBgBean.setCity_id(selectCityId);// 城市 id
							cityBgBean.setCity_no(md5);
							cityBgBean.setCity_extend2("" + serverDate);// 版本号更新

							DbManager dbManager = (DbManager) DbManager.getInstance(context);
							dbManager.createWidgetCityBg(cityBgBean);

							// 广播更新UI
							Intent e = new Intent(WeatherWidgetInfo.ACTION_WIDGET_BACKGROUND_DOWNLOAD_SUCCESS);
							e.putExtra("cityId", selectCityId);
							e.putExtra("picPath",picPath);
							e.putExtra("widgetSize","4x2");
							context.sendBroadcast(e);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the loop. Records and broadcasts already made for earlier entries
			// remain.
			Log.d("zy", "checkDownloadFile Exception = " + e.getMessage());
		}

		return responseBean;

	}

	/**
	 * Compares canonical paths so that ".." segments or separators in the id cannot place the file
	 * anywhere but directly inside folderPath.
	 */
	private static boolean isFileInFolder(String folderPath, String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return false;
		}
		try {
			File folder = new File(folderPath).getCanonicalFile();
			File target = new File(folder, fileName).getCanonicalFile();
			return folder.equals(target.getParentFile());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Has side effects: a file whose MD5 differs from targetMd5 is deleted and the city's
	 * preference cleared, then false is returned so the caller downloads again. If computing the
	 * MD5 throws IOException, false is returned and the file is kept.
	 */
	private static boolean checkDownloadFile(Context context, String cityCode, String path, String targetMd5) {
		boolean isExitst = false;
		if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(targetMd5)) {
			File file = new File(path);
			if (file != null && file.exists()) {
				try {
					String mFileMd5 = MD5Util.getFileMD5String(file);
					if (targetMd5.equals(mFileMd5)) {
						isExitst = true;
					} else {
						file.delete();
						Log.d("zy", " " + mFileMd5 + " target: " + targetMd5
								+ " delete file " + path);
						PreferencesUtils.setStringPreference(context, cityCode, "");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isExitst;
	}
	
}
