/*
 * Settings screen for the weather app. onCreate binds the views, reads a new-version flag from
 * SharedPreferences, and wires each checkbox to store "1" or "0" under its own DbManager setting
 * key. It also wires the rows that open sub-screens. onResume re-reads the stored settings every
 * time the screen is shown, sets the checkboxes and the on/off labels, and so reflects changes
 * made in the sub-screens. The version row may start AppUpgradeService and register a receiver for
 * its result broadcast, which onDestroy unregisters.
 */
package com.selrelia.android.weather.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelia.android.appupgrade.services.AppUpgradeService;
import com.selrelia.android.weather.R;
import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.MyCityBean;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.NotifityUtils;
import com.selrelia.android.weather.utils.SystemUtils;
import com.selrelia.android.weather.widget.util.SkinUtils;

/**
 * 主设置类
 * 用于显示设置选项
 */
public class SettingActivity extends Activity{
	// 返回按钮
	ImageView mBackImageView;
	// GPS定位
	TextView  mGPSTextView;
	/**
	 * Checkbox state is loaded in onResume from the "gps_state" setting and written back by its
	 * listener.
	 */
	CheckBox  mGPSCheckBox;
	// 预警信息
	TextView  mWarningTextView;
	/**
	 * Backed by the "warn_state" setting; unlike the other checkboxes it shows checked when no
	 * value is stored.
	 */
	CheckBox  mWarningCheckBox;
	// 3G
	TextView  m3GTextView;
	/**
	 * Backed by the "3g_state" setting.
	 */
	CheckBox  m3GCheckBox;
	//显示设置
	TextView mUpdateTextView;
	/**
	 * Row that opens SettingUpdateActivity; the text view above only shows the on/off label
	 * derived from "update_state".
	 */
	RelativeLayout mUpdateLayout;
	//切换设置
	TextView mChangeTextView;
	/**
	 * Row that opens SettingChangeActivity; its label is derived from "notify_state".
	 */
	RelativeLayout mChangeLayout;
	//桌面控件透明度
	TextView mWidgetAlphaTextView;
	/**
	 * Row that opens SettingWidgaeAlphaActivity; its label depends on the current widget
	 * background from SkinUtils.
	 */
	RelativeLayout mWidgetAlphaLayout;

	//版本更新
	TextView mVersionTextView;
	/**
	 * Row that triggers the manual upgrade check, which happens only when bVersionAlert is true.
	 */
	RelativeLayout mVersionLayout;
	
	//关于信息
	TextView mAboutTextView;
	/**
	 * The row and its text view both open AboutActivity.
	 */
	RelativeLayout mAboutLayout;
	
	//意见反馈
	TextView mFeedBackTextView;
	/**
	 * The row and its text view both open FeedbackActivity.
	 */
	RelativeLayout mFeedBackLayout;

	/**
	 * Clickable row that opens WeatherThemeActivity.
	 */
	RelativeLayout mThemeLayout;
	/**
	 * Container of the theme row, shown only when the test switch is on.
	 */
	RelativeLayout mThemeRootLayout;
	
	//是否有新版本
	private boolean bVersionAlert = false;
	/**
	 * Badge next to the version row; visible exactly when bVersionAlert is true.
	 */
	private ImageView mVersionAlert;
	
