/*
 * Loads pictures by URL into ImageViews on a three-thread pool. addTask checks the memory cache
 * first; otherwise it either queues the view (while locked) or submits a task. The task tries the
 * disk, then HTTP, and a downloaded picture is written to disk. mViewUrls records the latest URL
 * for each view. The task checks it before loading and again on the main thread before setting the
 * picture, so a stale result is dropped. The shared maps and the lock flag are used only under the
 * instance's monitor.
 */
package com.selrelia.android.weather.lru;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.selrelia.android.weather.utils.FileUtils;
import com.selrelia.android.weather.utils.MD5Util;

/**
 * Loads pictures by URL into ImageViews off the main thread: from a memory cache, else from the
 * disk cache, else over HTTP (then kept on disk). A view shows only the picture of the URL it was
 * last given, so recycled list rows are not set from an older task. While locked (during a
 * scroll), pictures not in memory wait and are loaded on unlock.
 */
public class ImageFetcher {

	private final LruCache<String, Bitmap> mMemoryCache;
	private final Fetchable mDiskFetcher;
	private final Fetchable mHttpFetcher = new HttpFetcher();
	/**
	 * At most three loads run at once; further tasks wait in the executor's queue.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Weak keys, so a view the UI has dropped does not stay reachable through this map.
	 */
	private final Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();
	/**
	 * Insertion order, so on unlock the views are loaded in the order they were queued.
	 */
	private final Map<ImageView, String> mPending = new LinkedHashMap<ImageView, String>();
	private boolean mLocked;

	private ImageFetcher(String cacheDir, int memCacheSize) {
		mDiskFetcher = new DiskFetcher(cacheDir);
		mMemoryCache = new LruCache<String, Bitmap>(memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Sizes are counted in bytes, so memCacheSize is a byte budget; a 100x100
				// ARGB_8888 picture counts 400 × 100 = 40000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * A fetcher keeping its files in cacheDir under the app's save folder and at most
	 * memCacheSize bytes of bitmaps in memory.
	 */
	public static ImageFetcher init(String cacheDir, int memCacheSize) {
		return new ImageFetcher(FileUtils.getSavePath() + cacheDir, memCacheSize);
	}

	/**
	 * Must be called on the main thread, because a memory hit sets the view directly.
	 */
	public void addTask(ImageView view, String url) {
		synchronized (this) {
			mViewUrls.put(view, url);
			Bitmap bitmap = mMemoryCache.get(url);
			if (bitmap != null) {
				// Drops a load queued for this view's older URL, so unlock does not start it.
				mPending.remove(view);
				view.setImageBitmap(bitmap);
			} else if (mLocked) {
				// Replacing the entry keeps at most one queued URL per view.
				mPending.put(view, url);
			} else {
				submit(view, url);
			}
		}
	}

	public synchronized void lock() {
		mLocked = true;
	}

	public synchronized void unlock() {
		mLocked = false;
		for (Map.Entry<ImageView, String> entry : mPending.entrySet()) {
			submit(entry.getKey(), entry.getValue());
		}
		mPending.clear();
	}

	private synchronized boolean isCurrent(ImageView view, String url) {
		return url.equals(mViewUrls.get(view));
	}

	private void submit(final ImageView view, final String url) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Skips the work if the view was given another URL before the task started.
				if (!isCurrent(view, url)) {
					return;
				}
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				// Cached even when the view has moved on, so a later request for the same URL is
				// served from memory.
				mMemoryCache.put(url, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the main thread, because the view may have been given
						// another URL while the load ran.
						if (isCurrent(view, url)) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		try {
			Bitmap bitmap = mDiskFetcher.fetch(url);
			if (bitmap == null) {
				bitmap = mHttpFetcher.fetch(url);
				if (bitmap != null) {
					mDiskFetcher.cache(url, bitmap);
				}
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Pictures kept as PNG files named by the MD5 of their URL.
	 */
	private static class DiskFetcher implements Fetchable {

		private final File mDir;

		DiskFetcher(String dir) {
			mDir = new File(dir);
		}

		@Override
		public Bitmap fetch(String path) throws Exception {
			// The MD5 hex gives every URL a fixed-length file name made only of safe characters.
			File file = new File(mDir, MD5Util.getStringMD5(path));
			return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		}

		@Override
		public void cache(String path, Bitmap data) throws Exception {
			// Recreates the folder if it was removed since the last write.
			mDir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(mDir, MD5Util.getStringMD5(path)));
			try {
				// PNG is lossless, so the quality argument has no effect and a decoded copy
				// matches what was stored.
				data.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		}
	}

	/**
	 * Pictures downloaded by GET; nothing is stored here.
	 */
	private static class HttpFetcher implements Fetchable {

		@Override
		public Bitmap fetch(String path) throws Exception {
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			// Each of the connect and read steps gives up after 15 seconds.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				try {
					// decodeStream returns null for data that is not a picture, so nothing is
					// cached in that case.
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		}

		/**
		 * Empty on purpose: only the disk fetcher stores anything.
		 */
		@Override
		public void cache(String path, Bitmap data) {
		}
	}
}
