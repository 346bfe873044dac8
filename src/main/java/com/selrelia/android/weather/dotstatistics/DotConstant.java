/*
 * Shared string constants for the statistics module. They cover the seven-digit action codes
 * stored as the action of a DotInfo, pieces of the statistics file names, and preference keys.
 * They also hold the JSON keys for header and dot lines and the fallback value used when a device
 * detail is unavailable.
 */
package com.selrelia.android.weather.dotstatistics;

public class DotConstant {
    public final static String TAG_STATISTIC = "statistic";
    
    /**
     * Returned by DeviceInfo lookups in place of null or empty values.
     */
    public final static String DEFAULT_UNKOWN_VALUE = "unknow";

    // APP项目
    // 天气主界面
    // 启动
    public final static String DOT_LAUNCH_WEATHER = "1010100";
    // 手动刷新
    public final static String DOT_AUTO_REFRESH = "1000100";
    // 自动刷新
    public final static String DOT_AUTO_REFRESH_START = "1000200";
    //手动退出
    public final static String DOT_EXIT_MANUALLY = "1010300";
    
    // 添加城市
    public final static String DOT_CITY_ADD = "1020100";
    // 管理城市
    public final static String DOT_CITY_MANAGE = "1020200";
    // 启动预报
    public final static String DOT_LAUNCH_PM = "1020300";
    // 启动预警
    public final static String DOT_LAUNCH_WARN = "1020400";
    // 启动设置
    public final static String DOT_LAUNCH_SETTING = "1020500";
    // 分享
    public final static String DOT_HOME_SHARE = "1020600";
    // 滑动-左右滑动
    public final static String DOT_HOME_SCROLL_HORIZONTAL = "1020700";
    // 滑动-上下滑动
    public final static String DOT_HOME_SCROLL_VERTICAL = "1020800";
    // 刷新-主界面
    public final static String DOT_HOME_REFRESH = "1020900";
    // 历史天气
    public final static String DOT_HISTORY_WEATHER = "1021000";
    
    // 刷新全部
    public final static String DOT_HOME_REFRESH_ALL = "1030100";
    
    // 桌面插件
    // 启动-手动刷新
    public final static String DOT_WIDGET_REFRESH = "1060100";
    // 启动-气温趋势
    public final static String DOT_WIDGET_TREND = "1060200";
    // 启动-城市列表
    public final static String DOT_WIDGET_CITY_LIST = "1060300";
    // 布局-2*2
    public final static String DOT_WIDGET_2x2 = "1060400";
    // 布局-4*2
    public final static String DOT_WIDGET_4x2 = "1060500";
    // 布局-5*2
    public final static String DOT_WIDGET_5x2 = "1060600";
    

    // 统计文件名称相关
    public final static String STATISTICS_FILE_NAME_PART = "w-analytics-mobile-";
    /**
     * UploadFileFilter accepts a file only if its name contains STATISTICS_FILE_NAME_PART and ends
     * with this suffix, or with the zip suffix when it filters zip files.
     */
    public final static String STATISTICS_FILE_SUFFIX = ".dot";
    public final static String STATISTICS_ZIP_FILE_SUFFIX = ".zip";

    /**
     * Preference key read by DotStatistics.writeDot; when it is true, a fresh header line is
     * written before the next dot line.
     */
    public final static String DOT_IS_NET_CHANGED = "netChanged";
    /**
     * Preference key under which writeDot stores the creation time, in milliseconds, of a newly
     * created statistics file.
     */
    public static final String STATISTICS_FILE_CREATE_TIME = "statistics_file_create_time";

    public final static String DOT_DATA_ACTION = "ac";
    /**
     * JSON key for the event time in each DotInfo line.
     */
    public final static String DOT_DATA_TIME = "tm";
    /**
     * Prefix of the header line, followed by DOT_COLON and the JSON of device details.
     */
    public final static String DOT_COM = "com";
    public final static String DOT_DB = "db";
    public final static String DOT_DN = "dn";
    public final static String DOT_ESN = "esn";
    public final static String DOT_SFV = "sfv";
    public final static String DOT_SYSV = "sysv";
    public final static String DOT_NET = "net";
    /**
     * Separates the prefix, an action code or "com", from the JSON object on every line.
     */
    public final static String DOT_COLON = ":";

    /**
     * Prefix used by DeviceInfo.getSystemVer; the trailing space separates it from the release
     * string.
     */
    public final static String STRING_ANDROID = "Android ";
}
