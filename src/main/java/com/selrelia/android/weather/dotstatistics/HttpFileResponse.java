/*
 * Plain holder of the fields of a file upload response, plus session, host and file details used
 * during the upload.
 */
package com.selrelia.android.weather.dotstatistics;

public class HttpFileResponse {
	//返回的字段
	public int retCode;
	public String retData;
	public String filePath;
	
	//内部使用字段
	public String sessionId;
	public String uploadHost;
	public int uploadPort;
	
	public String fileName;
	public long loadSize;
	public long totalSize;
	public String md5;
	public String fileUrl;
}
