/*
 * Static helpers that read device and platform state: network type, screen size and density,
 * storage and memory, hardware identifiers, and hidden system properties and methods reached
 * through reflection. Most methods are independent queries that return a fallback such as "", 0 or
 * false when a lookup fails, instead of throwing. Some state is shared across the process in
 * static fields: the exit flags combined by IsCanExit, the cached width returned by the
 * no-argument getDeviceWidth, and appLanguage. The model-based feature switches all test the
 * string from getMobileType. The preference helpers all write into one shared-preferences file.
 */
package com.selrelia.android.weather.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.yulong.android.telephony.CPTelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述: 主要处理的事情: 1、获取系统基本信息 2、获取用户基本信息 3、系统和用户，协助考虑的计算
 */
public class SystemUtils {

	private final static String LOG_FILE_NAME = "SystemUtils";
	public final static String NETWORK_2G = "2g";
	public final static String NETWORK_3G = "3g";
	public final static String NETWORK_WIFI = "wifi";
	public final static String NETWORK_UNKNOW = "unknown";
	public static boolean isDial = true;
	
	private static final String PACKAGENAME = "com.selrelia.android.weather";

	//language setting
	public static InvariantUtils.SystemLanguage appLanguage;

	/**
	 * Cached screen width. It holds 320 until getDeviceWidth(Context) overwrites it, and the
	 * no-argument getDeviceWidth returns whatever value is stored here.
	 */
	private static int mWidth = 320;

	private final static String COOLPADTELDIR = "/system/app/";
	

	/**
	 * Upper bound for isCompatibleVersion, which compares it with a three-digit number built from
	 * a version string.
	 */
	private final static int VERSION_CODE = 240;

	/**
	 * ScreenWidth
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static boolean isHttpLoging = false;// is loging http

	public static boolean isShowUnionImage = false;
	
    public static boolean isYingyongbaoTrack = false;

	public static final String UNION_TYPE = "yingyongbao";

	public static boolean isCoolpadApp = false;

	/**
	 * 显示广告的应用名
	 */
	public static final String AD_APP_NAME = "icool Weather";
	/**
	 * 显示广告的公司名
	 */
	public static final String AD_COMPANY_NAME = "Example Company";
	/**
	 * 广告ID
	 */
	public static final String AD_CLIENT_ID = "ca-mb-app-pub-XXXXXXXXXXXXXXXX";
	/**
	 * Channel ID
	 */
	public static final String AD_CHANNEL_ID = "YOUR_AD_CHANNEL_ID";
	/**
	 * 关键字
	 */
	public static final String AD_KEYWORDS = "weather+news";
	
   public static boolean isRecommendOpen = false;

	private static final boolean isLotteryEnabled = false;
	private static final String module_start = "2014-04-23";
	private static final String module_end = "2014-05-06";
	
	/**
	 * Because isLotteryEnabled is a false constant, this returns false on every call and the fixed
	 * window is never evaluated.
	 */
	public static boolean isCurrentValid() {
		if (!isLotteryEnabled) {
			return false;
		}
		return isCurrentValid(module_start, module_end);
	}
	
	/**
	 * Both bounds are parsed as local midnight of a yyyy-MM-dd day, and the comparisons are
	 * strict. With start day D1 and end day D2, the result is true from just after the start of D1
	 * until just before the start of D2, so the whole end day is outside the window. An
	 * unparseable bound becomes 0: a bad end makes the result always false, and a bad start leaves
	 * only the end bound in force.
	 */
	public static boolean isCurrentValid(String mStart, String mEnd) {
		final long begin = getMillisecondByDate(mStart);
		final long end = getMillisecondByDate(mEnd);
		final long current = System.currentTimeMillis();

		if (current > begin && current < end) {
			return true;
		}

		return false;
	}

	private final static String DATE_POINT_PATTERN = "yyyy-MM-dd";

	/**
	 * A new SimpleDateFormat is built on each call, in the default locale and time zone. Text that
	 * does not parse yields null instead of an exception.
	 */
	private static Date stringToDate(String dateStr, String formatPattern) {
		final DateFormat format = new SimpleDateFormat(formatPattern);

		Date date = null;
		try {
			date = format.parse(dateStr);
		} catch (ParseException e) {
		}

		return date;
	}

	/**
	 * Returns epoch milliseconds for local midnight of the given day, or 0 when stringToDate gives
	 * null; callers then compare against the epoch itself.
	 */
	private static long getMillisecondByDate(String date) {
		long l = 0;

		final Date da = stringToDate(date, DATE_POINT_PATTERN);

		if (da == null) {
			return 0;
		}

		final Calendar cal = Calendar.getInstance();
		cal.setTime(da);
		l = cal.getTimeInMillis();
		return l;
	}

