/*
 * Writes event lines to a statistics file and uploads finished files. writeDot appends to the file
 * whose path FileUtils gives. It creates the file when missing and first writes a CommonInfo
 * header line when the file is new or the net-changed preference is set. upload hands each
 * statistics file from another day to DotUploader, uploadOld deletes zip files from other days,
 * and isEnable reads a preference that turns statistics off. StatisticsImpl runs writeDot and
 * upload on its single executor thread; nothing here synchronizes the appends.
 */
package com.selrelia.android.weather.dotstatistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selrelia.android.weather.utils.FileUtils;
import com.selrelia.android.weather.utils.LogTool;
import com.selrelia.android.weather.utils.PreferencesUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DotStatistics {
	private static final String TAG = "Statistics";
    private static final String STATISTICS_CLOSED = "statistic_closed";

    private static final String STRING_STATISTICS = "statistics/";
    private static final String STRING_GO = "\r\n";
    private static final String STRING_DOUBLE_QUTATION = "";
    private static final String STRING_LEFT_BIG_BRACKET = "{";
    private static final String STRING_RIGHT_BIG_BRACKET = "}";
    private static final String STRING_DOT_SUFFIX = ".dot";
    
    private Context context;
    
    public DotStatistics(Context context){
    	// The application context is kept, so holding this object does not keep a caller's
    	// activity alive.
    	this.context = context.getApplicationContext();
    }
    
	public boolean writeDot(DotInfo dotInfo) {
		
		// Stays true unless file creation fails; an error while appending in writeInfo does not
		// change it.
		boolean result = true;
		
		if(dotInfo == null || context == null){
			Log.e(TAG, "statistics params error: dotInfo " + dotInfo + " context " + context);
			return false;
		}
		
		String filePathIncludeName = FileUtils.getStatisticPathIncludeName(context);
        boolean isNeedCreatedFile = false;
		
        boolean isNetInfoChg = PreferencesUtils.getBooleanPreference(context.getApplicationContext(), DotConstant.DOT_IS_NET_CHANGED);
        // create the statistics file if it does not exist yet
        if(!FileUtils.isFileExist(filePathIncludeName)){
              
               result = FileUtils.createFile(filePathIncludeName);
               if(!result){
                   return result;
               }
               isNeedCreatedFile = true;
               // Records when this file was started, in milliseconds, under
               // STATISTICS_FILE_CREATE_TIME.
               PreferencesUtils.setStringPreference(context, DotConstant.STATISTICS_FILE_CREATE_TIME, String.valueOf(System.currentTimeMillis()));
               
           }
		// 网络状态改变，跟换了网络
		if(isNetInfoChg || isNeedCreatedFile){
			// The header is written before the dot, so every new file, and every stretch after a
			// network change, begins with the device details that apply to the lines after it.
			CommonInfo commonInfo = new CommonInfo(context);
			String headData = commonInfo.getInfo();
			writeInfo(filePathIncludeName, headData);
		}
        
        String dotData = dotInfo.getInfo();
        writeInfo(filePathIncludeName, dotData);
		
		return result;
	}
	
	private String getZipFilePathIncludeName(Context context,String filePathIncludeName){
		// get the statistics zip file path include name 
		if(filePathIncludeName == null || context == null){
			Log.e(TAG, "getZipFilePathIncludeName params error,  info is : " + filePathIncludeName + " context is : " + context);
			return "";
		}
		
		// Example: "w-analytics-mobile-x.dot" becomes "w-analytics-mobile-x.zip", and a path
		// without that suffix gets ".zip" appended.
		String zipFilePathIncludeName = filePathIncludeName.endsWith(DotConstant.STATISTICS_FILE_SUFFIX) ? filePathIncludeName.replace(DotConstant.STATISTICS_FILE_SUFFIX, DotConstant.STATISTICS_ZIP_FILE_SUFFIX)
				: filePathIncludeName + DotConstant.STATISTICS_ZIP_FILE_SUFFIX;
		return zipFilePathIncludeName;
	}
	
	public void upload(){
		
		String filepath = FileUtils.getStatisticPathExcludeName(context);
		
		if (filepath == null || filepath.equals("")) {
			Log.e(TAG, "UPLOAD FAILED: filepath is empty");
			return;
		}

		File statisticsFile = new File(filepath);
		
		// Lists only files accepted by UploadFileFilter(true): names without today's string that
		// carry the statistics name part and the ".dot" suffix. list returns null if the directory
		// cannot be read.
		String list[] = statisticsFile.list(new UploadFileFilter(true));
		
		if(list != null && list.length > 0){
			for (String fileName : list) {
				 // Each file gets its own DotUploader and its own try block, so one failing upload
				 // does not stop the rest; the returned status is only logged.
				 try {
					 DotUploader uploader = new DotUploader(context);
					 int  ret = uploader.uploadFileNew(context,fileName);
					 LogTool.getIns(context.getApplicationContext()).d("dot","upload "+fileName+ " status : " + ret);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} 
	}
	
	public void uploadOld(){
		// delete the old zip files
		String filepath = FileUtils.getStatisticPathExcludeName(context);
		
		if (filepath == null || filepath.equals("")) {
			Log.e(TAG, "UPLOAD FAILED: filepath is empty");
			return;
		}

		File statisticsFile = new File(filepath);
		
		statisticsFile.listFiles(new UploadFileFilter(true));
		
		// UploadFileFilter(false) selects zip files from days other than today; each one is
		// deleted, and a failed delete is ignored.
		File list[] = statisticsFile.listFiles(new UploadFileFilter(false));
		
		if(list != null && list.length > 0){
			for (File f : list) {
				f.delete();
			}
		} 
	}
	
	public boolean isEnable(){
        boolean isClosed = false;
        if(context != null){
        	// Statistics count as enabled unless the "statistic_closed" preference is true; with
        	// no context they also count as enabled.
        	isClosed = PreferencesUtils.getBooleanPreference(context, STATISTICS_CLOSED);
        }
		return !isClosed;
	}

	private boolean writeInfo(String filename, String info) {

		// A null text or an empty file name writes nothing and returns false; an empty text still
		// appends a bare line break.
		if (info == null || TextUtils.isEmpty(filename)) {
			return false;
		}

		boolean result = true;
		FileWriter fWriter;
		try {
			// The true flag opens the file for appending, so earlier lines are kept.
			fWriter = new FileWriter(filename, true);
			BufferedWriter bfWriter = new BufferedWriter(fWriter);
			// Each entry ends with "\r\n", giving one entry per line.
			bfWriter.write(info + STRING_GO);
			bfWriter.flush();
			fWriter.flush();
			bfWriter.close();
			fWriter.close();
		} catch (IOException e) {
			result = false;
		}
		return result;
	}
}
