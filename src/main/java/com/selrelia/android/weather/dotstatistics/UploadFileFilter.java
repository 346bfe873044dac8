/*
 * Filename filter that selects statistics files from days other than the current one, either
 * ".dot" files or ".zip" files depending on the constructor flag.
 */
package com.selrelia.android.weather.dotstatistics;

import com.selrelia.android.weather.utils.DateUtils;

import java.io.File;
import java.io.FilenameFilter;

public class UploadFileFilter implements FilenameFilter {

	private boolean mIsFilterDot;
	private String mTodayTime;
	
	public UploadFileFilter(boolean isFilterDot){
		// Read once at construction, and names containing this string are rejected, so a filter
		// kept for a long time keeps excluding the value from when it was made.
		mTodayTime = DateUtils.getTodayFormat();
		mIsFilterDot = isFilterDot;
	}
	@Override
	public boolean accept(File dir, String filename) {
		boolean result = true;
		
		if(mIsFilterDot){
			// For dot files the directory must also report a positive length; any failed check
			// rejects the file.
			if(filename == null || dir == null || filename.contains(mTodayTime) || !filename.contains(DotConstant.STATISTICS_FILE_NAME_PART) ||
			(!filename.endsWith(DotConstant.STATISTICS_FILE_SUFFIX)) || dir.length() <= 0){
				result = false;
			}
			
		}else{
			if(filename == null || filename.contains(mTodayTime) || !filename.contains(DotConstant.STATISTICS_FILE_NAME_PART) ||
					!filename.endsWith(DotConstant.STATISTICS_ZIP_FILE_SUFFIX)){
				result = false;
			}
		}
		return result;
	}

}
