/*
 * Checked exception that carries only a message; downloadFile throws it with "PARAM_ERROR".
 */
package com.selrelia.android.net.exceptions;

/**
 * 请求参数错误（无地址、无保存目录或文件名）时由 downloadFile 抛出。
 */
public class NFSException extends Exception {
	private static final long serialVersionUID = 1L;

	public NFSException(String msg) {
		super(msg);
	}
}
