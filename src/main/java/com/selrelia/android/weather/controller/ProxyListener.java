/*
 * Fans results out to registered Result callbacks. The registration methods lock the listener
 * list. Each dispatch method copies the list under the lock and then calls every callback on the
 * copy outside the lock, so a callback may register or unregister during a dispatch without a
 * ConcurrentModificationException; such changes take effect from the next dispatch. Callbacks run
 * on whichever thread calls the dispatch method.
 */
package com.selrelia.android.weather.controller;

import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.RecommendAppBean;
import com.selrelia.android.weather.bean.ResponseBean;

import java.util.ArrayList;

public class ProxyListener {

    private static final ProxyListener mIns = new ProxyListener();

    /**
     * Duplicates are allowed: adding the same Result twice makes it receive each event twice, and
     * one removeResultCallback call removes only one occurrence.
     */
    private final ArrayList<Result> mListeners = new ArrayList<Result>();

    private ProxyListener() {
    }

    public static ProxyListener getIns() {
        return mIns;
    }

    /**
     * 注册回调，之后的结果会通知给所有已注册的调用者。
     */
    public void addResultCallback(Result result) {
        try {
            synchronized (mListeners) {
                mListeners.add(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeResultCallback(Result result) {
        try {
            synchronized (mListeners) {
                mListeners.remove(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isActiveResultCallback(Result result) {
        synchronized (mListeners) {
            return mListeners.contains(result);
        }
    }

    /**
     * Copying under the lock keeps a slow or blocking callback from holding the lock that add and
     * remove need.
     */
    private ArrayList<Result> snapshot() {
        synchronized (mListeners) {
            return new ArrayList<Result>(mListeners);
        }
    }

    public void getWeatherData(ArrayList<ResponseBean> beans) {
        // One try wraps the whole loop, so an exception from a callback skips every callback
        // after it.
        try {
            for (Result result : snapshot()) {
                result.getWeatherData(beans);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCityWeatherReq(int what, CityWeatherInfoBean bean) {
        try {
            for (Result result : snapshot()) {
                result.getCityWeatherReq(what, bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCityBgReq(int what, String cityid) {
        try {
            for (Result result : snapshot()) {
                result.getCityBgReq(what, cityid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getRecommend(RecommendAppBean b) {
        try {
            for (Result result : snapshot()) {
                result.getRecommend(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
