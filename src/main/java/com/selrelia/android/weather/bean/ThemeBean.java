/*
 * Describes one theme through private fields and paired accessors, and unlike the other beans it
 * does not implement Serializable. The string fields stay null until set, apart from isUsing,
 * which starts as "0". Two separate flags track use: the boolean mUsingState and the string
 * isUsing are never kept in step by this class.
 */
package com.selrelia.android.weather.bean;

public class ThemeBean {
    /**
     * 主题id
     */
    private String mThemeId;
    /**
     * 主题名称
     */
    private String mThemeName;
    /**
     * 主题链接地址
     */
    private String mUrl;
    /**
     * 热度
     */
    private String mHot;
    /**
     * 排名
     */
    private String mRank;
    /**
     * 主题描述
     */
    private String mDesc;
    /** 
     * 是不是系统推荐
     */
    private String mRecommended;
    /**
     * 设计者
     */
    private String mUser;
    /**
     * 扩展字段一
     */
    private String mExtend1;
    /**
     * 扩展字段二
     */
    private String mExtend2;
    /**
     * 扩展字段三
     */
    private String mExtend3;
    
    /**
     * mLocal has its own accessors but this class gives it no meaning; it is null until set.
     */
    private String mLocal;
    /**
     * 用来判断是不是正在换肤
     */
    private boolean mUsingState = false;

    /**
     * A string flag defaulting to "0"; it is independent of mUsingState, and neither setter
     * touches the other field.
     */
    private String isUsing = "0";

    /**
     * Although it is named like a boolean test, this returns the raw string, so callers must
     * compare its text, for example "0", rather than use it as a condition.
     */
    public String isUsing() {
        return isUsing;
    }

    public void setUsing(String isUsing) {
        this.isUsing = isUsing;
    }
    
    public String getmLocal() {
        return mLocal;
    }

    /**
     * Reads the boolean flag, which starts as false and changes only through setmUsingState.
     */
    public boolean ismUsingState() {
        return mUsingState;
    }

    public void setmUsingState(boolean mUsingState) {
        this.mUsingState = mUsingState;
    }

    public void setmLocal(String mLocal) {
        this.mLocal = mLocal;
    }

    public String getmExtend1() {
        return mExtend1;
    }

    public void setmExtend1(String mExtend1) {
        this.mExtend1 = mExtend1;
    }

    public String getmExtend2() {
        return mExtend2;
    }

    public void setmExtend2(String mExtend2) {
        this.mExtend2 = mExtend2;
    }

    public String getmExtend3() {
        return mExtend3;
    }

    public void setmExtend3(String mExtend3) {
        this.mExtend3 = mExtend3;
    }

    public String getmThemeId() {
        return mThemeId;
    }

    public void setmThemeId(String mThemeId) {
        this.mThemeId = mThemeId;
    }

    public String getmThemeName() {
        return mThemeName;
    }

    public void setmThemeName(String mThemeName) {
        this.mThemeName = mThemeName;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getmHot() {
        return mHot;
    }

    public void setmHot(String mHot) {
        this.mHot = mHot;
    }

    public String getmRank() {
        return mRank;
    }

    public void setmRank(String mRank) {
        this.mRank = mRank;
    }

    public String getmDesc() {
        return mDesc;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }
    
    public String getmRecommended() {
		return mRecommended;
	}

	public void setmRecommended(String mRecommended) {
		this.mRecommended = mRecommended;
	}

	public String getmUser() {
        return mUser;
    }

    public void setmUser(String mUser) {
        this.mUser = mUser;
    }

}
