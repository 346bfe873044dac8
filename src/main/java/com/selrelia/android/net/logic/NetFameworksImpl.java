/*
 * Validates a download request and forwards it to the shared DownLoadManager, and forwards
 * cancellation by URI. getInstance returns the interface type and keeps only the application
 * context.
 */
package com.selrelia.android.net.logic;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.net.beans.RequestBean;
import com.selrelia.android.net.download.DownLoadManager;
import com.selrelia.android.net.exceptions.NFSException;

public class NetFameworksImpl implements INetFrameworksLogic {
	private static NetFameworksImpl instance;
	private Context mContext;

	private NetFameworksImpl(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized INetFrameworksLogic getInstance(Context context) {
		if (instance == null) {
			instance = new NetFameworksImpl(context);
		}
		return instance;
	}

	@Override
	public void downloadFile(RequestBean request, DownLoadManager.DownloadListener listener) throws NFSException {
		// The check runs before queueing, so a bad request fails at once on the caller's thread
		// instead of on a pool thread. A null request also gives NFSException.
		if (request == null || TextUtils.isEmpty(request.getURI()) || TextUtils.isEmpty(request.getFilePath())
				|| TextUtils.isEmpty(request.getDownloadFileName())) {
			throw new NFSException("PARAM_ERROR");
		}
		DownLoadManager.getInstance(mContext).addTask(request, listener);
	}

	@Override
	public void cancelDownload(String uri) {
		DownLoadManager.getInstance(mContext).cancelTask(uri);
	}
}
