/*
 * Runs the app's self-upgrade flow, choosing check, download or install from the "Action" extra of
 * each start. A check is skipped if the last one was under an hour ago, unless type is "user".
 * Otherwise it runs on a background thread, broadcasts the result, then either hands a forced
 * update to the upgrade package, opens UpgradeNotification, or stops. Downloads go through
 * UpgradeDownload, and MyHandler turns progress messages into updates of the ongoing notification
 * 1415, installing at 100. The "floatwindow" preferences carry the "downloading" flag, "checktime"
 * and "haveNewVersion" across starts, and install requires the archive's signer set to equal the
 * installed app's.
 */
package com.selrelia.android.appupgrade.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.selrelia.android.appupgrade.dao.App;
import com.selrelia.android.appupgrade.dao.UpdateDao;
import com.selrelia.android.appupgrade.download.FileInfo;
import com.selrelia.android.appupgrade.download.UpgradeDownload;
import com.selrelia.android.appupgrade.operation.INetUpgradeImpl;
import com.selrelia.android.appupgrade.operation.UpgradeCallback;
import com.selrelia.android.appupgrade.operation.UpgradeException;
import com.selrelia.android.appupgrade.utils.Log;
import com.selrelia.android.appupgrade.utils.SystemUtils;
import com.selrelia.android.net.download.DownLoadManager;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.zxtq.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppUpgradeService extends Service {
	/**
	 * Alias used to look up this app's stored App record, and the default PackageName extra of
	 * result broadcasts.
	 */
	private final String mPackageName = "com.selrelia.android.weather";
	/**
	 * The view, notification and pIntent are built once in onCreate and reused for every post of
	 * notification 1415.
	 */
	private RemoteViews view = null;
	private Notification notification = new Notification();
	private NotificationManager manager = null;
	private PendingIntent pIntent = null;
	/**
	 * Last progress seen by MyHandler, so downloadApp can redraw the bar at the same percent when
	 * a download request arrives again.
	 */
	private int mprogress = 0;
	// 检测的来源，手动还是自动
	private String mType = "";

	public static final String FLOATWINDOW_SETTINGS = "floatwindow";
	public static final String GET_ACTION = "com.selrelia.android.action.UPGRADE.CHECK";
	public static final String GET_ACTION_RESULT = "com.selrelia.android.action.UPGRADE.CHECKRESULT";
	public static final String DOWNLOAD_ACTION = "com.selrelia.android.action.UPGRADE.DOWNLOAD";
	public static final String INSTALL_ACTION = "com.selrelia.android.action.UPGRADE.INSTALL";

	/**
	 * 下载相关
	 */
	private MyHandler handler = new MyHandler();

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With no intent, operator stays "" and the final else stops the service; an intent
		// without "Action" gives null and ends there too.
		String operator = "";
		if(intent != null) {
			operator = intent.getStringExtra("Action");
			mType = intent.getStringExtra("type");
		}

		SharedPreferences sp = this.getSharedPreferences(FLOATWINDOW_SETTINGS, Context.MODE_PRIVATE);

		// If the preferences are unavailable, these defaults mean no download is in progress and
		// no check is throttled.
		boolean bdownloading = false;
		long checktime = 0;		
		if(sp != null) {
			bdownloading = sp.getBoolean("downloading", false);
			checktime = sp.getLong("checktime", 0);
		}
		
		if (GET_ACTION.equals(operator)) {
			// While the "downloading" flag is set, a check request resumes the download instead of
			// checking.
			if (!bdownloading) {
				//小于3600000毫秒不检查有没有更新，自动检测才需要检查
				if ((TextUtils.isEmpty(mType) || !mType.equals("user")) && (System
						.currentTimeMillis() - checktime < 3600000)) {
					// Example: an automatic check 30 minutes after the last one gives 1,800,000 ms
					// < 3,600,000, so the service stops here without checking.
					stopSelf();
					return super.onStartCommand(intent, flags, startId);
				}
				
				if(sp != null) {
					// The check time is stored before the network check, so a failed check still
					// starts a new one-hour window.
					sp.edit().putLong("checktime", System.currentTimeMillis()).commit();
					sp.edit().putBoolean("downloading", false).commit();
				}
				
				App selfApp = UpdateDao.getInstance(this).updateSelfInfo();
				// Without an active network or the app's own record, no check thread is started.
				if (SystemUtils.isNetworkActive(this) && (selfApp != null)) {
					startCheckUpgradeThread(selfApp);
				}				
			} else {
				downloadApp();
			}
		} else if (DOWNLOAD_ACTION.equals(operator)) {
			downloadApp();
		} else if (INSTALL_ACTION.equals(operator)) {
			installApp();
		} else {
			// Any other or missing action stops the service.
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		Log.v("onCreate");
		// The notification cannot be swiped away until a later state sets FLAG_AUTO_CANCEL.
		notification.icon = R.drawable.logo;
		notification.flags = Notification.FLAG_NO_CLEAR;
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		view = new RemoteViews(getPackageName(), R.layout.notificationview);
		Intent it = new Intent();
		pIntent = PendingIntent.getService(this.getApplicationContext(), 0, it, 0);
		view.setImageViewResource(R.id.image, R.drawable.logo);
		// The continue button starts hidden; MyHandler shows it for messages 3 and 10, and tapping
		// it restarts this service with DOWNLOAD_ACTION.
		view.setViewVisibility(R.id.btn_continue, View.GONE);
		Intent btnintent = new Intent(this, AppUpgradeService.class);
		btnintent.putExtra("Action", DOWNLOAD_ACTION);
		PendingIntent pendingIntent = PendingIntent.getService(
				this.getApplicationContext(), 0, btnintent, 0);
		view.setOnClickPendingIntent(R.id.btn_continue, pendingIntent);
		super.onCreate();
	}

	/**
	 * Returns true only when the package com.selrelia.android.upgrade is installed. A null context
	 * gives false.
	 */
	public boolean checkInstalled(Context context) {
		if (null != context) {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfos = null;
			try {
				packageInfos = pm.getPackageInfo("com.selrelia.android.upgrade",
						PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e) {
				// 未安装
			}

			if (null != packageInfos) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	/**
	 * 获取当前网络类型
	 * 
	 * @return 当前活动网络的类型，无网络或出错时为-1
	 */
	public int getNetWorkType(Context context) {
		// Stays -1 when there is no active network or any exception is thrown; otherwise it is a
		// ConnectivityManager TYPE_* value.
		int result = -1;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				if (networkInfo != null) {
					result = networkInfo.getType();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void startCheckUpgradeThread(final App selfApp) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Background priority keeps the network check from competing with the UI thread.
				Process.setThreadPriority( Process.THREAD_PRIORITY_BACKGROUND );
				INetUpgradeImpl.getInstance(getApplicationContext()).autoCheckAppsUpdate(selfApp, new UpgradeCallback() {
					@Override
					public void updateAppCallback(boolean success, HashMap<String, Boolean> checkResult,
							UpgradeException exception) {
						// The outcome is judged from the stored record for the weather package,
						// not from the success flag alone.
						App app = UpdateDao.getInstance(AppUpgradeService.this).getAppByAlias("com.selrelia.android.weather");
						Intent iResult = new Intent(GET_ACTION_RESULT);
						iResult.putExtra("check_result", success);
						iResult.putExtra("PackageName", mPackageName);
						// 有异常 、 不需要更新的这里将通知删除，并且结束service
						if (app == null) {
							sendBroadcast(iResult);
							stopSelf();
						} else {
							// No update needed: clear the download state, remove notification
							// 1415, report false and stop.
							if (app != null && app.isNeedsUpdate() == false) {
								setDownloading(false);
								NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
								nm.cancel(1415);
								iResult.putExtra("check_result", false);
								sendBroadcast(iResult);
								stopSelf();
							} else {
								//版本信息
								iResult.putExtra(app.getAppAlias(), false);
								iResult.putExtra("version", app.getNewVersion());
								iResult.putExtra("size", app.getSize());
								iResult.putExtra("des", app.getDescription());
								iResult.putExtra("PackageName", app.getAppAlias());
								
								// 升级
								if (success) {
									// When checkResult is null, nothing is broadcast on this path.
									if (checkResult != null) {
										// A missing key in checkResult counts as no update.
										boolean bResultBoolean = false;
										if (checkResult.containsKey(app.getAppAlias())) {
											bResultBoolean = checkResult.get(app.getAppAlias());
										}
										
										iResult.putExtra(app.getAppAlias(), bResultBoolean);
										iResult.putExtra("check_result", bResultBoolean);
										sendBroadcast(iResult);
										// Going further needs a positive result, a download URL
										// and SystemUtils.apkCanDownloadEx to pass.
										if (bResultBoolean && (!TextUtils.isEmpty(app.getUrl())) && SystemUtils.apkCanDownloadEx(AppUpgradeService.this)) {
											// A forced update is handed to the
											// com.selrelia.android.upgrade package by broadcast
											// when that package is installed. This service then
											// stops.
											if (app.isFroce() && checkInstalled(AppUpgradeService.this)) {
												/*
												 * 安装升级包
												 */
												Intent sendIntent = new Intent();
												sendIntent.setAction("com.selrelia.android.action.UPGRADE.RECEIVER");
												sendIntent.putExtra("PackageName", getPackageName());
												sendIntent.putExtra("ApkName", getString(R.string.app_name));
												sendBroadcast(sendIntent);
												stopSelf();
											} else {
												// User checks always show the prompt; automatic
												// checks hide it only when the "version_state"
												// setting is exactly "0", and an empty or other
												// value shows it.
												boolean bShowNotify = true;
												if (!TextUtils.isEmpty(mType) && mType.equals("user")) {
													bShowNotify = true;
												} else {
													String newvewsionNotify = DbManager.getInstance(AppUpgradeService.this).getSetValue("version_state");
													if (!TextUtils.isEmpty(newvewsionNotify) && "0".equals(newvewsionNotify)) {
														bShowNotify = false;
													}
												}
												
												if (bShowNotify) {
													// 跳转到更新页面，手动更新显示，自动更新按照设置
													Intent intent = new Intent(AppUpgradeService.this, UpgradeNotification.class);
													intent.putExtra("result", bResultBoolean);
													intent.putExtra("version", app.getNewVersion());
													intent.putExtra("size", app.getSize());
													intent.putExtra("des", app.getDescription());
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													startActivity(intent);											
													NotificationManager manager = (NotificationManager) AppUpgradeService.this.getSystemService(NOTIFICATION_SERVICE);
													// The notification with id 1314 is cancelled once
													// the prompt activity is shown.
													manager.cancel(1314);
												}
												// The new version string is kept until
												// setDownloading clears it.
												SharedPreferences sp = AppUpgradeService.this.getSharedPreferences(FLOATWINDOW_SETTINGS, Context.MODE_PRIVATE);
												if(sp != null) {
													sp.edit().putString("haveNewVersion", app.getNewVersion()).commit(); 
												}
											}
										}
									}
								} else {
									// A failed check is reported with the extras gathered so far,
									// then the service stops.
									sendBroadcast(iResult);
									stopSelf();
								}
							}
						}
					}
					// Download progress arrives through MyHandler, so this check callback has
					// nothing to do.
					@Override
					public void downloadAppCallback(boolean success, UpgradeException exception) {

					}
				});
			}
		});

		thread.start();
	}
	
	/**
	 * Each call also clears haveNewVersion, including when a download starts; the two values are
	 * committed separately.
	 */
	private void setDownloading(boolean value) {
		SharedPreferences sp = this.getSharedPreferences(FLOATWINDOW_SETTINGS, Context.MODE_PRIVATE);
		if(sp != null) {
			sp.edit().putBoolean("downloading", value).commit(); 
			sp.edit().putString("haveNewVersion", "").commit(); 
		}		
	}

	/**
	 * 文件存在
	 * 
	 * @param app
	 */
	private boolean getFileExsited(App app) {
		// The name is the URL's last segment with its leading slash, e.g. ".../files/app.apk"
		// gives "/app.apk" appended to the save directory, the same path installApk builds.
		if (app != null && !TextUtils.isEmpty(app.getUrl())) {
			String fileDir = SystemUtils.getSavePath(this, 1);
			String fileName = "";
			String fileUrl = app.getUrl();
			fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));
			String filePath = fileDir + fileName;
			File file = new File(filePath);
			if (file.exists() && file.isFile()) {
				return true;
			}
		}
		return false;
	}

	private void downloadApp() {
		// The branches below are tried in order; the first match decides.
		App app = UpdateDao.getInstance(this).getAppByAlias(mPackageName);
		if (app != null && app.isNeedsUpdate() == false) {
			setDownloading(false);
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.cancel(1415);
			stopSelf();
		} else if (app != null && app.isDownload() == true
				&& getFileExsited(app)) {
			// A record marked as downloaded whose file is present is installed without downloading
			// again.
			installApp();			
			setDownloading(false);
		} else if (app != null && !TextUtils.isEmpty(app.getUrl())
				&& SystemUtils.apkCanDownloadEx(this)) {
			// Set before the download starts, so a later check request resumes the download
			// instead of checking again.
			setDownloading(true);
			// 如果文件仍然在下载，则更新按钮的状态
			if (view != null) {
				view.setViewVisibility(R.id.btn_continue, View.GONE);
				if (notification != null) {
					// Redraws the bar at the last known percent, so a repeated request does not
					// reset the visible progress.
					view.setProgressBar(R.id.pb, 100, mprogress, false);
					view.setViewVisibility(R.id.pb, View.VISIBLE);
					view.setViewVisibility(R.id.btn_continue, View.GONE);
					view.setTextViewText(R.id.tv, "" + getText(R.string.coolwin_downloading) + mprogress + "%");
					notification.contentView = view;
					notification.contentIntent = pIntent;
					notification.flags = Notification.FLAG_NO_CLEAR;
					if (manager != null) {
						manager.notify(1415, notification);
					}
				}
			}
			FileInfo fileInfo = new FileInfo();
			fileInfo.setFileUrl(app.getUrl());
			fileInfo.setLocalDir(SystemUtils.getSavePath(this, 1));
			fileInfo.setFilename(app.getName());
			fileInfo.setDesVersion(app.getNewVersion());
			fileInfo.setApp(app);
			// Progress and state come back to handler as messages 1, 3 and 10.
			UpgradeDownload.downloadAPk(this, fileInfo, handler);
		} else if (DownLoadManager.getInstance(this).getTaskCount() <= 0) {
			// The service stays alive while DownLoadManager still has tasks; a null record also
			// reaches this branch.
			setDownloading(false);
			Log.v("stopSelf");
			stopSelf();
		}
	}

	public void installApk(Context context, FileInfo fileInfo) {
		// Expects a non-null URL containing '/', since its last segment gives the file name.
		String fileName = fileInfo.getFileUrl().substring(fileInfo.getFileUrl().lastIndexOf("/"));
		String filePath = fileInfo.getLocalDir() + fileName;
		File file = new File(filePath);
		if (file.exists() && file.isFile()) {
			PackageManager pm = context.getPackageManager();

			// Only files ending in ".apk" are read as archives; others skip straight to the
			// cleanup below.
			if (filePath.endsWith(".apk")) {
				PackageInfo pakInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
				// The installer opens only when the archive's signers match those of the installed
				// app.
				if (pakInfo != null && context != null && hasInstalledSignatures(context, pakInfo)) {
					String packName = pakInfo.packageName;
					String version = pakInfo.versionName;
					// The stored record gets the path, version and package name and is marked as
					// downloaded before the installer is launched.
					UpdateDao.getInstance(context).updateApkDir(fileInfo.getFilename(), filePath, version, packName);
					UpdateDao.getInstance(context).updateApkAlreadyDownload(fileInfo.getFilename(), true);
					Intent install = new Intent();
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					install.setAction(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					context.startActivity(install);
				}
			}
		}
		// Runs whether or not the installer opened, so the download flag and notification 1415 are
		// cleared in every case.
		setDownloading(false);
		NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(1415);
	}	

	/**
	 * Signers are compared as sets, so order and repeats are ignored: [A] against [A] gives true,
	 * [A,B] against [A] gives false. An empty or missing list on either side gives false.
	 */
	private boolean hasInstalledSignatures(Context context, PackageInfo archiveInfo) {
		if (archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (own == null || own.signatures == null || own.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(own.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * 安装应用
	 */
	private void installApp() {
		App app = UpdateDao.getInstance(this).getAppByAlias(mPackageName);
		if (app != null) {
			// Built the same way as in downloadApp, so installApk looks at the same path
			// getFileExsited checked.
			FileInfo fileInfo = new FileInfo();
			fileInfo.setFileUrl(app.getUrl());
			fileInfo.setLocalDir(SystemUtils.getSavePath(this, 1));
			fileInfo.setFilename(app.getName());
			fileInfo.setDesVersion(app.getNewVersion());
			fileInfo.setApp(app);
			installApk(this, fileInfo);			
		} else if (DownLoadManager.getInstance(this).getTaskCount() <= 0) {
			// No record and no queued download tasks: clear state, remove the notification and
			// stop.
			setDownloading(false);
			Log.v("stopSelf");
			NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
			nm.cancel(1415);
			stopSelf();
		}		
	}	
	
    @Override  
    public void onDestroy() {
		// Notification 1415 is kept when any app is still listed as already downloaded.
		int size = UpdateDao.getInstance(this).getAppListAlreadyDownload().size();
		if (size == 0) {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.cancel(1415);
		}		
        super.onDestroy();  
    } 	

	/**
	 * Turns download messages into notification updates; only cases that set bNeedNotify re-post
	 * notification 1415.
	 */
	class MyHandler extends Handler {
		public MyHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			boolean bNeedNotify = false;
			switch (msg.what) {
			// The continue button becomes visible, the notification can be dismissed, and the
			// download flag is cleared so the next request downloads again.
			case 3:
				if (view != null) {
					view.setViewVisibility(R.id.btn_continue, View.VISIBLE);
					notification.contentView = view;
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.contentIntent = pIntent;
					bNeedNotify = true;
					setDownloading(false);
				}
				break;
			case 1:
				Bundle bundle = msg.getData();
				int progress = bundle.getInt("Progress");
				// mprogress takes the raw value before the negative case draws it as 0%.
				mprogress = progress;
				if (progress < 0) {
					progress = 0;
					
					if (view != null) {
						view.setProgressBar(R.id.pb, 100, progress, false);
						view.setViewVisibility(R.id.pb, View.VISIBLE);
						view.setViewVisibility(R.id.btn_continue, View.GONE);
						view.setTextViewText(R.id.tv, "" + getText(R.string.coolwin_downloading) + progress + "%");
						notification.flags = Notification.FLAG_NO_CLEAR;
						notification.contentView = view;
						notification.contentIntent = pIntent;
						bNeedNotify = true;
					}
				} else if (progress >= 100) {
					mprogress = 0;
					installApp();
				} else {
					if (view != null) {
						view.setProgressBar(R.id.pb, 100, progress, false);
						view.setViewVisibility(R.id.pb, View.VISIBLE);
						view.setViewVisibility(R.id.btn_continue, View.GONE);
						view.setTextViewText(R.id.tv, "" + getText(R.string.coolwin_downloading) + progress + "%");
						notification.contentView = view;
						notification.flags = Notification.FLAG_NO_CLEAR;
						notification.contentIntent = pIntent;
						bNeedNotify = true;
					}
				}
				break;
			case 10:
				Bundle msgbundle = msg.getData();
				if (msgbundle != null) {
					boolean bResult = msgbundle.getBoolean("result");
					//检测到了新版本，点击下载
					if (bResult) {
						long l = msgbundle.getLong("size");
						// Bytes become megabytes in two steps: 5,242,880 / 1024L = 5120 as a long,
						// then / 1024.0F = 5.0.
						float fsize = l / 1024L / 1024.0F;
						String ss = getText(R.string.update_check) + "\r\n"
								+ getText(R.string.coolwin_version_is)
								+ msgbundle.getString("version") 
								+ getText(R.string.update_size)
								+ String.valueOf(fsize);
						view.setTextViewText(R.id.tv, ss);
						view.setViewVisibility(R.id.pb, View.GONE);
						// The button now reads update_now and restarts the service with
						// DOWNLOAD_ACTION when tapped.
						view.setTextViewText(R.id.btn_continue, getText(R.string.update_now));
						view.setViewVisibility(R.id.btn_continue, View.VISIBLE);
						notification.contentView = view;
						notification.contentIntent = pIntent;
						bNeedNotify = true;
					}
				}
			}
			// Message 10 with a false result, and progress of 100 or more, leave the notification
			// as it was.
			if (manager != null && bNeedNotify) {
				manager.notify(1415, notification); // 启动一个常驻的提示栏，提示栏id为1415
			}
		}
	}	
}
