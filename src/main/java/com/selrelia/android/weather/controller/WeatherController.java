/*
 * Singleton wrapping a thread pool; put runs the given Runnable on it and ignores cmd.
 */
package com.selrelia.android.weather.controller;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WeatherController {

    private final static WeatherController inst = new WeatherController();

    private final ThreadPoolExecutor mThreadPool;

    private WeatherController() {
        // Six core and six maximum threads with an unbounded queue, so a seventh concurrent task
        // waits in the queue instead of being rejected.
        mThreadPool = new ThreadPoolExecutor(6, 6, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static WeatherController getInstance() {
        return inst;
    }

    public void refresh() {

    }

    public void put(String cmd, Runnable r) {
        mThreadPool.execute(r);
    }

}
