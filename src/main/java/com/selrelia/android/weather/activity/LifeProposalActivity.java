/*
 * Shows one life-advice entry passed in by Intent and lets the user share it. onCreate reads the
 * ExpBean, its category index and the city weather extras, closes at once if the bean is missing,
 * and fills in the title, time, note and level text. getExpLevelDesc turns the category index and
 * the bean's level into a line from a string array. Sharing builds a text message containing the
 * same level text and tries a screenshot share before falling back to a plain text chooser.
 */
package com.selrelia.android.weather.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.ExpBean;
import com.selrelia.android.weather.utils.CaptureScreenUtils;
import com.selrelia.android.weather.utils.DateUtils;

/**
 * 生活建议详情页面
 */
public class LifeProposalActivity extends Activity {
	TextView mTitleText ;
	TextView mTimeText ;
	TextView mLevelText ;
	TextView mDescText ;
	/**
	 * Filled from string resources by getLifeProposalMessage on each share.
	 */
	public String STRING_dou = "";
	public String STRING_ju = "";
	CityWeatherInfoBean mCityweather;
	
	ImageView mBackImageView;
	
	ImageView mShareImageView;
	ExpBean mExpBean;
	/**
	 * Set by getExpLevelDesc and kept between calls.
	 */
	String[] mTempArray;

	/**
	 * Stays at -1 when the Intent has no index extra, which selects no level array.
	 */
	int mIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_proposal_detail);
		mBackImageView = (ImageView)findViewById(R.id.back_image);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mTitleText = (TextView) findViewById(R.id.life_proposal_detail_title);
		mTimeText = (TextView) findViewById(R.id.life_proposal_detail_time);
		mLevelText = (TextView) findViewById(R.id.life_proposal_detail_level);
		mDescText = (TextView) findViewById(R.id.life_proposal_detail_desc);
		mShareImageView = (ImageView) findViewById(R.id.share_image);
		// 从intent中取数据
		Intent mIntent = getIntent();
		if (mIntent != null) {
			mExpBean = (ExpBean) mIntent.getSerializableExtra("life_proposal");
			mIndex = mIntent.getIntExtra("index", -1);
			mCityweather = (CityWeatherInfoBean) mIntent.getSerializableExtra("city_weather");
		}

		// finish is followed by return, so nothing below dereferences a null bean.
		if (mExpBean == null) {
			// 数据为空，无需使用
			finish();
			return;
		}
		mShareImageView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				shareMessage(LifeProposalActivity.this);
			}
		});

		mTitleText.setText(mExpBean.getExp_name());
		try {
			// The time is stored as a millisecond count in a string; a non-numeric value is logged
			// and leaves the time view untouched.
			long time = Long.parseLong(mExpBean.getExp_time());
			mTimeText.setText(DateUtils.getDateAndWeekByMillisecond2(time));
		} catch (NumberFormatException e) {
			e.printStackTrace(); 
		}
		mDescText.setText(mExpBean.getExp_note());
		// 拼接建议的等级，开始拼接
		mLevelText.setText(getExpLevelDesc());
	}
	
	/**
	 * Index 0 to 6 picks the array; any other index leaves mTempArray as it was. Level is
	 * one-based: index 1 with level 3 returns the third entry of the cold array. A non-numeric or
	 * out-of-range level is caught and yields an empty string.
	 */
	private String getExpLevelDesc() {
		String result = "";
		if (mIndex >= 0) {
			switch (mIndex) {
			case 0:/* 穿衣 */
				mTempArray = getResources().getStringArray(R.array.life_proposal_ware);
				break;
			case 1:/* 感冒 */
				mTempArray = getResources().getStringArray(R.array.life_proposal_cold);
				break;
			case 2:/* 洗车 */
				mTempArray = getResources().getStringArray(R.array.life_proposal_wash_car);
				break;
			case 3:/* 紫外线  */
				mTempArray = getResources().getStringArray(R.array.life_proposal_ultravioletrays);
				break;
			case 4:/* 旅游 */
				mTempArray = getResources().getStringArray(R.array.life_proposal_tour);
				break;
			case 5:/* 化妆 */
				mTempArray = getResources().getStringArray(R.array.life_proposal_makeup);
				break;
			case 6:/* 运动 */
				mTempArray = getResources().getStringArray(R.array.life_proposal_sport);
				break;
			default:
				break;
			}
		}
		try {
			if (mTempArray != null && mTempArray.length > 0) {
				int mLevel = Integer.parseInt(mExpBean.getExp_level());
				result = mTempArray[mLevel - 1];
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Shares a screenshot titled with the activity title. Any exception, or a context that is not
	 * an Activity, falls back to a plain text share.
	 */
	private void shareMessage(Context context)
    {	
    	if (context instanceof Activity) {
    		try {

    			Activity activity = (Activity)context;
                String name = (String) ((Activity) context).getTitle();

    			CaptureScreenUtils.takeWholeScreenShotToShare(context, activity,
    							(String)name, null, getLifeProposalMessage(context));

    		} catch (Exception e) {
    			e.printStackTrace();
    			shareTextMessage(context);
    		}
    	}else {
    		shareTextMessage(context);
    	}
    }	
	
	/**
	 * Sends the same message text through a chooser titled with the activity title; failures are
	 * only logged.
	 */
	private void shareTextMessage(Context context) {
		try {
			Intent mIntent = new Intent(Intent.ACTION_SEND);
	        mIntent.setType("text/plain");
	        mIntent.putExtra(Intent.EXTRA_TEXT, getLifeProposalMessage(context));
	        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(Intent.createChooser(mIntent, getTitle()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void shareLifeMessage(Context context)
    {
    	try {
    		Intent mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.setType("text/plain");
            mIntent.putExtra(Intent.EXTRA_TEXT, getLifeProposalMessage(context));
            mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		startActivity(Intent.createChooser(mIntent, getTitle()));
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Assembles the share text from fixed string resources around today's month and day, city
	 * name, advice name, level text and note, separated by the dou resource, and ends it with a
	 * fixed trailing string.
	 */
	private String getLifeProposalMessage(Context context){
		STRING_dou = context.getString(R.string.common_string_dou);
		STRING_ju = context.getString(R.string.common_string_ju);
		StringBuffer buffer = new StringBuffer();
		buffer.append(context.getString(R.string.share_proposal_message_1)).append(DateUtils.getCurrentMonthAndDay()).append(STRING_dou)
		.append(mCityweather.getmCityName()).append(mExpBean.getExp_name()).append(context.getString(R.string.share_proposal_message_2)).append(getExpLevelDesc())
		.append(STRING_dou).append(mExpBean.getExp_note()).append(context.getString(R.string.share_proposal_message_3));
		buffer.append("http://download.example/weather?channel=01001");
		return buffer.toString();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
