/*
 * Contract the upgrade code uses for background downloads. NetFameworksImpl implements it on
 * DownLoadManager: downloadFile returns once the task is queued, and the results arrive on a pool
 * thread.
 */
package com.selrelia.android.net.logic;

import com.selrelia.android.net.beans.RequestBean;
import com.selrelia.android.net.download.DownLoadManager;
import com.selrelia.android.net.exceptions.NFSException;

public interface INetFrameworksLogic {
	/**
	 * 在后台下载 request 指定的文件，进度(0-100)和结果回调给 listener。
	 * 同一地址取消后再次下载时从断点续传。
	 * 
	 * @throws NFSException 请求参数错误
	 */
	public void downloadFile(RequestBean request, DownLoadManager.DownloadListener listener) throws NFSException;

	/**
	 * 取消地址为 uri 的下载；已下载的部分保留，用于断点续传。
	 */
	public void cancelDownload(String uri);
}
