/*
 * Holds the operation codes that tag each network request, a running flag for each operation, and
 * a pair of lookups that read and write those flags by code. Codes are compared with equals, so
 * callers must pass the exact constant value. getRunState maps a code to its flag, and setRunState
 * writes it. The flags are static and mutable, so every caller in the process shares them.
 * SendMessage reads them before each message and clears them after a storage or network failure;
 * after that, later messages for that operation are dropped.
 */
package com.selrelia.android.weather.operation;

/** 网络操作项的常量
 *  <p>
 *  包含网络操作ID常量和操作控制常量。
 *  <p>
 */
public class OperationItem {
    
    /** 路径分隔符 */
    protected static final String SLASH = "/";
    
    /** 首选项描述中的键值串 */
    protected static final String DES = "des";
    
    /** 首选项描述中的状态串 */
    protected static final String STATE = "state";

    /** 首选项描述中的服务器最后更新时间 */
    protected static final String SERUPDTIME = "serupdtime";
    
    // 具体操作ID
    
    /** IPaiWeather */
    public static final String IPAI_WEATHER = "0019";
    
    /** 获取城市区域 */
    public static final String CITYINF = "0006";
    
    /** 获取历史天气 */
    public static final String HOSTORY_WEATHER = "0007";    
    
    /** 获取云图 */
    public static final String NEPHOGRAM = "0002";
    
    /** 获取图片天气 */
    public static final String PICTURE_WEATHER = "0009";
    
    /** 获取雷达图 */
    public static final String RADARINFO = "0003";
    
    /** 获取天气新闻 */
    public static final String WEATHER_NEW = "0004";
    
    /** 获取天气信息 */
    public static final String WEATHER_INFO = "0001";
    
    /** 获取天气百科 */
    public static final String WEATHER_KNOW = "0005";
    
    /** 获取天气专题 */
    public static final String WEATHER_SUBJECT = "0010";
    
    /** 获取天气预感信息 */
    public static final String PRESENTIMENT = "0013";
    
    /** 天气配图 */
    public static final String WEATHER_PICTURE = "0015";
    
    /** 特色资源 */
    public static final String ESPECIALRESOURCE = "0016";
    
    /** 本地新闻 */
    public static final String LOCAL_NEW = "0017";
    
    /** 气温地图 */
    public static final String TEMPRATURE_MAP = "0018";

    /** 图片天气-列表 */
    public static final String PICTURE_WEATHER_LIST = "LIST";
    
    /** 图片天气-列表-分页单 */
    public static final String PICTURE_WEATHER_PAGE = "LIST_PAGE";

    /** 图片天气-详细 */
    public static final String PICTURE_WEATHER_DETAIL = "PICTURE_WEATHER_DETAIL";    
    
    /** 图片天气-详细-视图 */
    public static final String PICTURE_WEATHER_DETAIL_PAGE = "PICTURE_WEATHER_DETAIL_PAGE";
    
    /** IPAI天气运行标志 */
    public static boolean IPAIWEATHER_RUNNING = true;
    
    // 具体操作运行标志控制
    
    /** 获取城市区域 */
    protected static boolean CITYINFO_RUNNING = true;

    /** 获取历史天气 */
    protected static boolean HOSTORY_WEATHER_RUNNING = true;
    
    /** 获取云图 */
    protected static boolean NEPHOGRAM_RUNNING = true;
    
    /** 获取图片天气 */
    protected static boolean PICTURE_WEATHER_RUNNING = true;
    
    /** 获取雷达图 */
    protected static boolean RADARINFO_RUNNING = true;
    
    /** 获取天气新闻 */
    protected static boolean WEATHER_NEW_RUNNING = true;
    
    /** 获取天气信息 */
    protected static boolean WEATHER_INFO_RUNNING = true;
    
    /** 获取天气百科 */
    protected static boolean WEATHER_KNOW_RUNNING = true;
    
    /** 获取天气专题 */
    protected static boolean WEATHER_SUBJECT_RUNNING = true;
    
    /** 获取天气预感信息 */
    protected static boolean PRESENTIMENT_RUNNING = true;
    
    /** 天气配图 */
    protected static boolean WEATHER_PICTURE_RUNNING = true;
    
    /** 特色资源 */
    protected static boolean ESPECIALRESOURCE_RUNNING = true;
    
    /** 本地新闻 */
    protected static boolean LOCAL_NEWS_RUNNING = true;

    /** 气温地图 */
    protected static boolean TEMP_MAP_RUNNING = true;

    
    //
    // 内部程序路径和文件夹定义
    //
    
