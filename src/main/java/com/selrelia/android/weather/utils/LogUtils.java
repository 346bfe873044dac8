package com.selrelia.android.weather.utils;

import android.content.Context;
import android.util.Log;

/**
 * Everything is logged under the single tag IcmWeather. The caller's tag moves into the message
 * text.
 */
public class LogUtils {
    private final static String STRING_LEFT_BRACKET = "<";
    private final static String STRING_RIGHT_BRACKET = ">";
    private final static String STRING_SPACE_SIGN = " - ";
    private static final String APP_NAME = "IcmWeather";
    /**
     * Only init in this class assigns this, and it assigns true, so output stays on.
     */
    private static boolean sIsPrintLog = true;
/**
    * 
    * @Description Print error logs.
    * @param tag
    * @param msg
    */
   public static void e(String tag, String msg) {
       if (sIsPrintLog) {
    	   // For example, tag "Main" and msg "ok" give "Main - ok".
    	   final String strMsg = tag + STRING_SPACE_SIGN + msg;
           Log.e(APP_NAME, strMsg);
       }
   }
   
   /**
    * 
    * @Description Print warning logs.
    * @param tag
    * @param msg
    */
   public static void w(String tag, String msg) {
       if (sIsPrintLog) {
    	   final String strMsg = tag + STRING_SPACE_SIGN + msg;
           Log.w(APP_NAME, strMsg);
       }
   }
   
   /**
    * 
    * @Description Print information logs.
    * @param tag
    * @param msg
    */
   public static void i(String tag, String msg) {
       if (sIsPrintLog) {
    	   final String strMsg = tag + STRING_SPACE_SIGN + msg;
           Log.i(APP_NAME, strMsg);
       }
   }
   
   /**
    * 
    * @Description Print debug logs.
    * @param tag
    * @param msg
    */
   public static void d(String tag, String msg) {
       if (sIsPrintLog) {
    	   final String strMsg = tag + STRING_SPACE_SIGN + msg;
           Log.d(APP_NAME, strMsg);
       }
   }
   
   /**
    * 
    * @Description Print verbose logs.
    * @param tag
    * @param msg
    */
   public static void v(String tag, String msg) {
       if (sIsPrintLog) {
    	   final String strMsg = tag + STRING_SPACE_SIGN + msg;
           Log.v(APP_NAME, strMsg);
       }
   }
   
   /**
    * 
    * @Description Print error logs.
    * @param tag
    * @param lineNum
    * @param msg
    */
   public static void e(String tag, int lineNum, String msg) {
       if (sIsPrintLog) {
    	   // For example, tag "Main", lineNum 42 and msg "ok" give "Main<42>ok", with no space
    	   // after the bracket.
    	   final String strMsg = tag + STRING_LEFT_BRACKET + lineNum + STRING_RIGHT_BRACKET + msg;
           Log.e(APP_NAME, strMsg);
       }
   }
   
   /**
    * 
    * @Description Print warning logs.
    * @param tag
    * @param lineNum
    * @param msg
    */
   public static void w(String tag, int lineNum, String msg) {
       if (sIsPrintLog) {
    	   final String strMsg = tag + STRING_LEFT_BRACKET + lineNum + STRING_RIGHT_BRACKET + msg;
           Log.w(APP_NAME, strMsg);
       }
   }
   
   /**
    * 
    * @Description Print information logs.
    * @param tag
    * @param lineNum
    * @param msg
    */
   public static void i(String tag, int lineNum, String msg) {
       if (sIsPrintLog) {
    	   final String strMsg = tag + STRING_LEFT_BRACKET + lineNum + STRING_RIGHT_BRACKET + msg;
           Log.i(APP_NAME, strMsg);
       }
   }
   
   /**
    * 
    * @Description Print debug logs.
    * @param tag
    * @param lineNum
    * @param msg
    */
   public static void d(String tag, int lineNum, String msg) {
       if (sIsPrintLog) {
    	   final String strMsg = tag + STRING_LEFT_BRACKET + lineNum + STRING_RIGHT_BRACKET + msg;
           Log.d(APP_NAME, strMsg);
       }
   }
   
   /**
    * 
    * @Description Print verbose logs.
    * @param tag
    * @param lineNum
    * @param msg
    */
   public static void v(String tag, int lineNum, String msg) {
       if (sIsPrintLog) {
    	   final String strMsg = tag + STRING_LEFT_BRACKET + lineNum + STRING_RIGHT_BRACKET + msg;
           Log.v(APP_NAME, strMsg);
       }
   }
   
   /**
    * @Description Initialize log output; printing is always enabled.
    */
   public static void init(Context context) {
       // The context is ignored. Calling this is not needed before logging, since the flag already
       // starts as true.
       sIsPrintLog = true;
   }
    
}
