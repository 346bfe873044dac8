/*
 * Sends messages to android.util.Log and, for most calls, also appends a timestamped line to
 * weatherlog.txt in the external cache directory, moving that file to weather_bak.log once it
 * reaches 1 MiB. Callers get the single instance through getIns, which must run before any logging
 * because it stores the Context used to locate the file. Every public level overload and log
 * forward to the private log with type 0, while logPush passes type 1, so its line is printed but
 * not written to the file.
 */
package com.selrelia.android.weather.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 写Log到缓存目录的文件中，若文件大小超过1M，则进行备份，创建新的文件。
 */
public class LogTool {

	/**
	 * 是否打开日志输出
	 */
	private static Boolean MYLOG_SWITCH = true;
	/**
	 * 是否将日志写入文件,根据情况设置是否写入到文件
	 */
	private static Boolean MYLOG_WRITE_TO_FILE = true;
	/**
	 * 日志输出级别
	 */
	private static char MYLOG_TYPE = 'v';
	/**
	 * 日志文件最大1M
	 */
	private static final long MAX_SIZE = 1*1024*1024;

	/**
	 * 日志文件的保留天数
	 */
	private static int SDCARD_LOG_FILE_SAVE_DAYS = 0;

	/**
	 * 日志文件名。
	 */
	private static String MYLOGFILEName = "weatherlog.txt";
	/**
	 * Millisecond timestamp pattern that begins each line written to the file.
	 */
	private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
	private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");
	private static LogTool mLogTool = null;
	
	private static  Context mContext;
	
	public void w(String tag, Object msg) { // 警告信息
		log(tag, msg.toString(), 'w' , 0);
	}

	public void e(String tag, Object msg) { // 错误信息
		log(tag, msg.toString(), 'e' , 0);
	}

	public void d(String tag, Object msg) {// 调试信息
		log(tag, msg.toString(), 'd' , 0);

	}

	public void i(String tag, Object msg) {
		log(tag, msg.toString(), 'i',0);
	}

	public void v(String tag, Object msg) {
		log(tag, msg.toString(), 'v',0);
	}

	public void w(String tag, String text) {
		log(tag, text, 'w' , 0);
	}

	public void e(String tag, String text) {
		log(tag, text, 'e',0);
	}

	public void d(String tag, String text) {
		log(tag, text, 'd',0);
	}

	public void i(String tag, String text) {
		log(tag, text, 'i',0);
	}

	public void v(String tag, String text) {
		log(tag, text, 'v',0);
	}
	
	public void log(String tag, String text){
		log(tag, text, 'v',0);
	}

	// 推送日志只输出，不写入文件
	public void logPush(String tag, String text){
		log(tag, text, 'v',1);
	}
	
	/**
	 * Any level that fails its check against MYLOG_TYPE falls through to Log.v rather than being
	 * dropped; with the current 'v', each level reaches its own Log method. Exceptions are caught
	 * and printed, so logging never throws to the caller.
	 */
	private void log(String tag, String msg, char level , int type) {
		if (MYLOG_SWITCH) {
			try {
				if ('e' == level
						&& ('e' == MYLOG_TYPE|| 'v' == MYLOG_TYPE))
					Log.e(tag, msg);
				else if ('w' == level
						&& ('w' == MYLOG_TYPE || 'v' == MYLOG_TYPE))
					Log.w(tag, msg);
				else if ('d' == level
						&& ('d' == MYLOG_TYPE || 'v' == MYLOG_TYPE))
					Log.d(tag, msg);
				else if ('i' == level
						&& ('d' == MYLOG_TYPE || 'v' == MYLOG_TYPE))
					Log.i(tag, msg);
				else
					Log.v(tag, msg);
				if (MYLOG_WRITE_TO_FILE && type == 0)
					writeLogtoFile(String.valueOf(level), tag, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void writeLogtoFile(String mylogtype, String tag, String text) {// 新建或打开日志文件
		Date nowtime = new Date();
		logfile.format(nowtime);
		// Joins timestamp, level letter, tag and text with runs of spaces; the same line is also
		// sent to Log.i.
		String needWriteMessage = myLogSdf.format(nowtime) + "     " + mylogtype
				+ "    " + tag + "    " + text;

		// 再次用于输出日志
		Log.i(tag,needWriteMessage);

		File file = new File(FileUtils.getExternalCacheDir(mContext),
				"" + MYLOGFILEName);

		try {
			// 日志文件已经大于1M则重新创建备份
			if(file!=null && file.exists() && file.length() >= MAX_SIZE ){
				// At 1,048,576 bytes or more, the old backup is deleted first and the log is
				// renamed to it, so one backup at most exists; the append below then starts a new
				// file.
				String logPath =FileUtils.getExternalCacheDir(mContext);
				String bakfile = "weather_bak.log";
				File backfile = new File(logPath,bakfile);
				if(backfile!=null && backfile.exists()){
					backfile.delete();
				}
				file.renameTo(new File(logPath,bakfile));
			}
			FileWriter filerWriter = new FileWriter(file, true);// 后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
			BufferedWriter bufWriter = new BufferedWriter(filerWriter);
			bufWriter.write(needWriteMessage);
			bufWriter.newLine();
			bufWriter.close();
			filerWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}catch(ExceptionInInitializerError ee){
			ee.printStackTrace();
		}
	}

	public void delFile() {// 删除日志文件
		logfile.format(getDateBefore());
		File file = new File(FileUtils.getExternalCacheDir(mContext),
				"" + MYLOGFILEName);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Subtracts SDCARD_LOG_FILE_SAVE_DAYS from today's date; with the current 0 it returns now,
	 * and Calendar rolls a case such as day 2 minus 3 back into the previous month.
	 */
	private Date getDateBefore() {
		Date nowtime = new Date();
		Calendar now = Calendar.getInstance();
		now.setTime(nowtime);
		now.set(Calendar.DATE, now.get(Calendar.DATE) - SDCARD_LOG_FILE_SAVE_DAYS);
		return now.getTime();
	}
	public static LogTool getIns(Context conetx){
		// Replaces the stored context on every call, even when the instance already exists.
		mContext = conetx.getApplicationContext();
		
		if(mLogTool==null){
			mLogTool = new LogTool();
		}
		return mLogTool;				
		
	}
	private LogTool(){

	}
}
