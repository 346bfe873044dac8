/*
 * Gathers one city's weather data: current readings in ActualBean, an ExpBean and a list of them,
 * a forecast list, a PmBean, a warning list and the CityBean record, keyed by id and name. Every
 * reference starts null, the server date starts at 0, and setters fill each part on its own.
 * hasGetData tells whether any of the main weather parts has arrived yet.
 */
package com.selrelia.android.weather.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class is used for records the data of city weather .
 */
public class CityWeatherInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mCityName;

    private String mCityId;

    /**
     * Server time as a long, while CityBean keeps its update time as text.
     */
    private long mServerDate;

    private ActualBean mActualBean;

    private ExpBean mExpBean;

    /**
     * mExpBean holds a single ExpBean and mExpBeans holds a list; the two are set independently.
     */
    private ArrayList<ForecastBean> mForecastBeans;

    private PmBean mPmBean;

    private ArrayList<ExpBean> mExpBeans;

    private ArrayList<WarningBean> mWarningBeans;

    private CityBean mCityBean;

    public String getmCityName() {
        return mCityName;
    }

    public void setmCityName(String mCityName) {
        this.mCityName = mCityName;
    }

    /**
     * True once ActualBean, ExpBean, the forecast list or PmBean is set. The ExpBean list,
     * warnings and city record do not count, and an empty forecast list still counts, because only
     * null is checked.
     */
    public boolean hasGetData() {
        return mActualBean != null || mExpBean != null || mForecastBeans != null || mPmBean != null;
    }

    public String getmCityId() {
        return mCityId;
    }

    public void setmCityId(String mCityId) {
        this.mCityId = mCityId;
    }

    public long getmServerDate() {
        return mServerDate;
    }

    public void setmServerDate(long mServerDate) {
        this.mServerDate = mServerDate;
    }

    public ActualBean getmActualBean() {
        return mActualBean;
    }

    public void setmActualBean(ActualBean mActualBean) {
        this.mActualBean = mActualBean;
    }

    public ExpBean getmExpBean() {
        return mExpBean;
    }

    public void setmExpBean(ExpBean mExpBean) {
        this.mExpBean = mExpBean;
    }

    public ArrayList<ForecastBean> getmForecastBeans() {
        return mForecastBeans;
    }

    public void setmForecastBeans(ArrayList<ForecastBean> mForecastBeans) {
        this.mForecastBeans = mForecastBeans;
    }

    public PmBean getmPmBean() {
        return mPmBean;
    }

    public void setmPmBean(PmBean mPmBean) {
        this.mPmBean = mPmBean;
    }

    public ArrayList<ExpBean> getmExpBeans() {
        return mExpBeans;
    }

    public void setmExpBeans(ArrayList<ExpBean> mExpBeans) {
        this.mExpBeans = mExpBeans;
    }

    public ArrayList<WarningBean> getmWarningBeans() {
        return mWarningBeans;
    }

    public void setmWarningBeans(ArrayList<WarningBean> mWarningBeans) {
        this.mWarningBeans = mWarningBeans;
    }

    public CityBean getmCityBean() {
        return mCityBean;
    }

    public void setmCityBean(CityBean mCityBean) {
        this.mCityBean = mCityBean;
    }
}
