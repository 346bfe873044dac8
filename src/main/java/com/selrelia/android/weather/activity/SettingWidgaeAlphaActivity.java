/*
 * Controls the home-screen widget background. A switch chooses between the transparent skin and
 * the city skin, and a seek bar sets the strength of the transparent background's mask. Both
 * settings are saved through SkinUtils, and each change is broadcast with the
 * WIDGET_BACKGROUND_STYLE_CHANGE action, carrying an alpha value and the skin name. onCreate
 * restores the switch, the seek bar and its percentage label from the saved skin and progress
 * before it attaches the listeners.
 */
package com.selrelia.android.weather.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.widget.util.SkinUtils;

public class SettingWidgaeAlphaActivity extends Activity {

	ImageView mBackImageView;
	TextView mUpdateTextView;
	TextView mAlphaTextView;
	CheckBox mUpdateCheckBox;
	LinearLayout mSeekLayout;
	SeekBar mSeekBar;
	private final int TIME_DIALOG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_widget_alpha);

		mBackImageView = (ImageView) findViewById(R.id.back_image);
		mBackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingWidgaeAlphaActivity.this.finish();

			}
		});
		mUpdateTextView = (TextView) findViewById(R.id.setting_widget_alpha_name);
		mAlphaTextView = (TextView) findViewById(R.id.setting_alpha_result);
		mUpdateCheckBox = (CheckBox) findViewById(R.id.setting_widget_alpha_switch);

		// The switch is restored before its listener is attached below, so setting it here saves
		// nothing and sends no broadcast. After an empty skin is reset, the switch keeps the
		// layout's default state.
		String theme = SkinUtils.getCurrentBackground(SettingWidgaeAlphaActivity.this);
		Log.d("zy", " skinName = " + theme);
		if (theme == null || "".equals(theme)) { // 如果获取的皮肤为空，重设为城市天气
			SkinUtils.saveCurrentBackground(SettingWidgaeAlphaActivity.this, "widget_skin_city");// 保存当前皮肤
			SkinUtils.saveBackgroundAlpha(SettingWidgaeAlphaActivity.this, 8); // 遮罩透明度恢复默认值
		} else if ("widget_skin_transparent".equals(theme)) {
			mUpdateCheckBox.setChecked(true);
		} else {
			mUpdateCheckBox.setChecked(false);
		}

		mSeekLayout = (LinearLayout) findViewById(R.id.setting_widget_alpha_seek_layout);
		if (mUpdateCheckBox.isChecked()) {
			mSeekLayout.setVisibility(View.VISIBLE);
		} else {
			mSeekLayout.setVisibility(View.INVISIBLE);
		}

		mSeekBar = (SeekBar) findViewById(R.id.seek);

		int progress = SkinUtils.getBackgroundAlpha(SettingWidgaeAlphaActivity.this);
		Log.d("zy", " progress = " + progress);
		mSeekBar.setProgress(progress);
		// The label shows progress times ten as a percent, so a stored progress of 8 reads 80%.
		mAlphaTextView.setText((progress * 10) + "%");
		mUpdateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				try {
					if (isChecked) {

						SkinUtils.saveCurrentBackground(SettingWidgaeAlphaActivity.this, "widget_skin_transparent");// 保存当前皮肤

						// 发送广播
						Intent mIntent = new Intent("android.intent.action.WIDGET_BACKGROUND_STYLE_CHANGE");
						// Rebroadcasts with the alpha derived from the stored progress, so the
						// widget keeps its current level when the transparent skin is chosen.
						int progress = SkinUtils.getBackgroundAlpha(SettingWidgaeAlphaActivity.this);
						int alpha = SkinUtils.getAlphaByProgress(progress);
						mIntent.putExtra("alpha", alpha);
						mIntent.putExtra("skin", "widget_skin_transparent");
						sendBroadcast(mIntent);

						mSeekLayout.setVisibility(View.VISIBLE);

					} else {
						SkinUtils.saveCurrentBackground(SettingWidgaeAlphaActivity.this, "widget_skin_city");// 保存当前皮肤

						// 发送广播
						Intent mIntent = new Intent("android.intent.action.WIDGET_BACKGROUND_STYLE_CHANGE");
						int progress = SkinUtils.getBackgroundAlpha(SettingWidgaeAlphaActivity.this);
						int alpha = SkinUtils.getAlphaByProgress(progress);
						mIntent.putExtra("alpha", alpha);
						mIntent.putExtra("skin", "widget_skin_city");
						sendBroadcast(mIntent);

						mSeekLayout.setVisibility(View.GONE);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				float seek = seekBar.getProgress();
				// Progress from 0 to 10 maps linearly onto 76 to 255, and the alpha sent is what
				// remains of 255. Progress 0 sends 179. Progress 5 gives 165.5, truncated to 165,
				// and sends 90. Progress 10 sends 0. Dividing a float keeps the fraction until the
				// cast.
				int tmpAlpha = (int) (seek / 10 * 179 + 76);
				int alpha = 255 - tmpAlpha;

				// 存储当前值
				SkinUtils.saveBackgroundAlpha(SettingWidgaeAlphaActivity.this, (int) seek);
				Intent mIntent = new Intent("android.intent.action.WIDGET_BACKGROUND_STYLE_CHANGE");
				mIntent.putExtra("alpha", alpha);
				mIntent.putExtra("skin", "widget_skin_transparent");
				sendBroadcast(mIntent);

				int alp =  SkinUtils.getAlphaByProgress((int) seek);
				Log.d("zy", "alpha => " + alp + "--" + alpha);
				Log.d("zy", " alphaValue = " + alp + " progress = " + seek);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				mAlphaTextView.setText((progress * 10) + "%");
			}

			// Updates the label on every change while dragging; saving and broadcasting wait for
			// the release in onStopTrackingTouch.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mAlphaTextView.setText((progress * 10) + "%");
			}
		});

	}

}
