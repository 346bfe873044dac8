/*
 * Maps app install and download states to the integer codes 1 through 6, which getValue returns.
 */
package com.selrelia.android.weather.utils;

public enum AppState {
	/**
	 * 已经安装完成
	 */
	Installed(1),
	/**
	 * 未安装
	 */
	NoInstalled(2),
	/**
	 * 需要更新
	 */
	NeedUpgrade(3),
	/**
	 * 下载中
	 */
	Downloading(4),
	
	/**
	 * 下载完成
	 */
	Downloaded(5),
	/**
	 * 下载暂停
	 */
	Paused(6);
	final int state;
	
	AppState(int state) {
        this.state = state;
    }

    public int getValue() {
        return state;
    }
}
