/*
 * Shows air-quality figures for one city and lets the user share them. onCreate takes a
 * CityWeatherInfoBean from the "cityWeatherBean" Intent extra and, only when it carries a PmBean,
 * looks up the views and wires the back and share buttons. onResume then fills those views from
 * the PmBean. Sharing first tries a screenshot share through CaptureScreenUtils with text from
 * getPmMessage, and falls back to a plain-text chooser if that throws.
 */
package com.selrelia.android.weather.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.PmBean;
import com.selrelia.android.weather.utils.CaptureScreenUtils;
import com.selrelia.android.weather.utils.DateUtils;
import com.selrelia.android.weather.utils.WeatherUtils;

/**
 * 空气质量详细 分享
 */
public class PmActivity extends Activity {

	ImageView mBackImageView;
	ImageView mShareImageView;
	TextView mAqiTextView; // 空气质量值
	TextView mCityTextView; // 城市 ，地点 
	TextView mAqiDescTextView; // 带PM2.5的描述
	TextView mPM10TextView; // pm10 
	TextView mPM25TextView; // pm2.5
	TextView mNO2TextView;
	TextView mSO2TextView;
	ImageView mPmBackground ;
	
	TextView mEffecTextView ; // 影响
	TextView mAdviceTextView ; // 建议
	
	String[] mEffects;
	String[] mAdvices;
	
