/*
 * Holds a history-weather response: a return code, a message, a server date and the list of
 * per-day entries. The list starts empty, so callers can add to it without a null check, but
 * setDayWeatherInfoBeanList can replace it with null.
 */
package com.selrelia.android.weather.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CityHistoryWeatherInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The code, message and date stay null until they are set, unlike the list, which starts
     * empty.
     */
    private String retCode = null;

    private String rtnMsg = null;

    private String serverDate = null;

    private ArrayList<HistroyDayWeatherInfoBean> dayWeatherInfoBeanList = new ArrayList<HistroyDayWeatherInfoBean>();

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRtnMsg() {
        return rtnMsg;
    }

    public void setRtnMsg(String rtnMsg) {
        this.rtnMsg = rtnMsg;
    }

    public String getServerDate() {
        return serverDate;
    }

    public void setServerDate(String serverDate) {
        this.serverDate = serverDate;
    }

    public ArrayList<HistroyDayWeatherInfoBean> getDayWeatherInfoBeanList() {
        return dayWeatherInfoBeanList;
    }

    public void setDayWeatherInfoBeanList(ArrayList<HistroyDayWeatherInfoBean> dayWeatherInfoBeanList) {
        this.dayWeatherInfoBeanList = dayWeatherInfoBeanList;
    }

}
