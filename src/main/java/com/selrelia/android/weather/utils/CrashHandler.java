/*
 * Installs itself as the default handler for uncaught exceptions. It writes the thread name and
 * stack trace to a file, then passes the exception to the handler that was installed before it.
 * init must run before a crash, because it provides the context used for the path.
 */
package com.selrelia.android.weather.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import android.content.Context;

/**
 * Writes the stack trace of an uncaught exception to crash/crash.txt under the external cache
 * folder, the file FeedBackUtils attaches to a feedback, then hands the exception to the handler
 * that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler sInstance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized CrashHandler getInstance() {
		if (sInstance == null) {
			sInstance = new CrashHandler();
		}
		return sInstance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Calling init twice does not make this handler its own predecessor, which would recurse
		// forever.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File file = new File(FileUtils.getExternalCacheDir(mContext) + "/crash/crash.txt");
			file.getParentFile().mkdirs();
			// FileWriter without append replaces the file, so only the latest crash is kept.
			PrintWriter writer = new PrintWriter(new FileWriter(file));
			try {
				writer.println(thread.getName());
				ex.printStackTrace(writer);
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			// Failures while writing are swallowed, so the earlier handler still runs.
			e.printStackTrace();
		}
		// Passing the exception on lets the earlier handler end the process as it would have
		// without this one.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
