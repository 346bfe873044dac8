/*
 * Shows the version settings layout; its only behavior is that tapping the back image closes the
 * screen.
 */
package com.selrelia.android.weather.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelia.android.weather.R;

public class SettingVersionActivity extends Activity {

	ImageView mBackImageView;
	ListView mListView;
	TextView mUpdateTextView;
	private TextView versionInfoTitle;
	CheckBox mUpdateCheckBox;
	private TextView versionStudio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_version);

		mBackImageView = (ImageView) findViewById(R.id.back_image);
		mBackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing returns to whichever screen started this one, with no result set.
				SettingVersionActivity.this.finish();

			}
		});

	}

}
