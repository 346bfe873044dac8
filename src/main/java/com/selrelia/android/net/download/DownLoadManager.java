/*
 * Runs file downloads on a fixed pool of three threads. Each queued Task fetches its URL into a
 * temporary file and renames it once the file is complete. addTask records the task in mTasks
 * before handing it to the pool, so cancelTask can reach it while it waits. A task removes itself
 * when it ends, whatever the outcome. Tasks for the same destination are serialized by a lock on
 * the interned path.
 */
package com.selrelia.android.net.download;

import android.content.Context;

import com.selrelia.android.net.beans.RequestBean;
import com.selrelia.android.net.beans.ResponseBodyBean;
import com.selrelia.android.net.utils.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载任务队列。每个任务先写入 "文件名.tmp"，下完后改名为目标文件；
 * 取消的任务保留 .tmp，再次下载同一文件时用 HTTP Range 从断点续传。
 */
public class DownLoadManager {
	private static final String TAG = "DownLoadManager";
	private static final String TEMP_SUFFIX = ".tmp";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private static DownLoadManager instance;
	/**
	 * At most three downloads run at once, and further tasks wait in the executor's queue.
	 */
	private ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	/** 排队中和下载中的任务 */
	private ArrayList<Task> mTasks = new ArrayList<Task>();

	public interface DownloadListener {
		/** 下载结束时调用一次；errCode 为0表示成功 */
		public void setResponseBody(ResponseBodyBean responseBody);

		/** 下载进度，0-100 */
		public void setProgress(long progress);
	}

	private DownLoadManager() {
	}

	public static synchronized DownLoadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownLoadManager();
		}
		return instance;
	}

	/**
	 * 排队中和下载中的任务数
	 */
	public int getTaskCount() {
		synchronized (mTasks) {
			return mTasks.size();
		}
	}

	public void addTask(RequestBean request, DownloadListener listener) {
		Task task = new Task(request, listener);
		synchronized (mTasks) {
			mTasks.add(task);
		}
		mExecutor.execute(task);
	}

	public void cancelTask(String uri) {
		synchronized (mTasks) {
			for (Task task : mTasks) {
				// Every task with this URI is cancelled, whether queued or running. Holding the
				// list lock keeps a finishing task from removing itself during the loop.
				if (task.request.getURI().equals(uri)) {
					task.cancel();
				}
			}
		}
	}

	private class Task implements Runnable {
		private RequestBean request;
		private DownloadListener listener;
		/**
		 * volatile, because cancel runs on the caller's thread while run reads these fields on a
		 * pool thread.
		 */
		private volatile boolean cancelled = false;
		private volatile HttpGet get;

		Task(RequestBean request, DownloadListener listener) {
			this.request = request;
			this.listener = listener;
		}

		void cancel() {
			cancelled = true;
			HttpGet g = get;
			if (g != null) {
				// Aborting the request makes a blocked execute or read fail at once, so a cancel
				// does not wait for the read timeout.
				g.abort();
			}
		}

		@Override
		public void run() {
			File file = new File(request.getFilePath(), request.getDownloadFileName());
			File temp = new File(file.getPath() + TEMP_SUFFIX);
			ResponseBodyBean result = null;
			// 同一文件同时只有一个任务在写
			synchronized (file.getAbsolutePath().intern()) {
				// Example: retyrCnt 3 allows up to three attempts, and 0 or a negative value still
				// allows one. A cancel stops further attempts after the current one.
				int tries = Math.max(1, request.getRetyrCnt());
				for (int i = 0; i < tries && !cancelled; i++) {
					result = download(file, temp);
					if (result.getErrCode() == 0) {
						break;
					}
				}
			}
			try {
				// finish runs outside the file lock, so a slow listener does not hold up the next
				// task for the same file.
				finish(result);
			} finally {
				synchronized (mTasks) {
					mTasks.remove(this);
				}
			}
		}

		private void finish(ResponseBodyBean result) {
			// A null result means the task was cancelled before its first attempt. A cancelled
			// task whose attempt failed reports nothing, while one that completed despite the
			// cancel still reports success.
			if (result == null || (cancelled && result.getErrCode() != 0)) {
				// 暂停：保留已下载的部分，不回调结果
				Log.d(TAG, "cancelled " + request.getURI());
				return;
			}
			if (listener != null) {
				if (result.getErrCode() == 0) {
					// 100 is sent only here, after the rename, because download caps its own
					// reports at 99.
					listener.setProgress(100);
				}
				listener.setResponseBody(result);
			}
		}

		private ResponseBodyBean download(File file, File temp) {
			File dir = file.getParentFile();
			if (!dir.exists() && !dir.mkdirs()) {
				return new ResponseBodyBean(-1, "CREATE_DIRECTORY_FAILED " + dir);
			}
			// Bytes already in the .tmp file from an earlier, interrupted attempt set the point to
			// resume from.
			long done = temp.exists() ? temp.length() : 0;
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
			DefaultHttpClient client = new DefaultHttpClient(params);
			FileOutputStream out = null;
			try {
				get = new HttpGet(request.getURI());
				if (done > 0) {
					get.addHeader("Range", "bytes=" + done + "-");
				}
				// This check comes after get is published, so a cancel that arrived before then
				// still stops the request.
				if (cancelled) {
					return new ResponseBodyBean(-1, "cancelled");
				}
				HttpResponse response = client.execute(get);
				int status = response.getStatusLine().getStatusCode();
				// 416 means the server rejected the range. Deleting the .tmp makes the next try
				// start from byte 0.
				if (status == 416) {
					// 断点无效，下次重新下载
					temp.delete();
					return new ResponseBodyBean(status, "DOWNLOAD_FROM_BREAK_FAILED");
				}
				if (status != 200 && status != 206) {
					return new ResponseBodyBean(status, status == 404 ? "REMOTE_FILE_NOEXIST" : "HTTP " + status);
				}
				// A 200 reply to a Range request carries the whole file, so the .tmp is
				// overwritten instead of appended to.
				if (status == 200) {
					// 服务器不支持断点，从头开始
					done = 0;
				}
				HttpEntity entity = response.getEntity();
				// Example: 4000 bytes already kept and a 206 body of 6000 give a total of 10000.
				// An unknown length of -1 turns off both the percentages and the length check.
				long total = entity.getContentLength() < 0 ? -1 : done + entity.getContentLength();
				InputStream in = entity.getContent();
				out = new FileOutputStream(temp, done > 0);
				byte[] buffer = new byte[8192];
				long lastPercent = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (cancelled) {
						return new ResponseBodyBean(-1, "cancelled");
					}
					out.write(buffer, 0, n);
					done += n;
					if (total > 0 && listener != null) {
						// 100 只在文件完成后报告
						long percent = Math.min(99, done * 100 / total);
						if (percent != lastPercent) {
							lastPercent = percent;
							listener.setProgress(percent);
						}
					}
				}
				out.close();
				out = null;
				// A short body leaves the .tmp in place, so the next try resumes from its length.
				if (total > 0 && done != total) {
					return new ResponseBodyBean(-1, "READ_DATA_ERROR");
				}
				// Any earlier copy of the target is deleted first, so the rename can take its
				// place.
				file.delete();
				if (!temp.renameTo(file)) {
					return new ResponseBodyBean(-1, "CREATE_FILE_ERROR " + file);
				}
				return new ResponseBodyBean(0, file.getPath());
			} catch (Exception e) {
				Log.e(TAG, "download " + request.getURI() + ": " + e);
				return new ResponseBodyBean(-1, e.toString());
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
					}
				}
				client.getConnectionManager().shutdown();
			}
		}
	}
}
