/*
 * Immutable result of one download. On success msgBody holds the saved file's path, and otherwise
 * a short error text.
 */
package com.selrelia.android.net.beans;

/**
 * 下载结束时的结果：errCode 为0表示成功，否则为HTTP状态码或-1（连接、读写出错）。
 */
public class ResponseBodyBean {
	private int errCode;
	private String msgBody;

	public ResponseBodyBean(int errCode, String msgBody) {
		this.errCode = errCode;
		this.msgBody = msgBody;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getMsgBody() {
		return msgBody;
	}
}
