/*
 * Wraps any check failure as its cause, so getCause returns the original exception.
 */
package com.selrelia.android.appupgrade.operation;

/**
 * 升级检查或下载失败的原因。
 */
public class UpgradeException extends Exception {
	private static final long serialVersionUID = 1L;

	public UpgradeException(Throwable cause) {
		super(cause);
	}
}
