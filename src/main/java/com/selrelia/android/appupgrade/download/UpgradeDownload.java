/*
 * Turns an upgrade FileInfo into a RequestBean, queues it with the network library and translates
 * the library's callbacks into handler messages. The download runs on a DownLoadManager pool
 * thread with up to three tries. The listener methods therefore run on that thread and only post
 * Messages to the handler.
 */
package com.selrelia.android.appupgrade.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrelia.android.net.beans.RequestBean;
import com.selrelia.android.net.beans.ResponseBodyBean;
import com.selrelia.android.net.download.DownLoadManager;
import com.selrelia.android.net.exceptions.NFSException;
import com.selrelia.android.net.logic.NetFameworksImpl;

/**
 * 下载升级包到 localDir，文件名取地址的最后一段。进度发给 handler：
 * what 1 (Bundle "Progress"，100 表示下载完成)，what 3 下载失败，
 * what 10 下载未能开始（提示有新版本，可点"立即更新"重试）。
 */
public class UpgradeDownload {
	public static void downloadAPk(Context context, final FileInfo fileInfo, final Handler handler) {
		String url = fileInfo.getFileUrl();
		RequestBean request = new RequestBean();
		request.setURI(url);
		request.setFilePath(fileInfo.getLocalDir());
		// Example: "a/b/c.apk" gives "c.apk". A string without "/" is kept whole, because
		// lastIndexOf returns -1 and the substring starts at 0.
		request.setDownloadFileName(url.substring(url.lastIndexOf("/") + 1));
		request.setRetyrCnt(3);
		try {
			NetFameworksImpl.getInstance(context).downloadFile(request, new DownLoadManager.DownloadListener() {
				@Override
				public void setResponseBody(ResponseBodyBean responseBody) {
					if (responseBody != null && responseBody.getErrCode() == 0) {
						sendProgress(handler, 100);
					} else {
						handler.sendEmptyMessage(3);
					}
				}

				@Override
				public void setProgress(long progress) {
					// Values of 100 are dropped here, because completion is reported once from
					// setResponseBody. Without this the handler would see 100 twice.
					if (progress < 100) {
						sendProgress(handler, (int) progress);
					}
				}
			});
		} catch (NFSException e) {
			e.printStackTrace();
			// downloadFile throws this synchronously when the request lacks a URL, directory or
			// file name. In that case the handler gets the App's size and the target version
			// instead of progress.
			Message msg = handler.obtainMessage(10);
			Bundle bundle = new Bundle();
			bundle.putBoolean("result", true);
			bundle.putLong("size", fileInfo.getApp().getSize());
			bundle.putString("version", fileInfo.getDesVersion());
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	private static void sendProgress(Handler handler, int progress) {
		Message msg = handler.obtainMessage(1);
		Bundle bundle = new Bundle();
		bundle.putInt("Progress", progress);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
