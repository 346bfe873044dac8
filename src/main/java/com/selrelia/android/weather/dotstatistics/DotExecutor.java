/*
 * Scheduled thread pool that logs each task's thread, hash code and time before and after the task
 * runs, and logs any exception the task threw. Tasks given to schedule or submit run inside a
 * Future that captures their exception, so afterExecute receives a null throwable for them.
 * printException therefore pulls the cause out of the Future instead.
 */
package com.selrelia.android.weather.dotstatistics;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class DotExecutor extends ScheduledThreadPoolExecutor {

	private static final String TAG = "CustomedExecutor";

    public DotExecutor(int corePoolSize) {
        super(corePoolSize);
        Log.i(TAG, "--------CustomedExecutor initialized------corePoolSize is\u951b\ufffd " + corePoolSize);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        Log.i(TAG, "afterExecute: runnable hashcode is: " + (r != null ? r.hashCode() : -1) +  "time: " + System.currentTimeMillis());
        printException(r, t);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);

        Log.i(TAG, "beforeExecute: threadId is : " + (t != null ? t.getId() : -1) + "runnable hashcode is: " + (r != null ? r.hashCode() : -1) +  "time: " + System.currentTimeMillis());

    }

    /**
     * Logs the exception thrown by a finished task, including one wrapped in a Future.
     */
    private void printException(Runnable runnable, Throwable throwable) {
        // future.get is called only when the Future is done, so it does not block the worker
        // thread.
        if (throwable == null && runnable instanceof Future<?>) {
            try {
                Future<?> future = (Future<?>) runnable;
                if (future.isDone()) {
                    future.get();
                }
            } catch (ExecutionException ee) {
                // ExecutionException wraps the task's own exception, and its cause is what gets
                // logged.
                throwable = ee.getCause();
            } catch (InterruptedException | CancellationException ce) {
                // Interruption or cancellation sets this thread's interrupt flag and logs nothing.
                Thread.currentThread().interrupt();
            }
        }
        if (throwable != null) {
            Log.e(TAG, " uncaughtException ", throwable);
        }
    }
}
