/*
 * Plain parameters for one download, filled by the caller and read by NetFameworksImpl and
 * DownLoadManager. Nothing is validated here; downloadFile does the checks.
 */
package com.selrelia.android.net.beans;

/**
 * 下载请求：源地址(URI)、保存目录(filePath)和文件名(downloadFileName)。
 * 文件保存为 new File(filePath, downloadFileName)。
 */
public class RequestBean {
	private boolean cancel;
	private String type;
	private String URI;
	private String downloadFileName;
	private boolean show;
	/**
	 * The number of attempts DownLoadManager makes before it reports the last failure. Example: 3
	 * allows up to three downloads and stops early on success.
	 */
	private int retyrCnt;
	/**
	 * A directory, not a file path. DownLoadManager creates it when it is missing.
	 */
	private String filePath;

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	/**
	 * "Get" 或 "Post"；下载只用 "Get"。
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getURI() {
		return URI;
	}

	/**
	 * 源地址，也是 cancelDownload 的键。
	 */
	public void setURI(String uRI) {
		URI = uRI;
	}

	public String getDownloadFileName() {
		return downloadFileName;
	}

	public void setDownloadFileName(String downloadFileName) {
		this.downloadFileName = downloadFileName;
	}

	/**
	 * 是否显示下载通知。
	 */
	public void setShow(boolean show) {
		this.show = show;
	}

	/**
	 * 最多尝试的次数（小于1时按1次）。
	 */
	public int getRetyrCnt() {
		return retyrCnt;
	}

	public void setRetyrCnt(int retyrCnt) {
		this.retyrCnt = retyrCnt;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