    /** 存放图片的文件夹 */
    protected static final String IMG_DIR = "/img";
    
    /** 存放云图图片的文件夹 */
    protected static final String NEPHOGRAM_IMG = "/nr/nephogram";
    
    /** 存放雷达图的文件夹 */
    protected static final String RADAR_IMG = "/nr/radar";
    
   protected static boolean WIDGET_RESOURCES = true;
   protected static final String EMPTY_STR = "";
   
   /** 获取操作控制常量 */
   protected static boolean getRunState(String op) {
       // Starts false, so any code without a branch below reports as not running. For example,
       // "0008" or "LIST" returns false, and SendMessage then sends nothing for it.
       boolean rc = false;
       // A null code counts as running. As a result, sendCommunicateMessage still sends for a null
       // operation, as long as its object is non-null.
       if (op == null) {
           rc = true;
       } else if (CITYINF.equals(op)) { 
           rc = CITYINFO_RUNNING; 
       } else if (HOSTORY_WEATHER.equals(op)) {
           rc = HOSTORY_WEATHER_RUNNING;
       } else if (NEPHOGRAM.equals(op)) {
           rc = NEPHOGRAM_RUNNING;
       } else if (PICTURE_WEATHER.equals(op)) {
           rc = PICTURE_WEATHER_RUNNING;
       } else if (RADARINFO.equals(op)) {
           rc = RADARINFO_RUNNING;
       } else if (WEATHER_NEW.equals(op)) {
           rc = WEATHER_NEW_RUNNING;
       } else if (WEATHER_INFO.equals(op)) {
           rc = WEATHER_INFO_RUNNING;
       } else if (WEATHER_KNOW.equals(op)) {
           rc = WEATHER_KNOW_RUNNING;
       } else if (WEATHER_SUBJECT.equals(op)) {
           rc = WEATHER_SUBJECT_RUNNING;
       } else if (PRESENTIMENT.equals(op)) {
           rc = PRESENTIMENT_RUNNING;
       } else if (WEATHER_PICTURE.equals(op)) {
           // The picture code "0015" answers true whatever WEATHER_PICTURE_RUNNING holds.
           // setRunState also leaves it alone, so storage or network failures never silence its
           // messages.
           rc = true;
       } else if (LOCAL_NEW.equals(op)) {
           rc = LOCAL_NEWS_RUNNING;
       } else if (ESPECIALRESOURCE.equals(op)) {
           rc = ESPECIALRESOURCE_RUNNING;
       } else if (TEMPRATURE_MAP.equals(op)) {
           rc = TEMP_MAP_RUNNING;
       } else if (IPAI_WEATHER.equals(op)) {
           // Only this flag is public, so code outside the package can switch it as well as read
           // it here.
           rc = IPAIWEATHER_RUNNING;
       }
       return rc;
   }
    
   /** 设置操作控制常量 */
   protected static void setRunState(String op, boolean whether) {
       // A null code, or a code without a branch here, keeps every flag unchanged. For such a code
       // that getRunState reports as running, SendMessage's storage and network senders send again
       // on each failure instead of once.
       if (op == null) {
           // do nothing
       } else if (CITYINF.equals(op)) { 
           // Each branch writes the same static field that the matching getRunState branch reads.
           // The two chains must therefore stay in step when a code is added.
           CITYINFO_RUNNING = whether; 
       } else if (HOSTORY_WEATHER.equals(op)) {
           HOSTORY_WEATHER_RUNNING = whether;
       } else if (NEPHOGRAM.equals(op)) {
           NEPHOGRAM_RUNNING = whether;
       } else if (PICTURE_WEATHER.equals(op)) {
           PICTURE_WEATHER_RUNNING = whether;
       } else if (RADARINFO.equals(op)) {
           RADARINFO_RUNNING = whether;
       } else if (WEATHER_NEW.equals(op)) {
           WEATHER_NEW_RUNNING = whether;
       } else if (WEATHER_INFO.equals(op)) {
           WEATHER_INFO_RUNNING = whether;
       } else if (WEATHER_KNOW.equals(op)) {
           WEATHER_KNOW_RUNNING = whether;
       } else if (WEATHER_SUBJECT.equals(op)) {
           WEATHER_SUBJECT_RUNNING = whether;
       } else if (PRESENTIMENT.equals(op)) {
           PRESENTIMENT_RUNNING = whether;
       } else if (WEATHER_PICTURE.equals(op)) {
           // do nothing
       } else if (TEMPRATURE_MAP.equals(op)) {
           TEMP_MAP_RUNNING = whether;      
       }
   }
}