	private static final boolean isBgImageRename = true;

	/**
	 * 背景图片是否已重命名
	 */
	public static boolean mIsBgImageRenamed() {
		// Returns the constant true on every call.
		return isBgImageRename;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	// widget 允许即时关闭
	private static boolean bWidgetCanExit = true;
	private static boolean bUiCanExit = true;

	/**
	 * 获取当前的语言种类
	 * 
	 * @param context
	 *            上下文
	 * @return 系统模式
	 */
	public static InvariantUtils.SystemLanguage getLanguageModle(Context context) {
		// The context is ignored. This returns the static appLanguage, which stays null until
		// other code assigns it.
		return appLanguage;
	}

	public static boolean getIsExting() {
		return bExting;
	}

	public static void setExting(boolean exit) {
		bExting = exit;
	}

	// widget Location 允许即时关闭
	private static boolean bWidgetLocation = true;
	/**
	 * Kept apart from the three flags that IsCanExit combines; it starts false and only setExting
	 * changes it.
	 */
	private static boolean bExting = false;

	public static void setWidgetLocationed(boolean bLocationed) {
		bWidgetLocation = bLocationed;
	}

	public static void setWidgetCanExit(boolean bExit) {
		bWidgetCanExit = bExit;
	}

	public static void setUICanExit(boolean bExit) {
		bUiCanExit = bExit;
	}

	// 是否可以退出
	public static boolean IsCanExit() {
		// All three flags start true, and each has its own setter. Setting any one of them to
		// false blocks exit until that same flag is set back to true.
		return bWidgetCanExit && bUiCanExit && bWidgetLocation;
	}

	public static boolean updateFlag = false;

	public static void setUpdateFlag(boolean temp) {
		updateFlag = temp;
	}

	public static boolean getUpdateFlag() {
		return updateFlag;
	}

	// 判断网络
	public static boolean isNetworkActive(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// True whenever the platform reports an active network entry; NetworkInfo.isConnected is
		// not consulted.
		return info != null;
	}

	public static boolean isNet2G(Context context) {
		try {

			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if ((info != null) && (info.getType() == ConnectivityManager.TYPE_MOBILE)) {
				int type = info.getSubtype();
				// This 2G set is narrower than the one in getNetType. A 1xRTT or iDEN connection
				// counts as "2g" there but makes this method return false.
				if ((type == TelephonyManager.NETWORK_TYPE_CDMA) || (type == TelephonyManager.NETWORK_TYPE_EDGE)
						|| (type == TelephonyManager.NETWORK_TYPE_GPRS)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断2G 、3G 、 或wifi的网络
	 * @param context 上下文
	 * @return 网络类型
	 */
	public static String getNetType(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					return NETWORK_WIFI;
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					int type = info.getSubtype();
					// Subtype 0 (NETWORK_TYPE_UNKNOWN) maps to "unknown", the five listed subtypes
					// map to "2g", and every other mobile subtype, LTE included, maps to "3g". For
					// example, EDGE gives "2g" and HSPA gives "3g".
					return (type==0)?NETWORK_UNKNOW : (((type == TelephonyManager.NETWORK_TYPE_GPRS) || 
							(type == TelephonyManager.NETWORK_TYPE_EDGE) || 
							(type == TelephonyManager.NETWORK_TYPE_1xRTT)||
							(type == TelephonyManager.NETWORK_TYPE_CDMA)||
	                        (type == TelephonyManager.NETWORK_TYPE_IDEN))? NETWORK_2G : NETWORK_3G);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached when there is no active network, when the network is neither Wi-Fi nor mobile,
		// or when the lookup throws.
		return "";
	}

	public static boolean isNetWifi(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if ((info != null) && (info.getType() == ConnectivityManager.TYPE_WIFI)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isNet3GOrMore(Context context) {
		try {

			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if ((info != null) && (info.getType() == ConnectivityManager.TYPE_MOBILE)) {
				int type = info.getSubtype();
				// The rejected set is getNetType's 2G set plus the unknown subtype, so this
				// returns true exactly when getNetType would return "3g". Wi-Fi and no network
				// both give false.
				if ((type == TelephonyManager.NETWORK_TYPE_UNKNOWN)||(type == TelephonyManager.NETWORK_TYPE_GPRS)
						|| (type == TelephonyManager.NETWORK_TYPE_EDGE)
						|| (type == TelephonyManager.NETWORK_TYPE_1xRTT)
						|| (type == TelephonyManager.NETWORK_TYPE_CDMA)
						|| (type == TelephonyManager.NETWORK_TYPE_IDEN)) {
					return false;
				} else {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取系统的核版本号
	 * 
	 * @return 返回获取到的系统信息
	 */
	public static String getCoreVer() {
		String strCorVer = android.os.Build.VERSION.RELEASE;
		if (StringUtils.stringIsNull(strCorVer)) {
			strCorVer = "";
		}
		LogUtils.i(LOG_FILE_NAME, "getCoreVer:" + strCorVer);
		return strCorVer;
	}
	
	public static boolean isFourOrHigher() {
		// True on API level 14 or later.
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * 获取客户端软件的版本号
	 * @param context 上下文
	 * @return 当前软件的版本号
	 */
	public static String getSoftwareVer(Context context) {
		String strCorVer = "";
		try {
			// Reads the versionName of this app's own package; if the package lookup fails, the
			// result stays "".
			strCorVer = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if (StringUtils.stringIsNull(strCorVer)) {
			strCorVer = "";
		}
		LogUtils.i(LOG_FILE_NAME, "getSoftwareVer:" + strCorVer);
		return strCorVer;
	}
	
	public static int getSoftwareVerCode(Context context) {
		int strCorVer = 0;
		try {
			// The versionCode of this app's own package, or 0 when the package lookup fails.
			strCorVer = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		LogUtils.i(LOG_FILE_NAME, "getSoftwareVerCode:" + strCorVer);
		return strCorVer;
	}

	/**
	 * 获取设备的类型，如mobile" or 平板电脑
	 * 
	 * @return 设备类型
	 */
	public static String getDeviceType() {
		// Returns the constant "mobile"; no detection is done.
		String strType = "mobile";
		return strType;
	}

	public static boolean is7295C(){
		String deviceName = android.os.Build.MODEL;
		if(TextUtils.isEmpty(deviceName)){
			return false;
		}
		// Only the two spellings "7295c" and "7295C" are matched, anywhere inside the model
		// string.
		if(deviceName.contains("7295c") || deviceName.contains("7295C")){
			return true;
		}
		return false;
	}

	/**
	 * 获取手机的型号信息
	 * 
	 * @return 手机信息
	 */
	public static String getMobileType() {
		String deviceName = android.os.Build.MODEL;
		if (StringUtils.stringIsNull(deviceName)) {
			deviceName = "";
		}
		LogUtils.i(LOG_FILE_NAME, "getMobileType:" + deviceName);
		return deviceName;
	}

	// 是否是线网模式(运行模式以"2"开头)
	public static boolean isXianwang() {
		boolean isXianWangMode = false;
		try {
			// Calls the hidden static android.os.SystemProperties.get(String) through reflection,
			// so the receiver passed to invoke is ignored. A value that starts with "2" after
			// trimming gives true; an empty value, any other prefix, or any reflection failure
			// gives false.
			Class<?> clzss = Class.forName("android.os.SystemProperties");
			Method method = clzss.getMethod("get", new Class[] { String.class });

			Object tempObj = (String) method.invoke(clzss, "persist.yulong.comm.runmode");
			if (tempObj != null) {
				String runMode = (String) tempObj;
				if (!TextUtils.isEmpty(runMode) && runMode.trim().startsWith("2")) {
					isXianWangMode = true;
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isXianWangMode;
	}

	/**
	 *描述: 获取屏幕状态栏的高度(像素)
	 */
	public static int getStatusBarHeight(Context context) {
		int x = 0, sbar = 0;
		try {
			// Reads the resource id from the internal R$dimen field status_bar_height, then
			// converts it to this device's pixel size. Any failure along the way leaves the result
			// at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sbar;
	}

	/**
	 * 描述: 获取虚拟按键状态(显示或隐藏)
	 */
	public static String isNavigationHide() {
		String isNavigationHide = "";
		try {
			Class<?> clzss = Class.forName("android.os.SystemProperties");
			Method method = clzss.getMethod("get", new Class[] { String.class });

			// Returns the raw property text, not a boolean, and leaves interpreting it to the
			// caller. The result is "" when the property is unset or reflection fails.
			Object tempObj = (String) method.invoke(clzss, NAVIGATION_BAR_STATE);
			if (tempObj != null) {
				isNavigationHide = (String) tempObj;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isNavigationHide;
	}

	/**
	 * Used above its declaration; this is legal in Java because it is a static compile-time
	 * constant.
	 */
	private static final String NAVIGATION_BAR_STATE = "persist.yulong.shownavi";

	/**
	 * 描述: 获取导航栏高度
	 */
	public static int getBarHeight(Context context) {
		int x = 0, sbar = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			// Same steps as getStatusBarHeight, but for the navigation_bar_height dimension, and
			// it also returns 0 on any failure.
			Field field = c.getField("navigation_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sbar;
	}

	// 是否是入网模式(运行模式以"1"开头)
	public static boolean isRuwang() {
		boolean isXianWangMode = false;
		try {
			Class<?> clzss = Class.forName("android.os.SystemProperties");
			Method method = clzss.getMethod("get", new Class[] { String.class });

			// Same reflective read of the run-mode property as isXianwang, but it tests for the
			// prefix "1". Both methods return false when the value is empty or starts with
			// anything else.
			Object tempObj = (String) method.invoke(clzss, "persist.yulong.comm.runmode");
			if (tempObj != null) {
				String runMode = (String) tempObj;
				if (!TextUtils.isEmpty(runMode) && runMode.trim().startsWith("1")) {
					isXianWangMode = true;
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isXianWangMode;
	}

	/**
	 * 获取设备的IMEI(MEID-IMEI)
	 * @param context 上下文
	 * @return IMEI格式
	 */
	public static String getPhoneImei(Context context) {
	    // Separator placed between the two ids, so the result has the form first-id + "-" +
	    // second-id.
	    String strIndex = "-";
        String imei = "";
        // imei was just set to "", so this block runs on every call.
        if (TextUtils.isEmpty(imei)) {
            try {
                // Checks whether the vendor telephony class can be loaded. If it cannot, the
                // standard TelephonyManager path in getDeviceNo2 supplies the value instead.
                Class.forName(CPTelephonyManager.class.getName());
            } catch (ClassNotFoundException | NoClassDefFoundError e) {
                imei = getDeviceNo2(context);
                return imei;
            }
            try {
                CPTelephonyManager cpTelephonyManager = CPTelephonyManager.getDefault();
                // An empty id is replaced by ALL_ZERO so the joined string keeps its two-field
                // shape. Only when both ids are all zeros is the result cleared. For example, ids
                // "A1" and "" give "A1-" followed by ALL_ZERO.
                String meidString = cpTelephonyManager.getDualDeviceId(1);
                String imeiString = cpTelephonyManager.getDualDeviceId(2);
                if (TextUtils.isEmpty(meidString)) {
                    meidString = ALL_ZERO;
                }
                if (TextUtils.isEmpty(imeiString)) {
                    imeiString = ALL_ZERO;
                }
                if (isAllZero(imeiString) && isAllZero(meidString)) {
                    imei = "";
                } else {
                    imei = meidString + strIndex + imeiString;
                }
            } catch (Throwable e) {
            }
            // Any Throwable from the vendor calls lands here with imei still empty, which also
            // triggers the fallback.
            if (TextUtils.isEmpty(imei)) {
                imei = getDeviceNo2(context);
            }
        }
        return imei;
	}
	
	private static final String ALL_ZERO="000000000000000";
	public static String getDeviceNo2(Context context){
	    TelephonyManager telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    String devNo = "";
        try {
            // Appends "-" + ALL_ZERO so the fallback matches the two-field shape of getPhoneImei.
            // Java string concatenation turns a null device id into the text "null".
            devNo = telephoneManager.getDeviceId()+"-"+ALL_ZERO;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	    return devNo;
	}
	
	public static boolean isAllZero(String content) {
		if (content == null) {
			return false;
		} else {
			// a) 编译正则表达式
			String mode = "^(0)+$";
			// The pattern is anchored at both ends, so it matches only text made entirely of
			// zeros. "000" gives true, "0100" gives false, and "" gives false because + needs at
			// least one zero.
			Pattern pattern = Pattern.compile(mode);
			// b)创建 matcher,将输入于模式匹配;
			Matcher matcher = pattern.matcher(content);
			return matcher.find();
		}
	}

	/**
	 * 判断是否是9970的类型
	 * @return
	 */
	public static boolean is9970OrLike(){
	    // A substring test, so any model whose name contains "9970" qualifies.
	    String mobileString = getMobileType();
	    if(TextUtils.isEmpty(mobileString)){
	        return false;
	    }
	    if(mobileString.contains("9970")){
	        return true;
	    }
	    return false;
	}
	/**
	 * 获取设备的IEMI
	 */
	public static String getDeviceNo(Context context) {
		TelephonyManager telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the platform value unchanged, which may be null.
		String devNo = telephoneManager.getDeviceId();
		LogUtils.i(LOG_FILE_NAME, "getDeviceNo devNo:" + devNo);
		return devNo;
	}

	/**
	 * 描述: 获取设备的像素信息
	 */
	public static String getDeviceDimension(Context context) {
		if (null == context) {
			LogUtils.e(LOG_FILE_NAME, "getDeviceDimension context == null");
			return "";
		}

		String strDimension;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		// The shorter side always comes first, so the string is the same in either orientation:
		// 1080x1920 and 1920x1080 both give "1080*1920".
		if (width < height) {
			strDimension = width + "*" + height;
		} else {
			strDimension = height + "*" + width;
		}

		LogUtils.i(LOG_FILE_NAME, "getDeviceDimension strDimension:" + strDimension);
		return strDimension;
	}

	/**
	 * 获取可见屏幕的逻辑密度
	 * 
	 * @return
	 */
	public static float getDeviceDensity(Context context) {
		// 1.0 is the fallback returned when the context is null.
		float value = 1.0F;
		if (null == context) {
			LogUtils.e(LOG_FILE_NAME, "getDeviceDensity context == null");
			return value;
		}

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		value = dm.density;

		LogUtils.v(LOG_FILE_NAME, "getDeviceDensity value:" + value);
		return value;
	}

	/**
	 * 判断是否是低密度(小于1.0)
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isDeviceQVGA(Context context) {
		// A density of 0.75 gives true; 1.0 and above give false, and so does a null context,
		// because of the 1.0 fallback.
		if (getDeviceDensity(context) < 1.0F) {
			return true;
		} else {
			return false;
		}
	}

	public static final int LOW_DENSITY = 120;
	public static final int MIDDLE_DENSITY = 160;

	/**
	 * 获取绘制每inch的点数
	 * 
	 * @return
	 */
	public static int getDeviceDensityInt(Context context) {
		// 160 is the fallback returned when the context is null.
		int value = MIDDLE_DENSITY;
		if (null == context) {
			LogUtils.e(LOG_FILE_NAME, "getDeviceDensityInt context == null");
			return value;
		}

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		value = dm.densityDpi;

		LogUtils.v(LOG_FILE_NAME, "getDeviceDensityInt value:" + value);
		return value;
	}

	/**
	 * 获取本地Ip
	 * 
	 * @return
	 */
	public static String getClientIp() {
		// clientIP is overwritten for each non-loopback address, so the last one enumerated across
		// all interfaces wins, whether IPv4 or IPv6. A SocketException leaves the result "".
		String clientIP = "";
		Enumeration interfaces;
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = (NetworkInterface) interfaces.nextElement();
				Enumeration enumIpAddr = networkInterface.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						clientIP = inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		if (StringUtils.stringIsNull(clientIP)) {
			clientIP = "";
		}
		LogUtils.i(LOG_FILE_NAME, "getClientIp clientIP:" + clientIP);
		return clientIP;
	}

	/**
	 * 获取手机语言环境
	 * 
	 * @return
	 */
	public static String getLanguage() {
		String language = Locale.getDefault().getLanguage();
		language = "cn";
		LogUtils.i(LOG_FILE_NAME, "getLanguage language:" + language);
		return language;
	}

	/**
	 * 获取设备的宽度
	 * 
	 * @param ctx
	 * @return
	 */
	public static int getDeviceWidth(Context ctx) {
		if (null == ctx) {
			return 0;
		}
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		// Refreshes the cache that the no-argument overload reads. A null context returns 0
		// without touching the cache.
		mWidth = display.getWidth();
		return mWidth;
	}

	public static int getDeviceWidth() {
		// Returns 320 until getDeviceWidth(Context) has run at least once.
		return mWidth;
	}

	/**
	 * 获取设备的高度
	 * 
	 * @param ctx
	 * @return
	 */
	public static int getDeviceHeight(Context ctx) {
		if (null == ctx) {
			LogUtils.e(LOG_FILE_NAME, "getDeviceHeight context == null");
			return 0;
		}

		int height;
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		height = display.getHeight();

		LogUtils.i(LOG_FILE_NAME, "getDeviceHeight height:" + height);
		return height;
	}

	/** 系统最小可使用的存储空间 */
	private static final long MIN_DISK_AVAILABLE_SPACE = 5 * (1 << 10);

	/**
	 * SD卡是否可用
	 * 
	 * @return
	 */
	public static boolean isSDExist() {
		// The threshold is 5 * 1024 = 5120 in the KB units of getAvailableSpace, which is 5 MB.
		// When storage is not mounted, the available space is 0, so the result is false.
		return getSDCardAvailableSpace() >= MIN_DISK_AVAILABLE_SPACE;
	}

	/**
	 * 系统是否可用
	 * 
	 * @return
	 */
	public static boolean isDataAvailable() {
		// Applies the same 5 MB threshold to the /data/data partition.
		return getDataAvailableSpace() >= MIN_DISK_AVAILABLE_SPACE;
	}

	/**
	 * 获取系统可使用的存储空间，返回值单位为KB
	 * 
	 * @return system available disk space
	 */
	public static long getDataAvailableSpace() {
		return getAvailableSpace("/data/data");
	}

	/**
	 * 获取SDCard可用的存储空间，返回值单位为KB
	 * 
	 * @return
	 */
	public static long getSDCardAvailableSpace() {
		// Returns 0 when external storage is not mounted or has no directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			if (path == null) {
				return 0;
			}
			return getAvailableSpace(path.getPath());
		} else {
			return 0;
		}
	}

	/**
	 * 获取sd卡根路径
	 */
	public static String getSDCardPath() {
		// Returns "" when external storage is not mounted or has no directory.
		String path = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdpath = Environment.getExternalStorageDirectory();
			if (sdpath == null) {
				return path;
			}
			path = sdpath.getPath();
		}
		return path;
	}

	private static final int DISK_KILO_BYTE_VALUE = 1024;

	private static long getAvailableSpace(String path) {
		StatFs stats = new StatFs(path);
		long blockSize = stats.getBlockSize();
		long availableBlocks = stats.getAvailableBlocks();
		// Both factors are long, so the product does not overflow an int. For example, 4096-byte
		// blocks times 2560 available blocks gives 10,485,760 bytes, or 10240 KB; integer division
		// drops any partial KB.
		long result = (blockSize * availableBlocks) / DISK_KILO_BYTE_VALUE;

		LogUtils.i(LOG_FILE_NAME, "getAvailableSpace blockSize:" + blockSize + " availableBlocks:" + availableBlocks);

		LogUtils.i(LOG_FILE_NAME, "getAvailableSpace result:" + result);
		return result;
	}

	/**
	 * 获取资源文件中的数值类型 in pixel units.
	 * 
	 * @param resID
	 * @return
	 */
	public static int getDimenInt(Context ctx, int resID) {
		int result = 0;
		if (null == ctx) {
			LogUtils.e(LOG_FILE_NAME, "getDimenInt context == null");
			return result;
		}
		try {
			// getDimension already scales the value to pixels, and intValue truncates it, so 10.7
			// becomes 10. A missing resource id gives 0.
			Float f = ctx.getResources().getDimension(resID);
			result = f.intValue();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			return result;
		}

		LogUtils.v(LOG_FILE_NAME, "getDimenInt result:" + result);
		return result;
	}

	/**
	 * 获取栈顶的Activity的类名
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getTaskTopActivityClassName(Context ctx) {
		if (null == ctx) {
			return "";
		}

		String className = "";
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			// Asks for at most one running task; its top activity is the foreground one.
			ActivityManager.RunningTaskInfo runningTask = am.getRunningTasks(1).get(0);
			ComponentName componentName = runningTask.topActivity;
			className = componentName.getClassName();
		}

		LogUtils.v(LOG_FILE_NAME, "getTaskTopActivityClassName className:" + className);
		return className;
	}

	private static final int THREE_WEI = 3;

	/**
	 * 版本兼容性判断
	 */
	public static boolean isCompatibleVersion(String version) {
		boolean flag = false;
		// These two models are always treated as incompatible.
		if (getMobileType().equals("N950") || getMobileType().equals("D5800"))
			return flag;
		// Dots are removed, then the digits are cut or zero-padded to three. "2.3.1" gives 231,
		// which is at most 240, so true. "2.5" gives 250 and "3" gives 300, both false. Text that
		// is not numeric fails to parse, which leaves the result false.
		String ver = version.replace(".", "");
		if (ver.length() >= THREE_WEI) {
			ver = ver.substring(0, THREE_WEI);
		} else {
			while (ver.length() < THREE_WEI) {
				ver += "0";
			}
		}
		try {
			if (Integer.parseInt(ver) <= VERSION_CODE) {
				flag = true;
			}
		}catch (Exception e){
			Log.i("Conversion error","has doccured!");
		}

		return flag;
	}
	/**
	 * 获取可用内存(MB)
	 * @param activity
	 * @return
     */
	public static long getAvailMemory(Activity activity){
		   // 获取android当前可用内存大小
			ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			// Converts bytes to MB, so 1,572,864,000 becomes 1500. A non-positive reading returns
			// 1000 instead.
			return  mi.availMem<=0? 1000:mi.availMem/1024/1024;
	}

	
	/**
	 * Unlike the rest of the class, this is an instance method. The first line of /proc/meminfo,
	 * such as "MemTotal: 2048000 kB", splits into fields; fields[1] times 1024 gives 2,097,152,000
	 * bytes, which Formatter renders as a readable size. An IOException leaves the size at 0.
	 */
	private String getTotalMemory(Activity activity) {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] fields;
		long initial_memory = 0;

		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

			fields = firstLine.split("\\s+");
			for (String num : fields) {
				// This loop only logs each field; the parsed value does not depend on it.
				Log.i(firstLine, num + "/t");
			}

			initial_memory = Integer.valueOf(fields[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			bufferedReader.close();

		} catch (IOException e) {
		}
		return Formatter.formatFileSize(activity.getBaseContext(), initial_memory);// Byte转换为KB或者MB，内存大小规格化
	}
	/**
	 * 描述:
	 * 
	 *  机型白名单，不需要自动更新功能,true:不需要，false:需要。
	 * @return
	 */
	public static boolean notNeededAutoUpdte() {
		// Uses substring containment, so besides "5832" any model that is part of the list string
		// matches, including "583" and the empty string, which every string contains.
		String typeString = "5832;";
		String phoneType = getMobileType();
		return typeString.contains(phoneType);
	}

	/**
	 * 描述:
	 * 
	 *  机型白名单，不需要TTS功能,true:不需要，false:需要。
	 * @return
	 */
	public static boolean notNeededTTS() {
        // Returns the constant true regardless of model.
        return true;        
	}

	/**
	 * 描述:
	 * 
	 *  机型白名单，不需要消息提醒功能,true:不需要，false:需要。
	 * @return
	 */
	public static boolean notNeededNotify() {
		// Same substring test as notNeededAutoUpdte, applied to a two-model list.
		String typeString = "5832;5211;";
		String phoneType = getMobileType();
		return typeString.contains(phoneType);
	}

	/**
	 * 机型白名单，需要本地闪屏广告
	 * @return
     */
	public static boolean NeededLocalFlash() {
		// Same substring test against this list of models.
		String typeString = "9900;;9960;";
		String phoneType = getMobileType();
		return  typeString.contains(phoneType);
	}
	/**
	 * 描述:
	 * 
	 *  机型白名单，不需要广告闪屏功能,true:不需要，false:需要。
	 * 
	 * @return
	 */
	public static boolean notNeededFlash() {
		// Same list and test as notNeededNotify.
		String typeString = "5832;5211;";
		String phoneType = getMobileType();
		return typeString.contains(phoneType);
	}

	public static boolean notNeededAnim() {
		// True only when the model string is empty or exactly ";".
		String typeString = ";";
		String phoneType = getMobileType();
		return typeString.contains(phoneType);
	}

	public static final String HIGH_TTSID = "3001";
	public static final String MIDDLE_TTSID = "3002";
	public static final String WEATHER_TTS = "weatherTTS";
	public static final String SPEKA_TYPE = "speakType";

	public static String getTTSIdByDensity(Context context) {
		// Only a density of exactly 160 selects MIDDLE_TTSID; 120, 240 and every other value
		// select HIGH_TTSID. A null context reaches 160 through the fallback in
		// getDeviceDensityInt.
		String ttsid = HIGH_TTSID;
		int density = getDeviceDensityInt(context);
		if (density == MIDDLE_DENSITY) {
			ttsid = MIDDLE_TTSID;
		}
		return ttsid;
	}

	/*获取外置的cache path*/
	private static String[] getVolumePaths(Context context){
		String[] volumes = null ;
		StorageManager managerStorage = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE) ;
		if(managerStorage != null){
			try {
				// Calls the hidden StorageManager.getVolumePaths through reflection; if the method
				// is absent or the call fails, volumes stays null.
				Method method = managerStorage.getClass().getMethod("getVolumePaths");
				volumes = (String[]) (String[]) method.invoke(managerStorage) ;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return volumes ;
	}

	private static int isSdcardMounted(String path,Context context){
		// Returns one of three values: 1 when the state equals "mounted" (ignoring case), 0 for
		// any other state, and -1 when there is no manager or reflection fails. getDeclaredMethod
		// searches only the runtime class, and setAccessible permits a non-public method.
		int ret = -1 ;
		StorageManager managerStorage = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE) ;
		if(managerStorage != null){
			try {
				Method method = managerStorage.getClass().getDeclaredMethod("getVolumeState", String.class);
				method.setAccessible(true);
				String volumeState = (String) method.invoke(managerStorage, path);
				if ("mounted".equalsIgnoreCase(volumeState)) {
					ret = 1 ;
				}else {
					ret = 0 ;
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return ret ;
	}

	/*获取手机外置的cache path*/
	public static String getExternalCacheDir(Context context){
		String coolcloudDir = System.getProperty("file.separator")+"weather"+System.getProperty("file.separator") ;
		String androidDataDir = System.getProperty("file.separator")+"Android"+System.getProperty("file.separator") +"data" ;
		String externalCacheDir = null ;
		String[] paths = getVolumePaths(context);
		// With two or more volumes, a second path containing "udisk" means the first volume is
		// used; otherwise the second one is. The chosen volume is used only when isSdcardMounted
		// returns 1, so 0 and -1 both fall through to the fallbacks below.
		if(paths != null && paths.length >= 2){
			if(paths[1].contains("udisk")){
				if(1 == isSdcardMounted(paths[0],context)){
					externalCacheDir = paths[0] + androidDataDir + coolcloudDir ;
				}
			}else{
				if(1 == isSdcardMounted(paths[1],context)){
					externalCacheDir = paths[1] + androidDataDir + coolcloudDir ;
				}
			}
		}
		// Fallback order: the primary external storage if it is mounted, otherwise a /udisk
		// directory.
		if(externalCacheDir == null){
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				externalCacheDir = Environment.getExternalStorageDirectory().getPath() + androidDataDir + coolcloudDir ;
			}else{
				String udiskDir = System.getProperty("file.separator") + "udisk" ;
				File file = new File(udiskDir) ;
				// File.getTotalSpace exists only from API level 9, so older releases test
				// isDirectory instead.
				if(Build.VERSION.SDK_INT > 8){
					if(file != null && file.exists() && file.getTotalSpace()>0){
						externalCacheDir = udiskDir + androidDataDir + coolcloudDir ;
					}
				}else{
					if(file != null && file.isDirectory()){
						externalCacheDir = udiskDir + androidDataDir + coolcloudDir ;
					}
				}
			}
		}
		// Makes the directories and returns the path; "" means no candidate was found. An example
		// result is "/storage/sdcard1/Android/data/weather/", built with the platform file
		// separator.
		if(externalCacheDir != null){
			File file = new File(externalCacheDir);
			file.mkdirs() ;
		}else{
			externalCacheDir = "" ;
		}
		return externalCacheDir ;
	}


	/**
	 * Serves as both the preferences file name and the key of the test switch inside that file.
	 */
	private static final String PREFERENCE_SWITCH_NAME = "test_switch";

	/**
	 * 获取测试开关的值
	 * @param context 上下文
	 * @return 获取到的开关值
	 */
	public static boolean getTestSwitchState(Context context) {

		if (null == context) {
			return false;
		}

		// MODE_PRIVATE has the same value as the 0 the setters pass, so all three methods use the
		// same file.
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_SWITCH_NAME, Activity.MODE_PRIVATE);
		boolean state = sp.getBoolean(PREFERENCE_SWITCH_NAME, false);
		LogUtils.v(LOG_FILE_NAME, "getTestSwitchState state:" + state);
		return state;
	}

	/**
	 * 设置测试开关的值
	 * @param context 上下文
	 * @param value 设置的值
	 */
	public static void setTestStateOpen(Context context, Boolean value) {

		if (null == context) {
			return;
		}

		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_SWITCH_NAME, 0);
		SharedPreferences.Editor mEditor = settings.edit();

		mEditor.putBoolean(PREFERENCE_SWITCH_NAME, value);
		// commit writes to storage synchronously before returning.
		mEditor.commit();
	}


	/**
	 * 设置开关的值
	 * @param context 上下文
	 * @param value   设置的值
	 */
	public static void setBooleanPreference(Context context, String name, Boolean value) {

		if (null == context) {
			return;
		}

		// Writes any key into the same file as the test switch, so passing the name "test_switch"
		// overwrites that switch.
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_SWITCH_NAME, 0);
		SharedPreferences.Editor mEditor = settings.edit();

		mEditor.putBoolean(name, value);
		mEditor.commit();
	}
}
