/*
 * Process-wide entry point that moves statistics work off the caller's thread. writeDot and
 * uploadDotStatistic each schedule a task on one shared DotExecutor with a single core thread, so
 * tasks run one at a time. Dot writes run after 200 ms and uploads after 60 s. The first task to
 * run creates the DotStatistics that later tasks reuse.
 */
package com.selrelia.android.weather.dotstatistics;

import android.content.Context;
import android.os.Process;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StatisticsImpl implements IStatistic{
	
	/**
	 * Created eagerly at class load; getIns always returns this one instance.
	 */
	private static StatisticsImpl instance = new StatisticsImpl();
	private DotStatistics dotStatistics;
	private static final int DOT_DELAY = 200;			// single dot write delay
	private static final int DOT_UPLOAD_DELAY = 60 * 1000;	// dot upload delay
	private static ScheduledExecutorService mScheduledExecutor = new DotExecutor(1);

	
	private StatisticsImpl(){
	}

	public static StatisticsImpl getIns(){
		return instance;
	}
	
	@Override
	public void writeDot(final Context context, final DotInfo dotInfo) {
		 try{
		 if (mScheduledExecutor == null) {
			 mScheduledExecutor = new DotExecutor(1);
		 }
		 // DELAY 200MS
		 mScheduledExecutor.schedule(new Runnable() {
			 @Override
			 public void run() {
				 try {
					 Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					 
					 if (dotStatistics == null) {
						 // Built from the context of whichever task runs first; the contexts
						 // passed with later tasks are not used.
						 dotStatistics = new DotStatistics(context);
					 }               
					 // Only IllegalArgumentException and SecurityException are caught inside the
					 // task; any other exception reaches DotExecutor, which logs it.
					 dotStatistics.writeDot(dotInfo);
				 } catch (IllegalArgumentException e) {
					 e.printStackTrace();
				 } catch (SecurityException e) {
					 e.printStackTrace();
				 }
			 }
		 }, DOT_DELAY, TimeUnit.MILLISECONDS);
		 } catch (Exception e) {
		 e.printStackTrace();
	     }
	}

	@Override
	public void uploadDotStatistic(final Context context) {
		 try{
		 if (mScheduledExecutor == null) {
			 mScheduledExecutor = new DotExecutor(1);
		 }
		 // DELAY 60s
		 mScheduledExecutor.schedule(new Runnable() {
			 @Override
			 public void run() {
				 try {
					 Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					 
					 if (dotStatistics == null) {
						 dotStatistics = new DotStatistics(context);
					 }               
					 dotStatistics.upload();
				 } catch (IllegalArgumentException e) {
					 e.printStackTrace();
				 } catch (SecurityException e) {
					 e.printStackTrace();
				 }
			 }
		 }, DOT_UPLOAD_DELAY, TimeUnit.MILLISECONDS);
		 } catch (Exception e) {
		 e.printStackTrace();
	     }
	}

	@Override
	public boolean isEnable() {
		// Returns false until a scheduled task has created dotStatistics, and after that follows
		// its preference check.
		return dotStatistics != null && dotStatistics.isEnable();
	}
}
