/*
 * Mutable holder that a caller fills and passes to UpgradeDownload.downloadAPk, which reads the
 * URL, target directory, destination version and the App's size. No field is checked or given a
 * default here.
 */
package com.selrelia.android.appupgrade.download;

import com.selrelia.android.appupgrade.dao.App;

/**
 * 一次升级包下载：地址、保存目录、文件名(记录键)、目标版本和所属应用。
 */
public class FileInfo {
	private String fileUrl;
	private String localDir;
	private String filename;
	private String desVersion;
	/**
	 * UpgradeDownload reads its size when the download cannot be started.
	 */
	private App app;

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getLocalDir() {
		return localDir;
	}

	public void setLocalDir(String localDir) {
		this.localDir = localDir;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getDesVersion() {
		return desVersion;
	}

	public void setDesVersion(String desVersion) {
		this.desVersion = desVersion;
	}

	public App getApp() {
		return app;
	}

	public void setApp(App app) {
		this.app = app;
	}
}
