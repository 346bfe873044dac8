/*
 * Builds a query string of device details plus values the caller supplies, gzip-compresses it,
 * Base64-encodes and URL-encodes it, then appends it to a fixed prefix to form a GET URL that
 * HttpOperation fetches. The map-based fetchers share one flow. They return null unless both
 * context and map are given. When SystemUtils reports no active network, they wait 200 ms and send
 * a SendMessage network notice keyed by the map's ProcCode. Otherwise they build the URL with one
 * of the requestURL* builders and return the response text, or null when any step fails. The
 * builders look up values under the same constants they append as query prefixes, such as CITY
 * ("&city="), so callers must store values under exactly those strings.
 */
package com.selrelia.android.weather.operation;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.selrelia.android.net.utils.Log;
import com.selrelia.android.weather.R;
import com.selrelia.android.weather.dotstatistics.DeviceInfo;
import com.selrelia.android.weather.utils.Base64;
import com.selrelia.android.weather.utils.GZipCompress;
import com.selrelia.android.weather.utils.LogTool;
import com.selrelia.android.weather.utils.LogUtils;
import com.selrelia.android.weather.utils.PreferencesUtils;
import com.selrelia.android.weather.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * All members are static, so callers use the class directly without creating an instance.
 */
public class Communicate {	
		
	private static final String HTTP_ADDRESS_IN_J = "http://192.168.25.59:9009/1001/?p=";
	private static final String HTTP_ADDRESS_OUT_J = "http://www.weatherapi.example/1001/?p=";
	
	private static final String HTTP_ADDRESS_IN_F = "http://192.168.25.59:9009/1002/?p=";
	private static final String HTTP_ADDRESS_OUT_F = "http://www.weatherapi.example/1002/?p=";
	
	private static final String HTTP_ADDRESS_OUT_J_IP = "http://203.0.113.22/1001/?p=";
	private static final String HTTP_ADDRESS_OUT_F_IP = "http://203.0.113.22/1002/?p=";
		
	// 最新接口
	private static final String HTTP_URL_OUT = "http://www.weatherapi.example/1010/2.0/?p=";
	
	private static final String HTTP_URL_OUT_TEST = "http://203.0.113.101:7010/1001/2.0/?p=";
	
	private static final String HTTP_URL_IN_TEST = "http://192.168.27.29:8080/1001/2.0/?p=";
	
	private static final String HTTP_URL_TEST = "http://www.weatherapi.example/1020/2.0/?p=";
	
	/**
	 * Used only by the two-argument requestURL, where the map's ProcCode value is appended
	 * directly after this text.
	 */
	private static final String PACTYPE = "PacType=1001&ProcCode=";
	/**
	 * This is a map key, not a query prefix: getCommonResponse and getWidgetResponse require it to
	 * be present, and each map-based fetcher passes its value to SendMessage when the network is
	 * down.
	 */
	public static final String PROCCODE = "ProcCode";
	
	private static final String ZONE_STR = "0";
	
	private static final int TWO0000 = 20000;

	private static String SYSTEM_INFO = null;
	
