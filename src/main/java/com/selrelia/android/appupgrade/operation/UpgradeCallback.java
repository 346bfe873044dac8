/*
 * Receives the outcome of an upgrade check or download. INetUpgradeImpl passes a null map and a
 * non-null exception exactly when success is false.
 */
package com.selrelia.android.appupgrade.operation;

import java.util.HashMap;

public interface UpgradeCallback {
	/**
	 * 检查结束。checkResult: 应用别名 -> 是否需要升级；结果已存入 UpdateDao。
	 */
	public void updateAppCallback(boolean success, HashMap<String, Boolean> checkResult, UpgradeException exception);

	public void downloadAppCallback(boolean success, UpgradeException exception);
}
