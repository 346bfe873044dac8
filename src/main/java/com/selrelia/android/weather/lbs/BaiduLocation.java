/*
 * Wraps a Baidu LocationClient. The constructor builds the client on the application context,
 * applies fixed options and registers the listener. start() runs a worker thread with its own
 * Looper: it starts the client, polls for up to ten seconds until the client reports started, then
 * requests a location and blocks in Looper.loop(). stop() unregisters the listener, stops the
 * client and quits that Looper. The options are reapplied before every start or request.
 */
package com.selrelia.android.weather.lbs;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selrelia.android.weather.utils.LogTool;

/*
 ***********************************************
 *         百度的定位实现类
 ***********************************************
 *
 */
public class BaiduLocation {

	LocationClient mLocationClient ;
	BDLocationListener mListener;
	Context context;
	/**
	 * Volatile because the worker thread in start() writes it and stop() reads and clears it from
	 * another thread.
	 */
	volatile Looper mLooper;
	
	public BaiduLocation(Context context, BDLocationListener mListener){

		// The application context is used so the client does not hold on to the caller's context.
		mLocationClient = new LocationClient(context.getApplicationContext());
		this.context = context;
		this.mListener = mListener;
		setLocationOption();
		mLocationClient.registerLocationListener(mListener);
	}

	public void start(){
		Thread baiduLaction = new Thread(){
			public void run(){
				Looper.prepare();
				mLooper = Looper.myLooper();
				if(mLocationClient != null){
					setLocationOption();
					mLocationClient.start();
				}
				long time = 0;
				LogTool.getIns(context).d("Location", "baidu Location Custom start : " + mLocationClient.isStarted());
				// 最多等待10秒，第3秒时重新尝试启动
				while (time < 10 * 1000 && !mLocationClient.isStarted()) {
					// Each pass adds 500 ms. At 3000, after the sixth sleep, the client is started
					// a second time. The loop ends after 20 sleeps (10000 ms) or as soon as
					// isStarted() is true.
					time += 500;
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {e.printStackTrace();}
					
					if (time == 3000) {
						setLocationOption();
						mLocationClient.start();
					}
				}
				
				if(mLocationClient.isStarted()){
					LogTool.getIns(context).d("Location", "baidu Location Custom request Location : "+ mLocationClient.isStarted());
					setLocationOption();
					mLocationClient.requestLocation();
				}else{
					LogTool.getIns(context).d("Location", "baidu Location Custom request Location : BaiduLocation start()-->mLocationClient = null or is not start ");
					Log.d("haozi", "BaiduLocation start()-->mLocationClient = null or is not start ");
				}

				// Blocks the worker thread until stop() quits mLooper. Without it the thread would
				// end right after the request.
				Looper.loop();
			}
		};
		baiduLaction.start();
	}
	
	public boolean isStart(){
		if(mLocationClient == null){
			return false;
		}else{
			return mLocationClient.isStarted();
		}
	}
	
	/**
	 * When the client is already started, this reapplies the options and asks for a fix. Otherwise
	 * it only starts the client, so a later call is needed to get a location.
	 */
	public void requestLocation() {
		if(mLocationClient != null && mLocationClient.isStarted()){
			setLocationOption();
			mLocationClient.requestLocation();
		}else{
			mLocationClient.start();
			Log.d("haozi", "BaiduLocation requestLocation()-->mLocationClient = null or is not start ");
		}
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
		option.setServiceName("com.baidu.location.service_v2.9"); // 设置定位服务的名字为"com.baidu.location.service_v2.9"。
		option.setScanSpan(10000); // 设置扫描间隔，单位是毫秒。
		option.setPoiExtraInfo(true);
		option.setPoiNumber(10);
		option.disableCache(true);
		option.setPriority(2);
		option.setAddrType("all"); // 设置地址信息，仅设置为“all”时有地址信息，否则无地址信息。
		mLocationClient.setLocOption(option);
	}

	public void stop() {

		if (mLocationClient != null){
			if (mListener != null) {
				mLocationClient.unRegisterLocationListener(mListener);
			}
			mLocationClient.stop();
		}
		// Reads the field once so that the null check and quit() act on the same Looper even if
		// the field changes meanwhile.
		Looper looper = mLooper;
		if (looper != null) {
			looper.quit();
			mLooper = null;
		}
	}
}
