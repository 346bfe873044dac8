/*
 * Turns each request into a fire-and-forget background thread. Every request method checks its
 * arguments, then starts a new Thread that lowers itself to background priority, logs the call
 * through LogTool and hands the work to a fresh WeatherInfoRequest, WeatherWidgetInfo or
 * WeatherRecommendInfo. Exceptions from the logging and from the work are caught separately and
 * only printed. The boolean methods return before the work runs, so true means only that a thread
 * was started, never that the request succeeded. The single shared instance keeps no per-request
 * state, so calls may overlap.
 */
package com.selrelia.android.weather.controller;

import android.content.Context;
import android.os.Process;

import com.selrelia.android.weather.operation.WeatherInfoRequest;
import com.selrelia.android.weather.operation.WeatherRecommendInfo;
import com.selrelia.android.weather.operation.WeatherWidgetInfo;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.LogTool;

import java.util.ArrayList;

public class Controller implements IRequest {

    /**
     * Created during class initialization, so every getInstance call returns this same object.
     */
    private static final Controller sInstance = new Controller();

    private WeatherController mLagacySContrller = WeatherController.getInstance();

    private Controller() {
    }

    public synchronized static Controller getInstance() {
        return sInstance;
    }

    /**
     * Returns false and starts nothing when cityIdList or context is null; an empty list still
     * returns true and starts a thread. widgetId and isFromWidget are passed unchanged to
     * getInfomation.
     */
    @Override
    public boolean sendGetWeatherReq(final Context context, final ArrayList<String> cityIdList, final int widgetId,
            final boolean isFromWidget) {
        boolean ret = false;
        if ((cityIdList != null) && (context != null)) {
            ret = true;

                    // Each call creates its own Thread rather than using WeatherController's pool,
                    // so repeated calls run in parallel with no limit and no deduplication.
                    new Thread() {
                        public void run() {
                            // Set inside run so that it applies to the new thread, not to the
                            // caller.
                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                            try {
                                // Prefixes the message with a line number read from the current
                                // stack trace. This logging has its own try, so a failure here
                                // still lets the request below run.
                                LogTool.getIns(context).d("controller", Thread.currentThread().getStackTrace()[2].getLineNumber() + "sendGetWeatherReq");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            try {
                                // Built with the application context, while the thread still uses
                                // the original context for logging.
                                WeatherInfoRequest getWeatherInfo = new WeatherInfoRequest(cityIdList, context.getApplicationContext());
                                // Any exception here is printed and dropped; the caller has
                                // already received true and gets no error signal.
                                getWeatherInfo.getInfomation(cityIdList, widgetId, isFromWidget);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
        }
        return ret;
    }

    /**
     * Same checks and threading as the widget overload, but passes needDownloadBackgroundImage
     * instead of a widget id and source flag.
     */
    @Override
    public boolean sendGetWeatherReq(final Context context, final ArrayList<String> cityIdList, final boolean needDownloadBackgroundImage) {
        boolean ret = false;

        if ((cityIdList != null) && (context != null)) {
            ret = true;

                    new Thread() {
                        public void run() {
                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                            try {
                                LogTool.getIns(context).d("controller", Thread.currentThread().getStackTrace()[2].getLineNumber() + "sendGetWeatherReq");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            try {
                                WeatherInfoRequest getWeatherInfo = new WeatherInfoRequest(cityIdList, context.getApplicationContext());
                                getWeatherInfo.getInfomation(cityIdList, needDownloadBackgroundImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
        }
        return ret;
    }
    
    /**
     * Single-city form: a null cityid or context returns false. isForeground and
     * needDownloadBackgroundImage go to the three-argument getInfomation.
     */
    @Override
    public boolean sendGetCityWeatherReq(final Context context, final String cityid, final int isForeground, final boolean needDownloadBackgroundImage) {
        boolean ret = false;
        if (cityid != null && context != null) {
            ret = true;

                    new Thread() {
                        public void run() {
                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                            try {
                                LogTool.getIns(context).d("controller", Thread.currentThread().getStackTrace()[2].getLineNumber() + "sendGetCityWeatherReq");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            try {
                                WeatherInfoRequest getWeatherInfo = new WeatherInfoRequest(cityid, context.getApplicationContext());
                                getWeatherInfo.getInfomation(cityid, isForeground, needDownloadBackgroundImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
        }
        return ret;
    }
    /**
     * Requests only the city background, through getCityBgInfomation, with the same null checks
     * and the same meaning of the return value as the other single-city request.
     */
    @Override
    public boolean sendGetCityBgReq(final Context context, final String cityid, final int isForeground) {
        boolean ret = false;
        if (cityid != null && context != null) {
            ret = true;

                    new Thread() {
                        public void run() {
                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                            try {
                                LogTool.getIns(context).d("controller", Thread.currentThread().getStackTrace()[2].getLineNumber() + "sendGetCityBgReq");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            try {
                                WeatherInfoRequest getWeatherInfo = new WeatherInfoRequest(cityid, context.getApplicationContext());
                                getWeatherInfo.getCityBgInfomation(cityid, isForeground);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
        }
        return ret;
    }

    /**
     * Differs from the first overload only in taking isFromWidget as an int, which selects the int
     * overload of getInfomation.
     */
    @Override
    public boolean sendGetWeatherReqExternal(final Context context, final ArrayList<String> cityIdList, final int widgetId,
            final int isFromWidget) {
        boolean ret = false;
        if ((cityIdList != null) && (context != null)) {
            ret = true;

                    new Thread() {
                        public void run() {
                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                            try {
                                LogTool.getIns(context).d("controller", Thread.currentThread().getStackTrace()[2].getLineNumber() + "sendGetWeatherReqExternal");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            try {
                                WeatherInfoRequest getWeatherInfo = new WeatherInfoRequest(cityIdList, context.getApplicationContext());
                                getWeatherInfo.getInfomation(cityIdList, widgetId, isFromWidget);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
        }
        return ret;
    }

    /**
     * Unlike the other methods, this logs before lowering the thread priority. downloadBackground
     * receives the context as passed in, while the WeatherInfoRequest constructor gets the
     * application context.
     */
    @Override
    public boolean sendGetWeatherBgReq(final Context context, final String cityid, final int widgetId) {
        boolean ret = false;

        if (cityid != null && context != null) {
            ret = true;

                    new Thread() {
                        public void run() {
                            try {
                                LogTool.getIns(context).d("controller", Thread.currentThread().getStackTrace()[2].getLineNumber() + "sendGetWeatherBgReq");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                            try {
                                WeatherInfoRequest w = new WeatherInfoRequest(cityid, context.getApplicationContext());
                                w.downloadBackground(context, cityid, widgetId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
        }
        return ret;
    }

    /**
     * Has no argument check and no return value, so a thread starts whatever context is given. The
     * constructor takes the context as passed, and getCityFirstInfomation receives the constant 1.
     */
    @Override
    public void getStartPage(final Context context) {
        new Thread() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                try {
                    LogTool.getIns(context).d("controller", Thread.currentThread().getStackTrace()[2].getLineNumber() + "getStartPage");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                try {
                    WeatherInfoRequest getWeatherInfo = new WeatherInfoRequest(context);
                    getWeatherInfo.getCityFirstInfomation(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void getWidgetImage(final Context context) {

        new Thread() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                try {
                    LogTool.getIns(context).d("controller", Thread.currentThread().getStackTrace()[2].getLineNumber() + "getWidgetImage");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }


                try {
                    // Looks up the default city id from DbManager first, then asks
                    // WeatherWidgetInfo for that city's background with the literal size "4x2" and
                    // flag true. A failure in either step is printed and ends the thread.
                    String id = DbManager.getInstance(context).getMyCityIdDefault();
                    WeatherWidgetInfo.getWidgetBackground(context, id, "4x2", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Also starts a thread unconditionally; num is passed unchanged to getRecommendListAsync on a
     * new WeatherRecommendInfo.
     */
    @Override
    public void getRecommendApps(final Context context, final int num) {
        new Thread() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                try {
                    LogTool.getIns(context).d("controller", Thread.currentThread().getStackTrace()[2].getLineNumber() + "getRecommendApps");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                try {
                    WeatherRecommendInfo info = new WeatherRecommendInfo();
                    info.getRecommendListAsync(context, num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    
}