	CityWeatherInfoBean cityWeather;
	PmBean mPmBean;
	/**
	 * Separators read from string resources each time getPmMessage runs; they hold empty strings
	 * until then.
	 */
	public String STRING_dou = "";
	public String STRING_ju = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pm_layout);

		Intent mIntent = getIntent();
		// Without the extra or its PmBean, mPmBean stays null and none of the views below are
		// looked up.
		if (mIntent != null) {
			cityWeather = (CityWeatherInfoBean) mIntent.getSerializableExtra("cityWeatherBean");
			if (cityWeather != null) {
				mPmBean = cityWeather.getmPmBean();
			}
		}
		if (mPmBean != null) {
			mBackImageView = (ImageView) findViewById(R.id.back_image);

			mBackImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						finish();

					}

				});
			mPmBackground = (ImageView) findViewById(R.id.aqi_detail_bg);
			
			// onResume indexes both arrays by AQI level minus one when the bean has no effect or
			// advice text of its own.
			mEffects = getResources().getStringArray(R.array.aqi_effect);
			mAdvices = getResources().getStringArray(R.array.aqi_advice);
			
			mShareImageView = (ImageView) findViewById(R.id.share_image);
			mShareImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareMessage(PmActivity.this);
					}
				});
			mAqiTextView = (TextView) findViewById(R.id.aqi_detail_aqi);

			mCityTextView = (TextView) findViewById(R.id.aqi_detail_city);

			mAqiDescTextView = (TextView) findViewById(R.id.aqi_detail_desc);

			mPM10TextView = (TextView) findViewById(R.id.aqi_parm4_data);
			mPM25TextView = (TextView) findViewById(R.id.aqi_parm3_data);
			mNO2TextView = (TextView) findViewById(R.id.aqi_parm2_data);
			mSO2TextView = (TextView) findViewById(R.id.aqi_parm1_data);
			
			mEffecTextView = (TextView) findViewById(R.id.aqi_detail_effect_content);
			mAdviceTextView = (TextView) findViewById(R.id.aqi_detail_advice_content);
		}
	}

	
	private void shareMessage(Context context) {
		// The title is cast to String; if it is some other CharSequence, the resulting
		// ClassCastException is caught like any other failure of the screenshot share and the
		// plain-text share is used instead.
		if (context instanceof Activity) {
			try {
				Activity activity = (Activity) context;
				CaptureScreenUtils.takeScreenShotToShare(context, activity, (String) ((Activity)context).getTitle(),null,getPmMessage(context));
			} catch (Exception e) {
				e.printStackTrace();
				shareTextMessage(context);
			}
		} else {
			shareTextMessage(context);
		}
	}
	
	private void shareTextMessage(Context context) {
		try {
			// Builds an ACTION_SEND intent that carries only the message text and shows it through
			// a chooser titled with the activity title.
			Intent mIntent = new Intent(Intent.ACTION_SEND);
			mIntent.setType("text/plain");
			mIntent.putExtra(Intent.EXTRA_TEXT, getPmMessage(context));
			mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(Intent.createChooser(mIntent, getTitle()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void shareAqiMessage(Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getPmMessage(context));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(Intent.createChooser(intent, getTitle()));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Assembles the share text from string resources, today's month and day, the city name, the
	 * guard text, the AQI value and the level's effect text. It reads cityWeather and mPmBean
	 * without null checks, which holds because the share button is wired only when mPmBean was
	 * set.
	 */
	private String getPmMessage(Context context){
		STRING_dou = context.getString(R.string.common_string_dou);
		STRING_ju = context.getString(R.string.common_string_ju);
		StringBuffer buffer = new StringBuffer();
		buffer.append(context.getString(R.string.share_pm_message_1));
		buffer.append(DateUtils.getCurrentMonthAndDay()).append(STRING_dou).append(cityWeather.getmCityName()).append(STRING_dou);
		buffer.append(context.getString(R.string.share_pm_message_2)).append(mPmBean.getPm_guard()).append(context.getString(R.string.share_pm_message_3)).append(mPmBean.getPm_aqi()).append(STRING_ju);
		buffer.append(WeatherUtils.getPMEffection(context, mPmBean.getPm_lv()));
		buffer.append(context.getString(R.string.share_pm_message_4));
		buffer.append("http://app.example/download/weather?channel=01001");
		return buffer.toString();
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
			
			// Stays -1 when pm_lv does not parse as an integer, which skips both array fallbacks
			// below; a level of 0 is skipped too, since only values above 0 are used.
			int guardIndex = -1;

			// When onCreate found no PmBean, the view fields are null, so this first call throws
			// and the outer catch leaves the screen unfilled.
			mAqiTextView.setText(mPmBean.getPm_aqi());
			
			mCityTextView.setText(cityWeather.getmCityName());
			
			mAqiDescTextView.setText(mPmBean.getPm_guard());

			mPM10TextView.setText(mPmBean.getPm_10());

			mPM25TextView.setText(mPmBean.getPm_2());

			mNO2TextView.setText(mPmBean.getPm_no2());

			mSO2TextView.setText(mPmBean.getPm_so2());
			try {
			   guardIndex = Integer.parseInt(mPmBean.getPm_lv());
			}catch (Exception e){
				e.printStackTrace();
			}
			
			// 影响
			if (!TextUtils.isEmpty(mPmBean.getPm_extend1()) && !"extend1".equals(mPmBean.getPm_extend1())) {
				// The bean's own effect text is used unless it is empty or the literal "extend1";
				// otherwise the level picks a row, so pm_lv "3" gives guardIndex 3 and
				// mEffects[2].
				mEffecTextView.setText(mPmBean.getPm_extend1());
			}else if (guardIndex > 0){
				// 没有值，根据等级映射
				mEffecTextView.setText(mEffects[guardIndex - 1]);
			}


			// 建议
			if (!TextUtils.isEmpty(mPmBean.getPm_extend2()) && !"extend2".equals(mPmBean.getPm_extend2())) {
				// Advice follows the same rule: any non-empty text other than "extend2" is shown
				// as it is, otherwise mAdvices[guardIndex - 1].
				mAdviceTextView.setText(mPmBean.getPm_extend2());
			}else if (guardIndex > 0){
				// 没有值，根据等级映射
				mAdviceTextView.setText(mAdvices[guardIndex - 1]);
			}
			
			// 背景
			mPmBackground.setBackgroundResource(WeatherUtils.getPMBackgroundID(mPmBean.getPm_lv()));

		} catch (Exception e) {

			e.printStackTrace();

		}

	}
}
