/*
 * Lets the user set a cool or hot temperature threshold with a seek bar and saves every change
 * immediately. The "type" extra read in onCreate selects the key: "cool" writes "notify_cool", and
 * any other value, including none, writes "notify_hot". onResume turns the stored degrees into a
 * seek position. onProgressChanged turns each position back into degrees, updates the label and
 * writes the value.
 */
package com.selrelia.android.weather.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.provider.DbManager;

public class SettingTemperActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	ImageView mBackImageView ;
	SeekBar mSeekBar ;
	TextView mResult ;
	String mType ;
	/**
	 * Temperature span of the seek bar, low at progress 0 up to high at 100; the span is 100, so
	 * one step is one degree.
	 */
	int high = 60 ;
	int low = -40;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_temper_set);
		mBackImageView = (ImageView) findViewById(R.id.back_image);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent mIntent = getIntent();
		if(mIntent != null)
		{
			mType = mIntent.getStringExtra("type");
		}
		mSeekBar = (SeekBar) this.findViewById(R.id.seek);
		mResult = (TextView) this.findViewById(R.id.setting_temper_result);
		mSeekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			String temper = "" ;
			if("cool".equalsIgnoreCase(mType))
			{
				temper = DbManager.getInstance(this).getSetValue("notify_cool");
				if(TextUtils.isEmpty(temper))
				{
					temper = "0" ;
				}
			}
			else
			{
				temper = DbManager.getInstance(this).getSetValue("notify_hot");
				if(TextUtils.isEmpty(temper))
				{
					temper = "30" ;
				}
			}
			// Example: a stored 30 gives ((30+40)*100)/100 = 70, and the cool default of 0 gives
			// 40.
			int set = Integer.parseInt(temper);
			// map the temperature from low..high onto the 0..100 seek range
			int progress = ((set-low)*100)/(high-low);
			mSeekBar.setProgress(progress);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Inverse of onResume's mapping: progress 70 gives 100*70/100 - 40 = 30. When setProgress
		// in onResume moves the bar, this also runs and writes the shown value back.
		int  result = (high-low)*progress/100+low;
		mResult.setText(result+ getString(R.string.weather_str_smart_temperure_unit));
		if("cool".equalsIgnoreCase(mType))
		{
			DbManager.getInstance(SettingTemperActivity.this).updateSetValue("notify_cool", String.valueOf(result));
		}
		else
		{
			DbManager.getInstance(SettingTemperActivity.this).updateSetValue("notify_hot", String.valueOf(result) );
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
