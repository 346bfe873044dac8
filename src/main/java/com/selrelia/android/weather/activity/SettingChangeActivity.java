/*
 * Shows and edits the weather-notification settings, each kept as a string in DbManager under a
 * "notify_*" key. onCreate binds the views and wires each row to a child activity, a ringtone
 * picker or a time dialog. onResume reads every key back and fills the rows, so values written by
 * child screens appear on return. Results from the rain, snow and ringtone pickers come back
 * through onActivityResult by request code, while the time is saved from the dialog callback. Each
 * pause hands the activity to AlarmNoticeUtils.
 */
package com.selrelia.android.weather.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.bean.CityBean;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.AlarmNoticeUtils;
import com.selrelia.android.weather.utils.DateUtils;
import com.selrelia.android.weather.utils.InvariantUtils;
import com.selrelia.android.weather.utils.StringUtils;

import java.util.Calendar;

public class SettingChangeActivity extends Activity {

	ImageView mBackImageView ;
	TextView mUpdateTextView;
	CheckBox mUpdateCheckBox;
	LinearLayout mSubLayout ;
	RelativeLayout mCityLayout,mCoolLayout,mHotLayout,
		mRainLayout,mSnowLayout,mRingLayout,mTimeLayout;
	TextView mCityText,mCoolText,mHotText,mRainText,mSnowText,mRingText,mTimeText;
	/**
	 * Dialog id passed to showDialog in the time row's click handler and matched in
	 * onCreateDialog.
	 */
	private final int TIME_DIALOG = 1;
	private Calendar c = null;
	/**
	 * Ringtone URI last read from or written to "notify_ring"; an empty string stands for no tone
	 * and is shown as silence.
	 */
	String ringToneUri ;
	ListView mListView ;
	/**
	 * Set to this activity in onCreate; the time dialog, onResume and onPause use it for DbManager
	 * and AlarmNoticeUtils.
	 */
	Context context ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_change);
		context = this ;
		mBackImageView = (ImageView) findViewById(R.id.back_image);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mUpdateTextView = (TextView) findViewById(R.id.setting_activity_update_name);
		mUpdateCheckBox = (CheckBox) findViewById(R.id.setting_activity_update_switch);
		mSubLayout = (LinearLayout) findViewById(R.id.setting_notify_sub_layout);
		// Because onResume calls setChecked, this listener also runs then whenever the box's state
		// actually changes, writing the same value back.
		mUpdateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String state = "";
				try {
					// The stored flag and the sub-layout's visibility change together, matching
					// what onResume restores from "notify_state".
					if(isChecked)
					{
						state = "1";
						mSubLayout.setVisibility(View.VISIBLE);
					}
					else
					{
						state = "0";
						mSubLayout.setVisibility(View.GONE);
					}
					DbManager.getInstance(SettingChangeActivity.this).updateSetValue("notify_state", state);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		
		mCityLayout = (RelativeLayout) findViewById(R.id.setting_notify_city_layout);
		mCoolLayout = (RelativeLayout) findViewById(R.id.setting_notify_cool_layout);
		mHotLayout = (RelativeLayout) findViewById(R.id.setting_notify_hot_layout);
		mRainLayout = (RelativeLayout) findViewById(R.id.setting_notify_rain_layout);
		mSnowLayout = (RelativeLayout) findViewById(R.id.setting_notify_snow_layout);
		mRingLayout = (RelativeLayout) findViewById(R.id.setting_notify_ring_layout);
		mTimeLayout = (RelativeLayout) findViewById(R.id.setting_notify_time_layout);
		
		mCityText = (TextView) findViewById(R.id.setting_notify_city);
		mCoolText = (TextView) findViewById(R.id.setting_notify_cool);
		mHotText = (TextView) findViewById(R.id.setting_notify_hot);
		mRainText = (TextView) findViewById(R.id.setting_notify_rain);
		mSnowText = (TextView) findViewById(R.id.setting_notify_snow);
		mRingText = (TextView) findViewById(R.id.setting_notify_ring);
		mTimeText = (TextView) findViewById(R.id.setting_notify_time);
		

		mCityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(SettingChangeActivity.this, NotifyCityActivity.class);
				startActivity(mIntent);
			}
		});

		// Cool and hot both open SettingTemperActivity; only the "type" extra decides which key
		// that screen writes.
		mCoolLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(SettingChangeActivity.this, SettingTemperActivity.class);
				mIntent.putExtra("type", "cool");
				startActivity(mIntent);
			}
		});

		mHotLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(SettingChangeActivity.this, SettingTemperActivity.class);
				mIntent.putExtra("type", "hot");
				startActivity(mIntent);
			}
		});

		// Passes the stored rain tip, or the default string when none is saved, and waits for a
		// result under REQUEST_CODE_NOTIFY_RAIN.
		mRainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(SettingChangeActivity.this, WeatherNotifyActivity.class);
				String data = DbManager.getInstance(SettingChangeActivity.this).getSetValue("notify_rain");
				if(TextUtils.isEmpty(data))
				{
					data = getString(R.string.setting_notify_rain);
				}
				mIntent.putExtra("tip",data );
				mIntent.putExtra("type", "rain");
				startActivityForResult(mIntent, InvariantUtils.REQUEST_CODE_NOTIFY_RAIN);
			}
		});

		// Same flow as the rain row, using "notify_snow" and REQUEST_CODE_NOTIFY_SNOW.
		mSnowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(SettingChangeActivity.this, WeatherNotifyActivity.class);
				String data = DbManager.getInstance(SettingChangeActivity.this).getSetValue("notify_snow");
				if(TextUtils.isEmpty(data))
				{
					data = getString(R.string.setting_notify_snow);
				}
				mIntent.putExtra("tip",data);
				mIntent.putExtra("type", "snow");
				startActivityForResult(mIntent, InvariantUtils.REQUEST_CODE_NOTIFY_SNOW);
			}
		});

		mRingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Uses the ring picker behind the package named by COOLPAD_SHOW_STRING when check
			    // finds it installed; otherwise opens the system ringtone picker.
			    if(check(COOLPAD_SHOW_STRING)) {
					try {
						getCoolpadShowRing();
					} catch (Exception e) {
						getSystemRing();
					}
				} else {
					getSystemRing();
				}
			}
		});

		mTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showDialog calls onCreateDialog only the first time for this id; later clicks
				// show the same dialog again.
				showDialog(TIME_DIALOG);
			}
		});
	}
	private final String COOLPAD_SHOW_STRING = "com.yulong.android.coolshow";

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which
	 * leaves isInstall false.
	 */
	public boolean check(String packageName) {
		PackageManager pm = getPackageManager();
		boolean isInstall = false ;
		try{
			PackageInfo packInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
		if (packInfo != null) {
			isInstall = true ;
		}
		}catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isInstall;
	}
	/**
	 * Opens the platform ringtone picker, preselecting the saved tone; the picked URI returns
	 * through onActivityResult.
	 */
	private void getSystemRing(){
		ringToneUri = DbManager.getInstance(this).getSetValue("notify_ring");
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		// An empty saved value means silence, so no existing URI is passed and the picker starts
		// with nothing selected.
		if (!"".equals(ringToneUri)) {
			try {
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(ringToneUri));
			} catch (Exception e) {
				Log.d("RingTone Setting", "unsupported!");
			}
		}
		try {
			// Both pickers use TYPE_ALARM and REQUEST_CODE_NOTIFY_RINTTONE_REQUEST, so one branch of
			// onActivityResult handles either result.
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
			startActivityForResult(intent, InvariantUtils.REQUEST_CODE_NOTIFY_RINTTONE_REQUEST);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the same request as getSystemRing but with the package's own action string and an
	 * extra "ring_key" of 9.
	 */
	private void getCoolpadShowRing() throws Exception{
		try {
			Intent intent = new Intent("com.yulong.android.coolshow.ring.activity");
			
			
			  ringToneUri = DbManager.getInstance(this).getSetValue("notify_ring");
			if (!"".equals(ringToneUri)) {
				try {
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(ringToneUri));
				} catch (Exception e) {
					Log.d("RingTone Setting", "unsupported!");
				}
			}
			intent.putExtra("ring_key", 9);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
			startActivityForResult(intent, InvariantUtils.REQUEST_CODE_NOTIFY_RINTTONE_REQUEST);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, including when a child settings screen opens, so AlarmNoticeUtils
		// is called after each round of changes.
		AlarmNoticeUtils.getAlarmManager(context);
		AlarmNoticeUtils.changeRemindNotice(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch (id) {
		case TIME_DIALOG:
			c = Calendar.getInstance();  
			// With nothing saved the dialog starts at 8:00. A saved "7:05" splits at the colon
			// into "7" and "05", giving hour 7 and minute 5.
			int hour = 8 ;
			int minute = 00 ;
			try {
				String time = DbManager.getInstance(context).getSetValue("notify_time");
				if(!TextUtils.isEmpty(time))
				{
					hour = Integer.parseInt(time.substring(0, time.indexOf(":")));
					minute = Integer.parseInt(time.substring(time.indexOf(":")+1));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// The final true argument makes the picker use 24-hour mode.
			dlg = new TimePickerDialog(SettingChangeActivity.this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String time ; 
				// Only the minute is zero-padded: 7 h 5 min gives "7:05" and 14 h 30 min gives
				// "14:30", the same form onCreateDialog splits at the colon.
				if(minute < 10)
				{
					time = hourOfDay+":0"+minute ;
				}
				else
				{
					time = hourOfDay+":"+minute ;
				}
				mTimeText.setText(time);
				DbManager.getInstance(SettingChangeActivity.this.context).updateSetValue("notify_time", time);
			}
		}, hour, minute, true); 
		break;
		default:
			break;
		}
		return dlg;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancelled picker, leaves the rows and stored values
		// unchanged.
		if(resultCode == RESULT_OK)
		{
			if(requestCode == InvariantUtils.REQUEST_CODE_NOTIFY_RAIN)
			{
				if (data != null) {
					String result = data.getStringExtra("tipResult");
					// A blank "tipResult" shows the default rain text instead of an empty row.
					if(TextUtils.isEmpty(result))
					{
						mRainText.setText(R.string.setting_notify_rain);
					}
					else
					{
						mRainText.setText(result);
					}
				}
			}
			else if(requestCode == InvariantUtils.REQUEST_CODE_NOTIFY_SNOW)
			{
				if(data != null)
				{
					String result = data.getStringExtra("tipResult");
					if(TextUtils.isEmpty(result))
					{
						mSnowText.setText(R.string.setting_notify_snow);
					}
					else
					{
						mSnowText.setText(result);
					}
				}
			}
			else if(requestCode == InvariantUtils.REQUEST_CODE_NOTIFY_RINTTONE_REQUEST) {
				Uri pikeduri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				
				// A missing or blank pick is saved as an empty string, which onResume and both
				// pickers treat as silence.
				if(pikeduri == null || StringUtils.stringTrimSpaceIsNull(pikeduri.toString()))
					ringToneUri ="";
				else
					ringToneUri =pikeduri.toString();
				
				DbManager.getInstance(this).updateSetValue("notify_ring", ringToneUri);
				
				if(pikeduri == null || StringUtils.stringTrimSpaceIsNull(pikeduri.toString())){
					ringToneUri ="";
					mRingText.setText(R.string.weather_ringtone_setting_silence);
				} else {
					ringToneUri =pikeduri.toString();
					// A URI that RingtoneManager cannot resolve leaves the previous title on
					// screen, though the new URI is already saved.
					Ringtone tonRingtone = RingtoneManager.getRingtone(this, pikeduri);
					if (tonRingtone != null) {
						mRingText.setText(tonRingtone.getTitle(this));
					}
				}
				// Called right after the new tone is saved, as onPause does on leaving the screen.
				AlarmNoticeUtils.changeRemindNotice(this);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any stored value other than "0", including none, counts as on.
		String state = DbManager.getInstance(this).getSetValue("notify_state");
		if("0".equals(state))
		{
			mSubLayout.setVisibility(View.GONE);
			mUpdateCheckBox.setChecked(false);
		}
		else
		{
			mSubLayout.setVisibility(View.VISIBLE);
			mUpdateCheckBox.setChecked(true);
		}
		try {
			String data = DbManager.getInstance(this).getSetValue("notify_rain");
			if(TextUtils.isEmpty(data))
			{
				data = getString(R.string.setting_notify_rain);
			}
			mRainText.setText(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String data = DbManager.getInstance(this).getSetValue("notify_snow");
			if(TextUtils.isEmpty(data))
			{
				data = getString(R.string.setting_notify_snow);
			}
			mSnowText.setText(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String data = DbManager.getInstance(this).getSetValue("notify_city");
			if(TextUtils.isEmpty(data))
			{
				// With no "notify_city" saved, the row shows the name of the city whose id
				// getMyCityIdDefault returns.
				String cityIdString = DbManager.getInstance(this).getMyCityIdDefault();
				CityBean cityInfo = DbManager.getInstance(context).getCity(cityIdString);
				data = cityInfo.getCity_name();
			}
			mCityText.setText(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ringToneUri = DbManager.getInstance(this).getSetValue("notify_ring");
			if(!TextUtils.isEmpty(ringToneUri))
			{
				Ringtone tonRingtone = RingtoneManager.getRingtone(this, Uri.parse(ringToneUri));
				if (tonRingtone != null) {
					mRingText.setText(tonRingtone.getTitle(this));
				}
			} else {
				mRingText.setText(R.string.weather_ringtone_setting_silence);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String data = DbManager.getInstance(context).getSetValue("notify_time");
			// An empty time is seeded from DateUtils and saved at once, so the time dialog later
			// parses a stored value.
			if(TextUtils.isEmpty(data))
			{
				data = DateUtils.getCurrentTimeAndHourString();
				DbManager.getInstance(context).updateSetValue("notify_time", data);
			}
			mTimeText.setText(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String data = DbManager.getInstance(context).getSetValue("notify_cool");
			// The cool label falls back to 10 when nothing is stored; the value sits between the
			// "low" label and the unit string.
			if(TextUtils.isEmpty(data))
			{
				data = "10";
			}
			mCoolText.setText(getString(R.string.setting_notify_low)+data+getString(R.string.weather_str_smart_temperure_unit_simple));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String data = DbManager.getInstance(context).getSetValue("notify_hot");
			// The hot label falls back to 30, built the same way with the "high" label.
			if(TextUtils.isEmpty(data))
			{
				data = "30";
			}
			mHotText.setText(getString(R.string.setting_notify_high)+data+getString(R.string.weather_str_smart_temperure_unit_simple));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
