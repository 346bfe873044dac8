/*
 * Lists weather themes in an adapter view and lets the user pick one. getView reuses rows through
 * a ThemeHolder stored as the view tag. It binds the hot badge, name, rating, user count and state
 * button of the theme at that position, and queues the icon with the image fetcher when one is
 * set. Clicking the button of a theme that is not in use marks it as the only using theme in the
 * list and stores its id under the using_theme setting.
 */
package com.selrelia.android.weather.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.bean.ThemeBean;
import com.selrelia.android.weather.lru.ImageFetcher;
import com.selrelia.android.weather.operation.WeatherInfoRequest;
import com.selrelia.android.weather.provider.DbManager;

import java.util.ArrayList;

public class WeatherThemeAdapter extends BaseAdapter{
	
	/**
	 * Used to inflate rows, read strings and reach DbManager; set only by the constructor.
	 */
	Context context;
	ArrayList<ThemeBean> mThemes;
	/**
	 * Holder of the row bound last; each getView call overwrites it, so the click listener relies
	 * on the final position and theme instead.
	 */
	ThemeHolder viewHolder;
	ImageFetcher mImageFetcher;
	

	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		this.mImageFetcher = imageFetcher;
	}

	public ArrayList<ThemeBean> getmThemes() {
		return mThemes;
	}

	public void setmThemes(ArrayList<ThemeBean> mThemes) {
		this.mThemes = mThemes;
	}

	/**
	 * The list must be non-null before the adapter is asked for its count.
	 */
	public int getCount() {
		return this.mThemes.size();
	}

	public Object getItem(int position) {
		return mThemes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		final ThemeBean mCurrentTheme = mThemes.get(position);
		
		View view;
		if(convertView!=null){
			view = convertView;
			viewHolder = (ThemeHolder) view.getTag();
			viewHolder.mThemeTitle.setText("Lucky");
		}else{
			view = View.inflate(context, R.layout.weather_theme_item, null);
			viewHolder = new ThemeHolder();
			viewHolder.mThemeHot = (ImageView) view.findViewById(R.id.weather_theme_item_hot);
			viewHolder.mThemeIcon = (ImageView) view.findViewById(R.id.weather_theme_item_photo);
			viewHolder.mThemeRatingBar = (RatingBar) view.findViewById(R.id.weather_theme_item_rating);
			viewHolder.mThemeState = (Button) view.findViewById(R.id.weather_theme_item_state);
			viewHolder.mThemeTitle = (TextView) view.findViewById(R.id.weather_theme_item_name);
			viewHolder.mThemeUsing = (TextView) view.findViewById(R.id.weather_theme_item_user);
			
			view.setTag(viewHolder);
		}
		
		// Only the exact string "1" shows the badge; null or any other value hides it.
		if ("1".equals(mCurrentTheme.getmHot())) {
			viewHolder.mThemeHot.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mThemeHot.setVisibility(View.GONE);
		}
		viewHolder.mThemeTitle.setText(mCurrentTheme.getmThemeName());
		// Fallback rating: Float.parseFloat throws NumberFormatException for text like "abc" and
		// NullPointerException for null, both caught here, so the bar shows 4.0; "3.5" gives 3.5.
		float rankFloat = 4.0f;
		try {
			rankFloat = Float.parseFloat(mCurrentTheme.getmRank());
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		viewHolder.mThemeRatingBar.setRating(rankFloat);
		viewHolder.mThemeUsing.setText(mCurrentTheme.getmUser()+ context.getString(R.string.theme_using));
		if (mCurrentTheme.ismUsingState()) {
			viewHolder.mThemeState.setText(R.string.weather_theme_using);
			viewHolder.mThemeState.setBackgroundResource(R.drawable.weather_theme_using_selector);
		} else {
			viewHolder.mThemeState.setText(R.string.weather_theme_use);
			viewHolder.mThemeState.setBackgroundResource(R.drawable.weather_theme_to_use_selector);
		}
		// A recycled row keeps the listener of its previous theme, so rows already in use clear it
		// explicitly.
		if (!mCurrentTheme.ismUsingState()) {
			viewHolder.mThemeState.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// All entries are reset to "0" before the clicked one gets "1", which leaves
					// at most one theme marked as using.
					for (int i = 0 ; i < mThemes.size();i++) {
						mThemes.get(i).setUsing("0");
					}
					mThemes.get(position).setUsing("1");
					DbManager mManager = (DbManager) DbManager.getInstance(context);
					mManager.updateSetValue("using_theme", mCurrentTheme.getmThemeId());
					WeatherInfoRequest request = new WeatherInfoRequest(context);
				}
		    });
		} else {
			viewHolder.mThemeState.setOnClickListener(null);
		}
		// Icon loading is skipped when no fetcher is set or the theme has no URL.
		if (mImageFetcher != null && !TextUtils.isEmpty(mCurrentTheme.getmUrl())) {
			mImageFetcher.addTask(viewHolder.mThemeIcon, mCurrentTheme.getmUrl());
		}
		return view;
	}
	
	public WeatherThemeAdapter(Context context,ArrayList<ThemeBean> themeBean) {
		super();
		this.context = context;
		this.mThemes =themeBean;
	}

	class ThemeHolder {
		public ImageView mThemeHot;
		public ImageView mThemeIcon;
		public RatingBar mThemeRatingBar;
		public Button mThemeState;
		public TextView mThemeTitle;
		public TextView mThemeUsing;
	}
}
