/*
 * Watches for the screen turning on and, when a weather update is due, sends a forced-update
 * broadcast to AutoUpdateReceiver. onCreate registers the screen-on receiver on the application
 * context and onDestroy unregisters it, so the receiver exists only while the service is alive.
 * Each screen-on event starts a new thread. That thread waits ten seconds, reads the update switch
 * and period from DbManager and the last update time from preferences, and then decides whether to
 * broadcast.
 */
package com.selrelia.android.weather.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.receiver.AutoUpdateReceiver;
import com.selrelia.android.weather.utils.PreferencesUtils;

public class WidgetUpdateService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		// Registration uses the application context, so onDestroy must unregister on that same
		// context to remove this receiver.
		getApplicationContext().registerReceiver(mScreenReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getApplicationContext().unregisterReceiver(mScreenReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The field is set during construction, before onCreate registers it, so it is never null at
	 * registration.
	 */
	BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent mIntent) {
			if (mIntent != null && Intent.ACTION_SCREEN_ON.equalsIgnoreCase(mIntent.getAction())) {
				try {
					new Thread() {
						public void run() {
							Log.d("haozi", "screen_on check");
							try {
								// The check still runs after an interrupt, because the exception
								// is only printed.
								sleep(10000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							try {
								String state = DbManager.getInstance(context).getSetValue("update_state");
								// Only the exact value "0" turns checks off; a null or any other
								// stored value lets the check continue.
								if (!"0".equals(state)) {
									long lastTime = PreferencesUtils.getLongPreference(context, "setting_auto_update");
									boolean isNeedUpdate = false;
									// A stored last time of zero or less skips the period lookup
									// and always forces an update.
									if(lastTime <= 0){
										isNeedUpdate = true;
									}else{
										long time = System.currentTimeMillis();
										long period = time - lastTime ;
										String hour = DbManager.getInstance(context).getSetValue("update_period");
										// A null or non-numeric period throws
										// NumberFormatException, which the catch below swallows,
										// so no broadcast is sent.
										Integer hourInteger = Integer.parseInt(hour);
										// The period is computed in int milliseconds; for "3" it
										// is 3*60*60*1000 = 10,800,000. Values above 596 hours
										// exceed the int range and wrap.
										if(period > hourInteger*60*60*1000){
											isNeedUpdate = true;
										}
									}
									Log.d("haozi", "screen_on check launch update" + isNeedUpdate);
									if (isNeedUpdate) {
										Intent intent = new Intent(context, AutoUpdateReceiver.class);
										intent.setAction("com.aicoolme.android.weather.updateweather");
										intent.putExtra("isForceUpdate", true);
										// The broadcast goes out through the enclosing Service's
										// sendBroadcast with an explicit receiver class, not
										// through the receiver's context.
										sendBroadcast(intent);
									}
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