	//通知栏拖盘天气
	CheckBox  mTuopanCheckBox;
	//新版本通知
	CheckBox  mNewVersionCheckBox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.main_setting);
		
		mBackImageView = (ImageView)findViewById(R.id.back_image);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
		
		{// 判断是否有版本更新
			// Any non-empty "haveNewVersion" value in the "floatwindow" preferences counts as a
			// new version; the value itself is never inspected. This block must run before the
			// badge block below, which reads bVersionAlert.
			SharedPreferences sp = getSharedPreferences("floatwindow", Context.MODE_PRIVATE);
			if (sp != null) {
				String mNewVersion = sp.getString("haveNewVersion", "");
				if(!TextUtils.isEmpty(mNewVersion)){
					bVersionAlert = true;
				}
			}
		}
		
		mGPSTextView = (TextView)findViewById(R.id.setting_gps_name);
		mGPSCheckBox =(CheckBox)findViewById(R.id.setting_gps_switch);
		mWarningTextView = (TextView)findViewById(R.id.setting_warning_name);
		mWarningCheckBox = (CheckBox)findViewById(R.id.setting_warning_switch);
		m3GTextView = (TextView)findViewById(R.id.setting_3g_name);
		m3GCheckBox = (CheckBox)findViewById(R.id.setting_3g_switch);
		mUpdateLayout = (RelativeLayout) findViewById(R.id.setting_update_layout);
		mChangeLayout =  (RelativeLayout) findViewById(R.id.setting_change_switch_layout);
		mWidgetAlphaLayout = (RelativeLayout) findViewById(R.id.setting_widget_alpha_layout);
		mVersionLayout = (RelativeLayout) findViewById(R.id.setting_version_switch_layout);
		mWidgetAlphaTextView = (TextView) findViewById(R.id.setting_widget_alpha_state);
		mUpdateTextView = (TextView)findViewById(R.id.setting_update_state_text);
		mChangeTextView = (TextView)findViewById(R.id.setting_change_state);
		mVersionTextView = (TextView)findViewById(R.id.setting_version_state);
		mAboutTextView = (TextView)findViewById(R.id.setting_about_state);
		mAboutLayout = (RelativeLayout) findViewById(R.id.setting_about_switch_layout);
		
		mFeedBackTextView = (TextView)findViewById(R.id.setting_feedback_state);
		mFeedBackLayout = (RelativeLayout) findViewById(R.id.setting_feedback_switch_layout);
		mVersionAlert = (ImageView)findViewById(R.id.setting_version_alert);
		//通知栏拖盘天气
		mTuopanCheckBox =(CheckBox)findViewById(R.id.setting_tuopan_switch);
		mNewVersionCheckBox =(CheckBox)findViewById(R.id.setting_newversion_switch);
		
		mThemeRootLayout = (RelativeLayout)findViewById(R.id.setting_theme_layout);
		
		// The theme entry is hidden unless SystemUtils reports the test switch as on.
		boolean isTestOpen = SystemUtils.getTestSwitchState(this);
		if (isTestOpen) {
			mThemeRootLayout.setVisibility(View.VISIBLE);
		}else {
			mThemeRootLayout.setVisibility(View.GONE);
		}
		
		mThemeLayout = (RelativeLayout) findViewById(R.id.setting_theme_switch_layout);
		mThemeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startThemeActivity();
			}
		});
		
		// 获取新版本通知开关
		String newversion = DbManager.getInstance(this).getSetValue("version_state");
		// Only the exact string "1" checks the box; null, empty or any other value leaves it
		// unchecked. Its listener is attached further down in onCreate, so this initial setChecked
		// does not write anything back to the database.
		if (!TextUtils.isEmpty(newversion)) {
			if ("1".equals(newversion)) {
				mNewVersionCheckBox.setChecked(true);
			}else {
				mNewVersionCheckBox.setChecked(false);
			}
		}else{
			mNewVersionCheckBox.setChecked(false);
		}
		
		{// 判断是否有版本更新
			if(bVersionAlert){
				mVersionAlert.setVisibility(View.VISIBLE);
			}else{
				mVersionAlert.setVisibility(View.GONE);
			}
		}
		
		//当前版本显示
		try {
			// Shows the installed versionName with a "V" prefix, e.g. "2.1" becomes "V2.1". If the
			// package lookup fails, the label keeps whatever the layout holds.
			PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);  
			mVersionTextView.setText("V"+info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The sub-screens write their own settings; onResume refreshes this row's label when the
		// user comes back.
		mUpdateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(SettingActivity.this, SettingUpdateActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SettingActivity.this.startActivity(mIntent);
			}
		});
		
		mChangeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(SettingActivity.this, SettingChangeActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SettingActivity.this.startActivity(mIntent);
			}
		});
		
		mWidgetAlphaLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(SettingActivity.this, SettingWidgaeAlphaActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SettingActivity.this.startActivity(mIntent);
			}
		});
		
		mVersionLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With no stored new-version flag, the user only sees a toast and no upgrade
				// service is started. Otherwise a toast is shown and checkUpgrade runs, which
				// reports only a negative result back here.
				if(!bVersionAlert){// 标示没有新版本可以用
					Toast.makeText(SettingActivity.this, R.string.setting_version_new, Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(SettingActivity.this, R.string.check_update, Toast.LENGTH_SHORT).show();
				checkUpgrade();
			}
		});
		
		// The About text view and the About row further down start the same activity, so a tap on
		// either opens it.
		mAboutTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(SettingActivity.this, AboutActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SettingActivity.this.startActivity(mIntent);
			}
		});
		
		mFeedBackTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(SettingActivity.this, FeedbackActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SettingActivity.this.startActivity(mIntent);
			}
		});
		
		mAboutLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(SettingActivity.this, AboutActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SettingActivity.this.startActivity(mIntent);
			}
		});
		
		mFeedBackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(SettingActivity.this, FeedbackActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SettingActivity.this.startActivity(mIntent);
			}
		});
		
		// 初始化GPS设置界面
		mGPSCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 设置定位
				try {
					// Each switch listener maps the checked state to "1" or "0" and stores it. A
					// failed database write is only printed, so the checkbox can stay toggled
					// while the stored value is unchanged.
					String state = "0";
					if (isChecked) {
						state = "1";
					}
					// 更新数据库
					DbManager.getInstance(SettingActivity.this).updateSetValue(
							"gps_state", state);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// 初始化3G设置界面
		m3GCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					// Same "1"/"0" mapping, stored under "3g_state".
					String state = "0";
					if (isChecked) {
						state = "1";
					}
					// 更新数据库
					DbManager.getInstance(SettingActivity.this).updateSetValue(
							"3g_state", state);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// 初始化预警设置界面
		mWarningCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					// Same mapping, stored under "warn_state".
					String state = "0";
					if (isChecked) {
						state = "1";
					}
					// 更新数据库
					DbManager.getInstance(SettingActivity.this).updateSetValue(
							"warn_state", state);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		//是否在通知栏显示拖盘天气
		mTuopanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					// Turning the tray switch on re-posts the weather notification for the default
					// city. Turning it off closes the notification. In both cases the new state is
					// stored afterwards.
					String state = "0";
					if (isChecked) {
						state = "1";
						
						// No notification is posted when there is no default city or that city has
						// no weather data. Because this inner catch swallows errors, the state is
						// still stored below even if posting fails.
						try {// 重新发一次拖盘消息
							MyCityBean mMyCity = DbManager.getInstance(SettingActivity.this).getDefaultCity();
							if(mMyCity != null){
								CityWeatherInfoBean mCityWeatherInfo = DbManager.getInstance(SettingActivity.this).getCityWthInfo(mMyCity.getCity_id());
								if(mCityWeatherInfo != null){
									NotifityUtils.showWeatherNoticition(SettingActivity.this, mCityWeatherInfo, true);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}else{
						// A failure to close the notification is swallowed here, so "0" is still
						// stored below.
						try {// 关闭通知栏通知
							NotifityUtils.closeNotifityMsg(SettingActivity.this,6);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// 更新数据库
					DbManager.getInstance(SettingActivity.this).updateSetValue("tuopan_state", state);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		//新版本通知开关
		mNewVersionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					// Same mapping, stored under "version_state"; onCreate reads this key once
					// when the screen is created.
					String state = "0";
					if (isChecked) {
						state = "1";
					}
					// 更新数据库
					DbManager.getInstance(SettingActivity.this).updateSetValue("version_state", state);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Unlike the other rows, this one starts the theme screen without FLAG_ACTIVITY_NEW_TASK.
	 */
	private void startThemeActivity() {
		Intent mIntent = new Intent();
		mIntent.setClass(this, WeatherThemeActivity.class);
		startActivity(mIntent);
	}
	/**
	 * The receiver exists only if checkUpgrade ran at least once, hence the null check before
	 * unregistering.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mUpdateReceiver != null) {
			unregisterReceiver(mUpdateReceiver);
		}
	}
	
	BroadcastReceiver mUpdateReceiver = null;
	/**
	 * Sent to AppUpgradeService as the "Action" extra of the check request.
	 */
	public final String GET_ACTION = "com.selrelia.android.action.UPGRADE.CHECK";
	/**
	 * Creates the result receiver on first use and then reuses the same instance. It registers the
	 * receiver for the CHECKRESULT broadcast and then starts AppUpgradeService with the check
	 * action and type "user". Registration happens before the service is started, so a result sent
	 * back right away can be received. Any exception is printed and the check is simply not made.
	 */
	private void checkUpgrade() {
		try {
			if (mUpdateReceiver == null) {
				mUpdateReceiver = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {
						// Ignores broadcasts with another action or for another package. When
						// "check_result" is missing or false, the user is told they already have
						// the latest version. A true result produces no reaction on this screen.
						if(intent != null && "com.selrelia.android.action.UPGRADE.CHECKRESULT".equals(intent.getAction())){
							String mStrPackageName = intent.getStringExtra("PackageName");
							if(mStrPackageName != null && mStrPackageName.equals("com.selrelia.android.weather")){
								boolean bRet = intent.getBooleanExtra("check_result", false);
								if (!bRet) {
									Toast.makeText(SettingActivity.this, R.string.setting_version_new, Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				};
			}
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.selrelia.android.action.UPGRADE.CHECKRESULT");
			registerReceiver(mUpdateReceiver, intentFilter);
			
			Intent intent = new Intent(this, AppUpgradeService.class);
			intent.putExtra("Action", GET_ACTION);
			intent.putExtra("type", "user");
			startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		// The checkbox listeners are already attached by onCreate. So whenever a setChecked call
		// below changes a box's state, its listener runs and writes the value back to the
		// database. For the tray switch, that also posts or closes the notification.
		super.onResume();// 界面显示时进行设置的初始化
		
		// 获取数据库中的配置项进行初始化
		{// 初始化拖盘通知
			try {
				String mTuopanResult = DbManager.getInstance(SettingActivity.this)
						.getSetValue("tuopan_state");
				// Only "1" turns the tray switch on; a missing or empty value is treated as off.
				if(!TextUtils.isEmpty(mTuopanResult)){
					if("1".equals(mTuopanResult)){
						mTuopanCheckBox.setChecked(true);
					}else{
						mTuopanCheckBox.setChecked(false);	
					}
				}else{
					mTuopanCheckBox.setChecked(false);	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		{// 初始化GPS的配置
			String mGpsResult;
			try {
				mGpsResult = DbManager.getInstance(SettingActivity.this)
						.getSetValue("gps_state");
				// Only "1" checks the GPS box; an empty setting means unchecked.
				if(!TextUtils.isEmpty(mGpsResult)){
					if("1".equals(mGpsResult)){
						mGPSCheckBox.setChecked(true);
					}else{
						mGPSCheckBox.setChecked(false);	
					}
				}else{
					mGPSCheckBox.setChecked(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		{// 初始化3G的配置
			String m3GResult;
			try {
				m3GResult = DbManager.getInstance(SettingActivity.this)
						.getSetValue("3g_state");
				// Only "1" checks the 3G box; an empty setting means unchecked.
				if(!TextUtils.isEmpty(m3GResult)){
					if("1".equals(m3GResult)){
						m3GCheckBox.setChecked(true);
					}else{
						m3GCheckBox.setChecked(false);	
					}
				}else{
					m3GCheckBox.setChecked(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		{// 初始化预警的配置
			String mWarnResult;
			try {
				mWarnResult = DbManager.getInstance(SettingActivity.this)
						.getSetValue("warn_state");
				// A stored "1" checks the box and any other non-empty value unchecks it.
				if(!TextUtils.isEmpty(mWarnResult)){
					if("1".equals(mWarnResult)){
						mWarningCheckBox.setChecked(true);
					}else{
						mWarningCheckBox.setChecked(false);	
					}
				}else{
					// Without a stored value the warning box defaults to checked. If that changes
					// the box's state, its listener then stores "1" under "warn_state".
					mWarningCheckBox.setChecked(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		{// 初始化更新的配置
			String mUpdateResult;
			try {
				mUpdateResult = DbManager.getInstance(SettingActivity.this)
						.getSetValue("update_state");
				// The label shows "off" only for a non-empty value other than "1". For example,
				// "0" shows off, while "" or "1" shows on, so a missing setting is displayed as
				// enabled.
				if(!TextUtils.isEmpty(mUpdateResult) && !"1".equals(mUpdateResult)){
					mUpdateTextView.setText(R.string.setting_switch_off);
					mUpdateTextView.setTextColor(getResources().getColor(R.color.setting_switch_off) );
				}else{
					mUpdateTextView.setText(R.string.setting_switch_on);
					mUpdateTextView.setTextColor(getResources().getColor(R.color.setting_switch_on));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		{// 初始化是否消息提醒的配置
			String mChangeResult;
			try {
				mChangeResult = DbManager.getInstance(SettingActivity.this)
						.getSetValue("notify_state");
				// Same rule as the update label, based on "notify_state": only a stored non-"1"
				// value shows off.
				if(!TextUtils.isEmpty(mChangeResult) && !"1".equals(mChangeResult)){
					mChangeTextView.setText(R.string.setting_switch_off);
					mChangeTextView.setTextColor(getResources().getColor(R.color.setting_switch_off) );
				}else{
					mChangeTextView.setText(R.string.setting_switch_on);
					mChangeTextView.setTextColor(getResources().getColor(R.color.setting_switch_on));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		{// 初始化是否消息提醒的配置
			String mChangeResult;
			try {
				mChangeResult = DbManager.getInstance(SettingActivity.this)
						.getSetValue("notify_state");
				if(!TextUtils.isEmpty(mChangeResult) && !"1".equals(mChangeResult)){
					mChangeTextView.setText(R.string.setting_switch_off);
					mChangeTextView.setTextColor(getResources().getColor(R.color.setting_switch_off) );
				}else{
					mChangeTextView.setText(R.string.setting_switch_on);
					mChangeTextView.setTextColor(getResources().getColor(R.color.setting_switch_on));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try{// 是否对小部件进行了设置
			// The alpha label shows "off" only while the widget background equals
			// "widget_skin_city"; null or any other skin shows "on".
			String mSkin = SkinUtils.getCurrentBackground(this);
			if (mSkin != null && "widget_skin_city".equals(mSkin)) {
				mWidgetAlphaTextView.setText(R.string.setting_switch_off);
				mWidgetAlphaTextView.setTextColor(getResources().getColor(R.color.setting_switch_off));
			} else {
				mWidgetAlphaTextView.setText(R.string.setting_switch_on);
				mWidgetAlphaTextView.setTextColor(getResources().getColor(R.color.setting_switch_on));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
