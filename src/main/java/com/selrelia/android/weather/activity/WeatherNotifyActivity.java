/*
 * Edits the custom notification text for rain or snow, chosen by the type extra. The hint starts
 * as the tip extra or a default string for the type. onResume replaces it with the text stored
 * under notify_rain or notify_snow when there is one. Leaving through the back image or the back
 * key returns the typed text as tipResult with RESULT_OK, or the hint when nothing was typed; only
 * typed text is also stored.
 */
package com.selrelia.android.weather.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.provider.DbManager;

public class WeatherNotifyActivity extends Activity {

	Context context;
	ImageView mBackImageView;
	EditText mEditText;
	String hint;
	String mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_change_notify);
		context = this;
		Intent mIntent = getIntent();
		if (mIntent != null) {
			hint = mIntent.getStringExtra("tip");
			mType = mIntent.getStringExtra("type");
		}
		mEditText = (EditText) findViewById(R.id.setting_change_notify_text);
		if (!TextUtils.isEmpty(hint)) {
			mEditText.setHint(hint);
		} else {
			// Any type other than rain gets the snow default, including a missing type.
			if ("rain".equals(mType)) {
				mEditText.setHint(R.string.setting_notify_rain);
			} else {
				mEditText.setHint(R.string.setting_notify_snow);
			}
		}

		mBackImageView = (ImageView) findViewById(R.id.back_image);
		mBackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				try {
					if (mEditText != null) {
						String editValue = mEditText.getText().toString();
						if (TextUtils.isEmpty(editValue)) {
							try {
								editValue = mEditText.getHint().toString();
							} catch (Exception e) {
								e.printStackTrace();
							}

							mIntent.putExtra("tipResult", editValue);
							setResult(RESULT_OK, mIntent);
						} else {
							mIntent.putExtra("tipResult", editValue);
							setResult(RESULT_OK, mIntent);
							// Only "rain" and "snow" are stored; any other type still returns the
							// text but saves nothing.
							if ("rain".equals(mType)) {
								DbManager.getInstance(WeatherNotifyActivity.this).updateSetValue("notify_rain", editValue);
							} else if ("snow".equals(mType)) {
								DbManager.getInstance(WeatherNotifyActivity.this).updateSetValue("notify_snow", editValue);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				WeatherNotifyActivity.this.finish();

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mIntent = new Intent();
			String editValue = mEditText.getText().toString();
			// When the hint is also empty, the default string for the type is returned instead,
			// which the back image path does not do.
			if (TextUtils.isEmpty(editValue)) {
				if (!TextUtils.isEmpty(mEditText.getHint())) {
					editValue = (String) mEditText.getHint().toString();
				} else if ("rain".equals(mType)) {
					editValue = getString(R.string.setting_notify_rain);
				} else {
					editValue = getString(R.string.setting_notify_snow);
				}

				mIntent.putExtra("tipResult", editValue);
				setResult(RESULT_OK, mIntent);
			} else {
				mIntent.putExtra("tipResult", editValue);
				setResult(RESULT_OK, mIntent);
				if ("rain".equals(mType)) {
					DbManager.getInstance(this).updateSetValue("notify_rain", editValue);
				} else if ("snow".equals(mType)) {
					DbManager.getInstance(this).updateSetValue("notify_snow", editValue);
				}
			}
			// The result is set before finishing so that the caller receives it.
			WeatherNotifyActivity.this.finish();
		}
		// Passes the key on to the default handling after finishing, so other keys behave as
		// usual.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String result = "";
		// Runs after onCreate, so stored text wins over the tip extra as the hint.
		if ("rain".equals(mType)) {
			result = DbManager.getInstance(WeatherNotifyActivity.this).getSetValue("notify_rain");
		} else if ("snow".equals(mType)) {
			result = DbManager.getInstance(WeatherNotifyActivity.this).getSetValue("notify_snow");
		}
		if (!TextUtils.isEmpty(result)) {
			mEditText.setHint(result);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
