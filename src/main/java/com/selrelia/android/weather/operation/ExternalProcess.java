/*
 * Singleton entry point for outside refresh requests. sendRefreshWeatherReq spawns a
 * background-priority thread. That thread first calls WeatherInfoRequest.getInfomationNoResponse
 * on the application context, then starts location through LocationUtils. A result with a
 * non-empty city and isRegular set is posted as MSG_REFRESH_UI_LOCATION after 100 ms. Any
 * exception on the thread is printed and dropped.
 */
package com.selrelia.android.weather.operation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selrelia.android.weather.lbs.OnLocatedListener;
import com.selrelia.android.weather.utils.InvariantUtils;
import com.selrelia.android.weather.utils.LocationBean;
import com.selrelia.android.weather.utils.LocationUtils;
import com.selrelia.android.weather.utils.LogTool;
import com.selrelia.android.weather.utils.MessageUtils;

/*
 ***********************************************************************
***********************************************************************
 * 外部接口调用
 ***********************************************************************
 ***********************************************************************
 */
public class ExternalProcess {

    private ExternalProcess() {
    }

    /**
     * Created eagerly; with the private constructor, getInstance returns this one object every
     * time.
     */
    private static final ExternalProcess process = new ExternalProcess();

    public static ExternalProcess getInstance() {
        return process;
    }

    public void sendRefreshWeatherReq (final Context context) {
        Thread thread = new Thread() {
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                // getLocation runs only if the weather request returns normally. An exception
                // there skips locating.
                try {
                    LogTool.getIns(context).d("ExternalProcess", "ACTION_UPDATE_WEATHER  begin request");
                    WeatherInfoRequest request = new WeatherInfoRequest(context.getApplicationContext());
                    request.getInfomationNoResponse();
                    getLocation(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    private void getLocation(Context context) {
        Log.d("haozi", "external locating");
        LocationUtils  utils = LocationUtils.getInstance();
        utils.startKindsOfLocation(context, new OnLocatedListener() {
                @Override
                public void onLocated(Context context, LocationBean bean, boolean isRegular) {
                    // Null beans, empty cities and non-regular results are ignored, so only a
                    // regular fix with a city reaches the UI message.
                    if (bean != null && !TextUtils.isEmpty(bean.getCity()) && isRegular) {
                        MessageUtils.sendMessageDelay(InvariantUtils.MSG_REFRESH_UI_LOCATION, 0, bean.getCity(), 100L);
                    }
                }
            });
    }
}
