/*
 * Lists weather warnings, each row showing a title, detail text, a level icon and a time. onCreate
 * takes the list first from the CityWeatherInfoBean passed in the intent. When opened from a
 * notification, it uses all stored warnings instead. If the list is still empty, it asks DbManager
 * for the passed city id's warnings, or for all warnings when no id was given. WarningAdapter then
 * binds one WarningBean per row.
 */
package com.selrelia.android.weather.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.WarningBean;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.WeatherUtils;

import java.util.ArrayList;

public class WarningActivity extends Activity {

	ListView mListView;
	WarningAdapter mWarningAdapter;
	ArrayList<WarningBean> mWarningBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning_layout);

		String cityId = "";
		Intent mIntent = getIntent();
		if (mIntent != null) {
			CityWeatherInfoBean bean = (CityWeatherInfoBean) mIntent.getSerializableExtra("cityWeatherBean");
			if (bean != null) {
				mWarningBeans = bean.getmWarningBeans();
			}
			cityId = mIntent.getStringExtra("cityid");

			// The notification flag replaces any warnings taken from the bean with every stored
			// warning.
			boolean isFromNotification = mIntent.getBooleanExtra("isFromNotifiction", false);
			if (isFromNotification) {
				mWarningBeans = DbManager.getInstance(WarningActivity.this).getAllWarning();
			}
		}
		// An empty or missing list falls back to the database, and a city id narrows it to that
		// city.
		if (mWarningBeans == null || mWarningBeans.size() <= 0) {
			if (!TextUtils.isEmpty(cityId)) {
				mWarningBeans = DbManager.getInstance(WarningActivity.this).getWarning(cityId);
			} else {
				mWarningBeans = DbManager.getInstance(WarningActivity.this).getAllWarning();
				// With no city and no stored warnings at all, the method returns here, before the
				// list adapter and the back button listener are set.
				if (mWarningBeans == null || mWarningBeans.size() <= 0) {
					return;
				}
			}
		}

		mListView = (ListView) findViewById(R.id.warning_list);
		mWarningAdapter = new WarningAdapter(this);
		mWarningAdapter.setWarningBeans(mWarningBeans);
		mListView.setAdapter(mWarningAdapter);

		ImageView mBackImageView = (ImageView) findViewById(R.id.back_image);
		mBackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WarningActivity.this.finish();
			}
		});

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
	}

	class WarningAdapter extends BaseAdapter {

		private ArrayList<WarningBean> warningBeans = new ArrayList<WarningBean>();
		private Context context;

		public WarningAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Holds the given list itself rather than a copy, so getCount and getView read whatever
		 * that list contains.
		 */
		public void setWarningBeans(ArrayList<WarningBean> warningBeans) {
			this.warningBeans = warningBeans;
		}

		@Override
		public int getCount() {
			return warningBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return warningBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = View.inflate(context, R.layout.warning_detail_item, null);
			}
			// A recycled row is reused as is. The catch keeps a bad bean from stopping the list,
			// and any field not reached keeps the recycled row's earlier content.
			try {
				WarningBean bean = warningBeans.get(position);

				TextView mTileView = (TextView) view.findViewById(R.id.warn_detail_title);
				mTileView.setText(bean.getWarning_title());

				TextView mDetial = (TextView) view.findViewById(R.id.warning_detail_content);
				mDetial.setText(bean.getWarning_detail());

				ImageView mImageView = (ImageView) view.findViewById(R.id.warn_detail_icon);
				// WeatherUtils turns the warning level into a drawable resource before it is
				// shown.
				int warnIcon = WeatherUtils.getWarningIconID(bean.getWarning_level());
				mImageView.setImageResource(warnIcon);

				TextView mTimeView = (TextView) view.findViewById(R.id.warn_detail_date);
				mTimeView.setText(bean.getWarning_time());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

	}

}