	/**
	 * The constants the builders look up do double duty: each is the key under which a caller
	 * stores a value and the literal text appended before that value, so a map entry {"&city=":
	 * "X"} becomes "&city=X" in the query.
	 */
	public static final String CITYCODE = "&cityCode=";//城市代码
	public static final String CITY = "&city=";//城市中文
	public static final String PAGENO = "&pageNo=";//页码
	public static final String PAGESIZE = "&pageSize=";//每页显示条数
	public static final String WEATHERCODE = "&weatherCode=";//天气代码
	public static final String HISDATE = "&hisdate=";//百年数据 日期
	public static final String ISFREE = "&isfree=";	//是否为免费
	public static final String SUBJECT = "&subject=";//任务订阅 主题
	public static final String TYPE = "&type=";//习俗类型
	public static final String PARAM = "&param=";//节日、生日传入日期，纪念传入关键字
	public static final String QUSENUM = "&quesnum=";//问题数量
	public static final String COMMENT = "&comment=";	//用户评论
	public static final String FLAG = "&flag=";
	public static final String SERUPDTIME = "&seruptime=";//如果客户端第一次发起请求，则不需要传递这个字段
	public static final String PICTYPE = "&picType=";
	// 水印
	public static final String THEME_REC = "&rec=";
	public static final String THEME_COUNT = "&count=";
	public static final String THEME_FIRST = "&first=";
	public static final String THEME_THEME_ID = "&ThemeId=";
	//不可用主题
	public static final String RECOMMEND_COUNT = "&Count=";
	public static final String RECOMMEND_ID = "&Id=";
	public static final String RECOMMEND_STATUS = "&Status=";
	public static final String RECOMMEND_VERSION_OLD = "&OldVer=";
	public static final String RECOMMEND_VERSION_NEW = "&NewVer=";
	// 历史天气
	public static final String HISTORY_WEATHER_CITY = "&city=";
	public static final String HISTORY_WEATHER_LAN = "&Lan=";
	public static final String HISTORY_WEATHER_ST = "&St=";
	public static final String HISTORY_WEATHER_ET = "&Et=";
	
	
	/**
	 * 接口统一处理
	 * @param context
	 * @param parmMap
	 * @return
	 */
	public static String getCommonResponse(final Context context, final Map<String, String> parmMap) {
		String result = null;
		// Both arguments must be non-null; otherwise null is returned without any network check or
		// notice.
		if (parmMap != null && context != null) {
			boolean status = SystemUtils.isNetworkActive(context);
			// With no active network, the method waits 200 ms, notifies SendMessage with the map's
			// ProcCode (null if absent) and returns null without checking the network again.
			if (!status) {
				try {
					Thread.sleep(200);	// 可以等待服务连接200毫秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				SendMessage.sendNetActivityMessage(parmMap.get(PROCCODE));
			} else {
				// A request is made only when the map contains ProcCode; otherwise null is
				// returned even on an active network, and the device fields are never gathered.
				if(parmMap.containsKey(PROCCODE))
				{
				// This two-argument builder sends the map's ProcCode and also reads the theme,
				// recommendation and history-weather parameters.
				String requestStr = requestURL(context, parmMap);
				if (requestStr != null) {
					try {
						LogUtils.v(parmMap.get(PROCCODE), requestStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					result = null;
					// A new HttpOperation is created for each request, with the context passed as
					// both constructor arguments.
					HttpOperation hpo = new HttpOperation(context, context);	// 调用网络访问的方法
					try {
						result = hpo.get(requestStr);
					} catch (Exception e) {
						e.printStackTrace();
						try {
							// The message is prefixed with the line number at index 2 of the
							// current thread's stack trace; the log call has its own try so that a
							// logging failure cannot escape.
							LogTool.getIns(context).d("Communication", Thread.currentThread().getStackTrace()[2].getLineNumber() + "getResponse Exception  :" + e.getMessage());
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				}
				}
			}
		}
		return result;
	}
	
	/**
	 * weather plugins
	 * 
	 * @param context
	 * @param parmMap
	 * @return
	 */
	public static String getWidgetResponse(final Context context, final Map<String, String> parmMap) {
		String result = null;
		if (parmMap != null && context != null) {
			boolean status = SystemUtils.isNetworkActive(context);
			if (!status) {
				try {
					Thread.sleep(200);	// 可以等待服务连接200毫秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				SendMessage.sendNetActivityMessage(parmMap.get(PROCCODE));
			} else {
				// This method uses the same ProcCode gate as getCommonResponse, but the URL comes
				// from requestURLWidgetCityBg, which also sends the screen resolution and ImgId.
				if(parmMap.containsKey(PROCCODE))
				{
				String requestStr = requestURLWidgetCityBg(context, parmMap);
				if (requestStr != null) {
					try {
						LogUtils.v(parmMap.get(PROCCODE), requestStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					result = null;
					HttpOperation hpo = new HttpOperation(context, context);	// 调用网络访问的方法
					try {
						result = hpo.get(requestStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				}
			}
		}
		return result;
	}
	
	/**
	 * Builds the URL with the three-argument requestURL, which sends a fixed ProcCode of 0001
	 * instead of the map's value. The whole body sits inside a try, so an exception while
	 * building, logging or fetching is caught and the method returns null.
	 */
	public static String getResponse(Context context, Map<String, String> parmMap){
		String result = null;
		try {
			if (parmMap != null && context != null) {
				boolean status = SystemUtils.isNetworkActive(context);
				if (!status) {
					LogTool.getIns(context).d("Communicate", Thread.currentThread().getStackTrace()[2].getLineNumber() + "getResponse net error :");
					
					try {
						Thread.sleep(200);	// 可以等待服务连接200毫秒
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					SendMessage.sendNetActivityMessage(parmMap.get(PROCCODE));
				} else {
					String requestStr = requestURL(context, parmMap, false);
					// The SystemUtils.isHttpLoging flag gates the verbose request and response
					// logs here and in the other fetchers.
					if (SystemUtils.isHttpLoging) {
						LogTool.getIns(context).d("Communicate", Thread.currentThread().getStackTrace()[2].getLineNumber() + "getResponse request :" + requestStr);
					}
		
					if (requestStr != null) {
						LogUtils.v(parmMap.get(PROCCODE), requestStr);
						
						HttpOperation hpo = new HttpOperation(context, context);	// 调用网络访问的方法
						try {
							result = hpo.get(requestStr);
						} catch (Exception e) {
							e.printStackTrace();
							LogTool.getIns(context).d("Communicate", Thread.currentThread().getStackTrace()[2].getLineNumber() + "getResponse request error :" + e.getMessage());
						}
						if (SystemUtils.isHttpLoging) {
							LogTool.getIns(context).d("Communicate", Thread.currentThread().getStackTrace()[2].getLineNumber() + "getResponse  :" + requestStr + result);
						}
					}
				}
				
			} else {
				// Reached when context or map is null; any exception raised while logging is
				// caught by the outer catch, so the method still returns null.
				LogTool.getIns(context).d("Communicate", Thread.currentThread().getStackTrace()[2].getLineNumber() + "getResponse error :" + context + parmMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogTool.getIns(context).d("Communicate", Thread.currentThread().getStackTrace()[2].getLineNumber() + "getResponse request error :" + e.getMessage());
		}
		return result;
	}
	
	
	/**
	 * Works like getResponse but builds the URL with requestURLCityBg, which fixes ProcCode to
	 * 2002. There is no outer try, so an exception raised outside the inner catches reaches the
	 * caller.
	 */
	public static String getResponseCityBg(Context context, Map<String, String> parmMap)
	{
		String result = null;
		
		if (parmMap != null && context != null) {
			boolean status = SystemUtils.isNetworkActive(context);
			if (!status) {
				LogTool.getIns(context).d("Communicate", Thread.currentThread().getStackTrace()[2].getLineNumber() + "getResponseCityBg net error :");
				
				try {
					Thread.sleep(200);	// 可以等待服务连接200毫秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				SendMessage.sendNetActivityMessage(parmMap.get(PROCCODE));
			} else {
				String requestStr = requestURLCityBg(context, parmMap, false);
				if (SystemUtils.isHttpLoging) {
					LogTool.getIns(context).d("Communicate", Thread.currentThread().getStackTrace()[2].getLineNumber() + "getResponseCityBg request :" + requestStr);
				}
	
				if (requestStr != null) {
					LogUtils.v(parmMap.get(PROCCODE), requestStr);
					result = null;
					HttpOperation hpo = new HttpOperation(context, context);	// 调用网络访问的方法
					try {
						result = hpo.get(requestStr);
					} catch (Exception e) {
						e.printStackTrace();
						LogTool.getIns(context).d("Communicate", Thread.currentThread().getStackTrace()[2].getLineNumber() + "getResponseCityBg request error :" + e.getMessage());
					}
					
					if (SystemUtils.isHttpLoging) {
						LogTool.getIns(context).d("Communicate", Thread.currentThread().getStackTrace()[2].getLineNumber() + "getResponseCityBg  :" + requestStr + result);
					}
				}
			}
		} else {
			// Both values are logged so that the caller can see which argument was null.
			LogTool.getIns(context).d("Communicate", Thread.currentThread().getStackTrace()[2].getLineNumber() + "getResponseCityBg params error :" + parmMap + context);
		}
	
		return result;
	}
	
	
	/**
	 * Fetches the URL from requestURLFirst, which fixes ProcCode to 2004 and adds stored
	 * preferences and the app channel; fetch failures are printed and give null.
	 */
	public static String getResponseFirst(Context context, Map<String, String> parmMap)
	{
		String result = null;
		
		if (parmMap != null && context != null) {
			boolean status = SystemUtils.isNetworkActive(context);
			if (!status) {
				try {
					Thread.sleep(200);	// 可以等待服务连接200毫秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				SendMessage.sendNetActivityMessage(parmMap.get(PROCCODE));
			} else {
				String requestStr = requestURLFirst(context, parmMap, false);
				if (requestStr != null) {
					LogUtils.v(parmMap.get(PROCCODE), requestStr);
					result = null;
					HttpOperation hpo = new HttpOperation(context, context);	// 调用网络访问的方法
					try {
						result = hpo.get(requestStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (SystemUtils.isHttpLoging) {
						LogTool.getIns(context).d("Communicate", Thread.currentThread().getStackTrace()[2].getLineNumber() + "getResponseFirst  :" + requestStr + result);
					}
				}
			}
		}
		return result;
	}
	
	
	/**
	 * @param context
	 * @param parmMap
	 * @return
	 */
	public static String getResponseByIP(final Context context, final Map<String, String> parmMap) {
		String result = null;
		
		if (parmMap != null && context != null) {
			boolean status = SystemUtils.isNetworkActive(context);
			if (!status) {
				try {
					Thread.sleep(200);	// 可以等待服务连接200毫秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				SendMessage.sendNetActivityMessage(parmMap.get(PROCCODE));
			} else {
				// Builds the same URL as getResponse but sends it through postDataToServer, which
				// throws IOException on an empty or null body.
				String requestStr = requestURL(context, parmMap, true);
				if (requestStr != null) {
					LogUtils.v(parmMap.get(PROCCODE), requestStr);
					// postDataToServer fetches by its url argument, so the same string is passed
					// twice.
					String url = requestStr;
					result = null;
					try {
						result = postDataToServer(context, requestStr, url);
					} catch (IOException e) {
						// The IOException is caught here, so an empty reply gives null rather than
						// an exception.
						e.printStackTrace();
					}
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * 拼接url地址
	 * 
	 * @param context
	 * @param parmMap
	 * @return
	 */
	public static String requestURL(Context context, Map<String, String> parmMap)
	{
		StringBuilder builder = new StringBuilder();
		String display_fbl = "";
		String model = "";
		String brand = "";
		String release = "";
		String softVer = "";
		int nettype = 0;
		String operator = "";
		String deviceId = "";
		// Device fields default to empty strings and nettype to 0. If any call in this block
		// throws, for instance on a null TelephonyManager, the fields not yet read keep those
		// defaults and the query is still built.
		try {
			TelephonyManager telephoneManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			model = android.os.Build.MODEL;
			if (TextUtils.isEmpty(model)) {
				model = "";
			}
			
			brand = android.os.Build.BRAND;
			if (TextUtils.isEmpty(brand)) {
				brand = "";
			}
			release = android.os.Build.VERSION.RELEASE;
			if (TextUtils.isEmpty(release)) {
				release = "";
			}
			
			//获取SoftVer版本号
			softVer = SystemUtils.getSoftwareVer(context);
			if (TextUtils.isEmpty(softVer)) {
				softVer = "";
			}
			
			// The network type is sent as the raw int constant reported by TelephonyManager.
			nettype = telephoneManager.getNetworkType();
			
			operator = telephoneManager.getSimOperator();
			if (TextUtils.isEmpty(operator)) {
				operator = "";
			}
			
			//获取deviceid
			deviceId = DeviceInfo.getDeviceId(context);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = "";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The device block always comes first, and deviceId is sent twice, as Uid and as DevNo.
		builder.append("ClientVer=").append(SystemUtils.getDeviceType());
		builder.append("&Uid=").append(deviceId);
		builder.append("&Brand=").append(brand);
		builder.append("&DevName=").append(model);
		builder.append("&DevNo=").append(deviceId);
		builder.append("&OSVer=").append(release);
		builder.append("&SoftVer=").append(softVer);
		builder.append("&NetType=").append(nettype);
		builder.append("&Operator=").append(operator);
		builder.append("&IsAll=").append(0);
		// When the map has no ProcCode, the method skips everything below and returns null without
		// encoding.
		String procCode = parmMap.get(PROCCODE);
		
		if (procCode != null) {
			builder.append(PACTYPE).append(procCode);
			
			// DevDensity and Lan are constants here; they are not read from the device.
			builder.append("&DevDensity=").append(2);
			builder.append("&Lan=").append("CH");
			
			String city = parmMap.get(CITY);	//城市名
			if(city!=null)
            {
			builder.append(CITY).append(city);		
			}
			
			String seruptime = parmMap.get(SERUPDTIME); // 数据确认时间，由服务端直接返回，客户端不需要判断，在下次请求的时候增加此字段
			if(seruptime!=null)
			{
				builder.append(SERUPDTIME).append(seruptime);
			}
			
			// 水印
			String recommend = parmMap.get(THEME_REC);
			if (recommend != null) {
				builder.append(THEME_REC).append(recommend);
			}
			String theme_count = parmMap.get(THEME_COUNT);
			if (theme_count != null) {
				builder.append(THEME_COUNT).append(theme_count);
			}
			String theme_first = parmMap.get(THEME_FIRST);
			if (theme_first != null) {
				builder.append(THEME_FIRST).append(theme_first);
			}
			
			String themeId = parmMap.get(THEME_THEME_ID);
			if (themeId != null) {
				builder.append(THEME_THEME_ID).append(themeId);
			}

			//不可用主题
			String recommendcount = parmMap.get(RECOMMEND_COUNT);
			if (recommendcount != null) {
				builder.append(RECOMMEND_COUNT).append(recommendcount);
			}
			String recommendid = parmMap.get(RECOMMEND_ID);
			if (recommendid != null) {
				builder.append(RECOMMEND_ID).append(recommendid);
			}

			String staus = parmMap.get(RECOMMEND_STATUS);
			if (staus != null) {
				builder.append(RECOMMEND_STATUS).append(staus);
			}

			String oldVer = parmMap.get(RECOMMEND_VERSION_OLD);
			if (oldVer != null) {
				builder.append(RECOMMEND_VERSION_OLD).append(oldVer);
			}

			String newVer = parmMap.get(RECOMMEND_VERSION_NEW);
			if (newVer != null) {
				builder.append(RECOMMEND_VERSION_NEW).append(newVer);
			}

			// 历史天气
			String hcity = parmMap.get(HISTORY_WEATHER_CITY);
			if (hcity != null) {
				builder.append(HISTORY_WEATHER_CITY).append(hcity);
			}

			String hlan = parmMap.get(HISTORY_WEATHER_LAN);
			if (hlan != null) {
				builder.append(HISTORY_WEATHER_LAN).append(hlan);
			}

			String sdate = parmMap.get(HISTORY_WEATHER_ST);
			if (sdate != null) {
				builder.append(HISTORY_WEATHER_ST).append(sdate);
			}

			String edate = parmMap.get(HISTORY_WEATHER_ET);
			if (edate != null) {
				builder.append(HISTORY_WEATHER_ET).append(edate);
			}
			
			// The resolution is read outside the guarded block, so a failure here is not caught.
			// It is sent as width,height, for example 1080,1920.
			DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
			int w = mDisplayMetrics.widthPixels;
			int h = mDisplayMetrics.heightPixels;
			display_fbl = w + "," + h;

			builder.append("&Reso=").append(display_fbl);
			
			String requestStr = builder.toString();
			
			String prefixUrl = HTTP_URL_OUT;	// 外网地址
			
			// getBase64Gzip returns null only if strEncodeGzip throws. Errors inside
			// strEncodeGzip's own try make it return its current code, at first an empty string,
			// so the URL can end up as just the prefix.
			requestStr = getBase64Gzip(context, requestStr);
			
			if (requestStr == null) {
				requestStr = null;
			} else {
				requestStr = prefixUrl + requestStr;
				// Each built URL is also printed to standard output.
				System.out.println(requestStr);
			}
		
			return requestStr;
		}
		
		return null;
	}

	/**
	 * 带参数的拼接URL
	 * @param context
	 * @param parmMap
	 * @param bIp
	 * @return
	 */
	public static String requestURL(Context context, Map<String, String> parmMap, Boolean bIp) {
		StringBuilder builder = new StringBuilder();
		String model = "";
		String brand = "";
		String release = "";
		String softVer = "";
		int nettype = 0;
		String operator = "";
		String deviceId = "";
		try {
			TelephonyManager telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			// The result of getDeviceId is discarded, because the id that is sent comes from
			// DeviceInfo below. The call still sits in the try, so if it throws, every later field
			// keeps its default.
			telephoneManager.getDeviceId();

			model = android.os.Build.MODEL;
			if (TextUtils.isEmpty(model)) {
				model = "";
			}

			brand = android.os.Build.BRAND;
			if (TextUtils.isEmpty(brand)) {
				brand = "";
			}
			release = android.os.Build.VERSION.RELEASE;
			if (TextUtils.isEmpty(release)) {
				release = "";
			}

			// 获取SoftVer版本号
			softVer = SystemUtils.getSoftwareVer(context);
			if (TextUtils.isEmpty(softVer)) {
				softVer = "";
			}

			nettype = telephoneManager.getNetworkType();
			operator = telephoneManager.getSimOperator();
			if (TextUtils.isEmpty(operator)) {
				operator = "";
			}

			// 获取deviceid
			deviceId = DeviceInfo.getDeviceId(context);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = "";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		builder.append("ClientVer=").append(SystemUtils.getDeviceType());
		builder.append("&Uid=").append(deviceId);
		builder.append("&Brand=").append(brand);
		builder.append("&DevName=").append(model);
		builder.append("&DevNo=").append(deviceId);
		builder.append("&OSVer=").append(release);
		builder.append("&SoftVer=").append(softVer);
		builder.append("&NetType=").append(nettype);
		builder.append("&Operator=").append(operator);
		builder.append("&IsAll=").append(0);
		
		// ProcCode is fixed to 0001 whatever the map holds, and no PacType pair or Reso field is
		// sent.
		builder.append("&ProcCode=").append("0001");
		builder.append("&DevDensity=").append(2);
		builder.append("&Lan=").append("CH");

		String city = parmMap.get(CITY); // 城市名
		if (city != null) {
			builder.append(CITY).append(city);
		}
		String seruptime = parmMap.get(SERUPDTIME); // 数据确认时间，由服务端直接返回，客户端不需要判断，在下次请求的时候增加此字段
		if (seruptime != null) {
			builder.append(SERUPDTIME).append(seruptime);
		}

		// Rw works as a presence flag: any non-null value under the plain key "Rw" sends 1, and a
		// missing key sends 2. The value itself is ignored, whereas requestURLFirst sends it as
		// given.
		String rw = parmMap.get("Rw");
		
		if (rw != null) {
			builder.append("&Rw=").append("1");
		} else {
			builder.append("&Rw=").append("2");
		}
		
		// The lookup key includes the prefix "&CtVer=", like the other map keys, so a value stored
		// under plain "CtVer" is not found.
		String ctVer = parmMap.get("&CtVer=");	// 版本名称
		if (ctVer != null) {
			builder.append("&CtVer=").append(ctVer);
		}
		
		
		String requestStr = builder.toString();

		String prefixUrl = HTTP_URL_OUT; // 外网地址

		requestStr = getBase64Gzip(context, requestStr);

		if (requestStr == null) {
			requestStr = null;
		} else {
			requestStr = prefixUrl + requestStr;
			System.out.println(requestStr);
		}

		return requestStr;

	}
	
	
	/**
	 * Builds the widget request: the device block, then the map's ProcCode, fixed DevDensity and
	 * Lan, the resolution, and city, seruptime and ImgId when present. A missing ProcCode is
	 * appended by StringBuilder as the text "null".
	 */
	public static String requestURLWidgetCityBg(Context context, Map<String, String> parmMap)
	{
		StringBuilder builder = new StringBuilder();
		String display_fbl = "";
		String model = "";
		String brand = "";
		String release = "";
		String softVer = "";
		int nettype = 0;
		String operator = "";
		String deviceId = "";
		try {
			TelephonyManager telephoneManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			telephoneManager.getDeviceId();
			
			model = android.os.Build.MODEL;
			if (TextUtils.isEmpty(model)) {
				model = "";
			}
			
			brand = android.os.Build.BRAND;
			if (TextUtils.isEmpty(brand)) {
				brand = "";
			}
			release = android.os.Build.VERSION.RELEASE;
			if (TextUtils.isEmpty(release)) {
				release = "";
			}
			
			//获取SoftVer版本号
			softVer = SystemUtils.getSoftwareVer(context);
			if (TextUtils.isEmpty(softVer)) {
				softVer = "";
			}
			
			nettype = telephoneManager.getNetworkType();
			
			operator = telephoneManager.getSimOperator();
			if (TextUtils.isEmpty(operator)) {
				operator = "";
			}
			
			// Here the resolution is read inside the guarded block. If it fails, Reso stays empty
			// and the device id, which is read after it, is skipped too.
			DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
			int w = mDisplayMetrics.widthPixels;
			int h = mDisplayMetrics.heightPixels;
			display_fbl = w + "," + h;
			
			//获取deviceid
			deviceId = DeviceInfo.getDeviceId(context);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = "";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		builder.append("ClientVer=").append(SystemUtils.getDeviceType());
		builder.append("&Uid=").append(deviceId);
		builder.append("&Brand=").append(brand);
		builder.append("&DevName=").append(model);
		builder.append("&DevNo=").append(deviceId);
		builder.append("&OSVer=").append(release);
		builder.append("&SoftVer=").append(softVer);
		builder.append("&NetType=").append(nettype);
		builder.append("&Operator=").append(operator);
		builder.append("&IsAll=").append(0);
		builder.append("&ProcCode=").append(parmMap.get(PROCCODE));
			
			builder.append("&DevDensity=").append(2);
			builder.append("&Lan=").append("CH");
			
			builder.append("&Reso=").append(display_fbl);
			
			String city = parmMap.get(CITY);	//城市名
			if(city!=null)
            {
			builder.append(CITY).append(city);		
			}
			
			String seruptime = parmMap.get(SERUPDTIME); // 数据确认时间，由服务端直接返回，客户端不需要判断，在下次请求的时候增加此字段
			if(seruptime!=null)
			{
				builder.append(SERUPDTIME).append(seruptime);
			}
			
			// ImgId is looked up under the plain key "ImgId", unlike the '&'-prefixed keys used
			// for city and seruptime.
			String imgId = parmMap.get("ImgId");
			if (imgId != null) {
				builder.append("&ImgId=").append(imgId);
			}
			
			String requestStr = builder.toString();
			
			String prefixUrl = HTTP_URL_OUT;	// 外网地址
			
			requestStr = getBase64Gzip(context, requestStr);
			
			if (requestStr == null) {
				requestStr = null;
			} else {
				requestStr = prefixUrl + requestStr;
				System.out.println(requestStr);
			}
		
			return requestStr;
	}

	
	/**
	 * Sends the same fields as requestURLWidgetCityBg, but ProcCode is fixed to 2002 whatever the
	 * map holds, and the theme first and ThemeId values are added when present.
	 */
	public static String requestURLCityBg(Context context, Map<String, String> parmMap, Boolean bIp)
	{
		StringBuilder builder = new StringBuilder();
		String display_fbl = "";
		String model = "";
		String brand = "";
		String release = "";
		String softVer = "";
		int nettype = 0;
		String operator = "";
		String deviceId = "";
		try {
			TelephonyManager telephoneManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			telephoneManager.getDeviceId();
			
			model = android.os.Build.MODEL;
			if (TextUtils.isEmpty(model)) {
				model = "";
			}
			
			brand = android.os.Build.BRAND;
			if (TextUtils.isEmpty(brand)) {
				brand = "";
			}
			release = android.os.Build.VERSION.RELEASE;
			if (TextUtils.isEmpty(release)) {
				release = "";
			}
			
			//获取SoftVer版本号
			softVer = SystemUtils.getSoftwareVer(context);
			if (TextUtils.isEmpty(softVer)) {
				softVer = "";
			}
			
			nettype = telephoneManager.getNetworkType();
			
			operator = telephoneManager.getSimOperator();
			if (TextUtils.isEmpty(operator)) {
				operator = "";
			}
			
			DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
			int w = mDisplayMetrics.widthPixels;
			int h = mDisplayMetrics.heightPixels;
			display_fbl = w + "," + h;
			
			//获取deviceid
			deviceId = DeviceInfo.getDeviceId(context);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = "";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		builder.append("ClientVer=").append(SystemUtils.getDeviceType());
		builder.append("&Uid=").append(deviceId);
		builder.append("&Brand=").append(brand);
		builder.append("&DevName=").append(model);
		builder.append("&DevNo=").append(deviceId);
		builder.append("&OSVer=").append(release);
		builder.append("&SoftVer=").append(softVer);
		builder.append("&NetType=").append(nettype);
		builder.append("&Operator=").append(operator);
		builder.append("&IsAll=").append(0);
		builder.append("&ProcCode=").append("2002");
			
			builder.append("&DevDensity=").append(2);
			builder.append("&Lan=").append("CH");
			
			builder.append("&Reso=").append(display_fbl);
			
			String city = parmMap.get(CITY);	//城市名
			if(city!=null)
            {
			builder.append(CITY).append(city);		
			}
			
			String seruptime = parmMap.get(SERUPDTIME); // 数据确认时间，由服务端直接返回，客户端不需要判断，在下次请求的时候增加此字段
			if(seruptime!=null)
			{
				builder.append(SERUPDTIME).append(seruptime);
			}
			
			String imgId = parmMap.get("ImgId");
			if (imgId != null) {
				builder.append("&ImgId=").append(imgId);
			}
			
			// These lookups use the THEME_ constants as keys, so callers store the values under
			// "&first=" and "&ThemeId=".
			String first = parmMap.get(THEME_FIRST);
			if (first != null) {
				builder.append(THEME_FIRST).append(first);
			}
			
			String themeId = parmMap.get(THEME_THEME_ID);
			if (themeId != null) {
				builder.append(THEME_THEME_ID).append(themeId);
			}
			
			String requestStr = builder.toString();
			
			String prefixUrl = HTTP_URL_OUT;	// 外网地址
			
			requestStr = getBase64Gzip(context, requestStr);
			
			if (requestStr == null) {
				requestStr = null;
			} else {
				requestStr = prefixUrl + requestStr;
				System.out.println(requestStr);
			}
		
			return requestStr;
	}
	
	
	/**
	 * Builds the request with ProcCode fixed to 2004 and no DevDensity. Besides the map values, it
	 * reads the custom_location and isReInstall preferences and the app_channel string resource.
	 */
	public static String requestURLFirst(Context context, Map<String, String> parmMap, Boolean bIp)
	{
		StringBuilder builder = new StringBuilder();
		String display_fbl = "";
		String model = "";
		String brand = "";
		String release = "";
		String softVer = "";
		int nettype = 0;
		String operator = "";
		String deviceId = "";
		try {
			TelephonyManager telephoneManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			telephoneManager.getDeviceId();
			
			model = android.os.Build.MODEL;
			if (TextUtils.isEmpty(model)) {
				model = "";
			}
			
			brand = android.os.Build.BRAND;
			if (TextUtils.isEmpty(brand)) {
				brand = "";
			}
			release = android.os.Build.VERSION.RELEASE;
			if (TextUtils.isEmpty(release)) {
				release = "";
			}
			
			//获取SoftVer版本号
			softVer = SystemUtils.getSoftwareVer(context);
			if (TextUtils.isEmpty(softVer)) {
				softVer = "";
			}
			
			nettype = telephoneManager.getNetworkType();
			
			operator = telephoneManager.getSimOperator();
			if (TextUtils.isEmpty(operator)) {
				operator = "";
			}
			
			DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
			int w = mDisplayMetrics.widthPixels;
			int h = mDisplayMetrics.heightPixels;
			display_fbl = w + "," + h;
			
			//获取deviceid
			deviceId = DeviceInfo.getDeviceId(context);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = "";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		builder.append("ClientVer=").append(SystemUtils.getDeviceType());
		builder.append("&Uid=").append(deviceId);
		builder.append("&Brand=").append(brand);
		builder.append("&DevName=").append(model);
		builder.append("&DevNo=").append(deviceId);
		builder.append("&OSVer=").append(release);
		builder.append("&SoftVer=").append(softVer);
		builder.append("&NetType=").append(nettype);
		builder.append("&Operator=").append(operator);
		builder.append("&IsAll=").append(0);
		builder.append("&ProcCode=").append("2004");
			
			builder.append("&Lan=").append("CH");
			
			builder.append("&Reso=").append(display_fbl);
			
			String imgId = parmMap.get("ImgId");
			if (imgId != null) {
				builder.append("&ImgId=").append(imgId);
			}
			
			// The custom_location text is appended with no prefix, so any separators and names it
			// needs must already be in the stored string.
			String custom_location = PreferencesUtils.getStringPreference(context, "custom_location");
			if(!TextUtils.isEmpty(custom_location)){
				builder.append(custom_location);		
			}
			
			// 获取渠道号
			try {
				// A missing or empty channel string leaves out Chl, and the try keeps a failed
				// resource lookup from stopping the build.
				String channel = context.getResources().getString(R.string.app_channel);
				if(!TextUtils.isEmpty(channel)){
					builder.append("&Chl=").append(channel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// 渠道识别
			try {
				// If the preference read throws, IsU is left out rather than sent with a default.
				boolean isReInstall = PreferencesUtils.getBooleanPreference(context, "isReInstall");
				builder.append("&IsU=").append(isReInstall?1:2);	// 是卸载再安装1-是 2-否
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Here Rw is sent with the caller's value, unlike the three-argument requestURL, which
			// sends only 1 or 2.
			String rw = parmMap.get("Rw");
			if (rw != null) {
				builder.append("&Rw=").append(rw);
			}
			
			String ctVer = parmMap.get("&CtVer=");	// 版本名称
			if (ctVer != null) {
				builder.append("&CtVer=").append(ctVer);
			}
			
			String requestStr = builder.toString();
			
			String prefixUrl = HTTP_URL_OUT;	// 外网地址
			
			requestStr = getBase64Gzip(context, requestStr);
			
			if (requestStr == null) {
				requestStr = null;
			} else {
				requestStr = prefixUrl + requestStr;
				System.out.println(requestStr);
			}
		
			return requestStr;
	}
	
	/**
	 * Wraps strEncodeGzip so that the builders get null instead of an exception, and they treat
	 * null as no URL.
	 */
	private static String getBase64Gzip(Context context, String data){
		String b = null;
		try {
			b = Communicate.strEncodeGzip(context, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return b;
	}
	
	/**
	 * Encodes in three steps: gzip, then Base64, then URL-encoding. For example, a '+' or '/' from
	 * Base64 becomes %2B or %2F, so the payload stays one query value after the prefix.
	 */
	public static String strEncodeGzip(Context context, String bodyStr) throws Exception
    {
        String code = "";
        // When HTTP logging is on, the plain query is written to both logs before encoding. This
        // runs outside the try, so a logging exception reaches getBase64Gzip.
        if(SystemUtils.isHttpLoging)
        {
        	Log.d("weather_debug", "strEncodeGzip" + bodyStr);
			LogTool.getIns(context).e("request", "strEncodeGzip message" + bodyStr);
        }
        
        try
        {
            // gzip压缩后再Base64编码
            byte gzipData[] = GZipCompress.compress(bodyStr.getBytes());
            byte base64Data[] = Base64.encodeBase64(gzipData);
            code = new String(base64Data, "utf-8");
            code = URLEncoder.encode(code);	// 处理"&","+"等特殊字符
        }
        catch(Exception e)
        {
            e.printStackTrace();
            LogTool.getIns(context).e("request", "strEncodeGzip error" + e.getMessage());
        }
        return code;
    }
	
	/**
	 * Checks the network, the arguments and free storage, then creates the target directory. It
	 * sends SendMessage notices when there is no network or too little space for a path under
	 * /data, and it returns false on every path.
	 */
	public static boolean downFile(Context context, String URL, String savePath, String procCode){		
		// The network is checked before context is null-checked, so a null context reaches
		// SystemUtils first.
		if(!SystemUtils.isNetworkActive(context)){
				//connect error
				SendMessage.sendNetActivityMessage(procCode);
		}
		else{				
			if ((context == null ) || (URL == null )|| (savePath == null)||!validityURL(URL)){
				//parameter null
			}
			else if (savePath.startsWith("/data") && !SystemUtils.isDataAvailable()){
				// not enough space on internal storage
				SendMessage.sendNoDiskSpaceMessage(procCode);
			}else{	
				File path = new File(savePath);
				// mkdirs also creates any missing parent directories.
				if (!path.exists()){
					path.mkdirs();
				}
				LogUtils.v(procCode, URL);
			}
		}
		return false;
	}	
	public static String getResponse(Context context, String requestStr, String procCode){
		String result = null;		
		boolean status = SystemUtils.isNetworkActive(context);
		if (!status) {
			//connect error
				SendMessage.sendNetActivityMessage(procCode);						
		} else {	
			if (!validityURL(requestStr)) {
				//URL error
			} else{
				LogUtils.v(procCode, requestStr);
				
				String url = requestStr;
				try {
					result = postDataToServer(context, requestStr, url);					
				} catch (IOException e) {
					e.printStackTrace();
				}				
			}
		}	
		
		return result;
	}
	
	/**
	 * Returns null for any input.
	 */
	public static String getResponse(String requestStr, Context context){
		return null;
	}
	
	/**
	 * Skips the network and URL checks, so any non-null string goes straight to postDataToServer;
	 * a failure or an empty reply gives null.
	 */
	public static String getResponseGB2312(String requestStr,String procCode, Context context){
		String result = null;		
		if(requestStr == null)
			result = null;
		else
		{
			result = null;

				String url = requestStr;
				try {
					result = postDataToServer(context, requestStr, url);					
				} catch (IOException e) {
					e.printStackTrace();
				}				
			
		}	
		
		return result;
	}
	

	/**
	 * Issues a GET for url through HttpOperation. Exceptions from get are swallowed, leaving
	 * result null or the initial empty string, and both cases become IOException, so callers can
	 * tell an empty reply from text.
	 */
	public static String postDataToServer(Context context, String xml, String url) throws IOException{
		HttpOperation hpo = new HttpOperation(context, context);
		String result = "";
		try {
			result = hpo.get(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (result == null || result.length() == 0){
			throw new IOException();
		}
		return result;
	}
	private static boolean validityURL(String stringURL){
		boolean validity = false;
		if (stringURL == null){
			validity = false;
		}else if (stringURL.startsWith("http://")){
			validity = true;
		}
		return validity;
	}
	
	
}
