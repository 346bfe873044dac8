/*
 * Caches references to the views of one weather page so callers can fill them without repeating
 * lookups. A caller creates the holder, calls initialHolder with the inflated page view, and uses
 * the returned instance; every public field stays null until that call. Top-level views are looked
 * up directly in the page. Per-slot children are looked up inside their numbered container,
 * because the seven containers reuse the same child ids. Fields that end in the same number, from
 * 1 to 7, are filled from views with the matching suffix or from the matching container.
 */
package com.selrelia.android.weather.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelia.android.weather.R;

/**
 * Plain container of public view references whose only behaviour is the lookup in initialHolder;
 * it keeps no reference to the page view itself.
 */
public class WeatherListHolder {
	/**
	 * Header views of the forecast section; the empty-data text is the view with the
	 * weather_forecast_outdated id.
	 */
	public RelativeLayout forecastLayout;
	public RelativeLayout weekLayout;
	public TextView mEmptyDataText;
	public WeatherTypefacedTextView week;

	/**
	 * Seven row containers, each of which must exist in the page because the week labels are
	 * searched inside them; a missing container leaves null here and makes the nested lookup throw
	 * NullPointerException.
	 */
	public LinearLayout day1;
	public LinearLayout day2;
	public LinearLayout day3;
	public LinearLayout day4;
	public LinearLayout day5;
	public LinearLayout day6;
	public LinearLayout day7;

	/**
	 * Week label of each row, all bound to the same child id forecast_weather_week inside
	 * different containers.
	 */
	public TextView mWeek1;
	public TextView mWeek2;
	public TextView mWeek3;
	public TextView mWeek4;
	public TextView mWeek5;
	public TextView mWeek6;
	public TextView mWeek7;

	public RelativeLayout trendLayout;
	public WeatherTypefacedTextView trend;
	
	/**
	 * Per-slot labels of the trend section; trendWeekN is bound to the trend_weather_date_N view
	 * and trendDateN to the trend_weather_day_N view, so writes follow those view ids, not the
	 * field names.
	 */
	public TextView trendWeek1;
	public TextView trendDate1;
	public TextView trendWeek2;
	public TextView trendDate2;
	public TextView trendWeek3;
	public TextView trendDate3;
	public TextView trendWeek4;
	public TextView trendDate4;
	public TextView trendWeek5;
	public TextView trendDate5;
	public TextView trendWeek6;
	public TextView trendDate6;
	public TextView trendWeek7;
	public TextView trendDate7;

	/**
	 * Wind text for each trend slot, found by the ids trend_weather_wind_1 to trend_weather_wind_7
	 * directly in the page.
	 */
	public TextView mWind1;
	public TextView mWind2;
	public TextView mWind3;
	public TextView mWind4;
	public TextView mWind5;
	public TextView mWind6;
	public TextView mWind7;

	/**
	 * Degree text per slot, paired with the wind text of the same number.
	 */
	public TextView mWinddegree1;
	public TextView mWinddegree2;
	public TextView mWinddegree3;
	public TextView mWinddegree4;
	public TextView mWinddegree5;
	public TextView mWinddegree6;
	public TextView mWinddegree7;
	
	/**
	 * Custom view found under trend_weather_view; the cast is unchecked at compile time, so the
	 * layout must declare that class there or initialHolder fails with ClassCastException.
	 */
	public WeatherTrendView mTrendView;

	
	
	public ImageView imageView;
    public TextView mVisibilityTextView;
	public TextView mHumidityTextView;

	public TextView mFeelTextView;
	
	public TextView mWindSpeedTextView;
	public TextView mWindVaneTextView;
	public RelativeLayout mLifeLayout;

	/**
	 * Seven precipitation row containers; like the day rows, each must be present because the four
	 * child groups below are found inside them.
	 */
	public RelativeLayout precp1;
	public RelativeLayout precp2;
	public RelativeLayout precp3;
	public RelativeLayout precp4;
	public RelativeLayout precp5;
	public RelativeLayout precp6;
	public RelativeLayout precp7;
	
	/**
	 * Icon of each precipitation row, one per slot, found through the prec_icon id that every row
	 * shares.
	 */
	public ImageView mPreImg1;
	public ImageView mPreImg2;
	public ImageView mPreImg3;
	public ImageView mPreImg4;
	public ImageView mPreImg5;
	public ImageView mPreImg6;
	public ImageView mPreImg7;
	
	public TextView mPreNameText1;
	public TextView mPreNameText2;
	public TextView mPreNameText3;
	public TextView mPreNameText4;
	public TextView mPreNameText5;
	public TextView mPreNameText6;
	public TextView mPreNameText7;
	
	public ImageView mPreToImg1;
	public ImageView mPreToImg2;
	public ImageView mPreToImg3;
	public ImageView mPreToImg4;
	public ImageView mPreToImg5;
	public ImageView mPreToImg6;
	public ImageView mPreToImg7;
	
	public TextView mPreContentText1;
	public TextView mPreContentText2;
	public TextView mPreContentText3;
	public TextView mPreContentText4;
	public TextView mPreContentText5;
	public TextView mPreContentText6;
	public TextView mPreContentText7;
	
	/**
	 * Fills every field from contentView and returns this so the call can be chained onto
	 * construction. Lookups are plain findViewById calls, so a missing top-level id leaves its
	 * field null, while each cast throws ClassCastException if the layout uses a different view
	 * class at that id.
	 */
	public WeatherListHolder initialHolder(View contentView,String cityID,int index) {
		forecastLayout = (RelativeLayout) contentView.findViewById(R.id.forecast_layout);
		
		weekLayout = (RelativeLayout) contentView.findViewById(R.id.forecast_label_week_layout);
		mEmptyDataText = (TextView) contentView.findViewById(R.id.weather_forecast_outdated);
		
		week = (WeatherTypefacedTextView) contentView.findViewById(R.id.forecast_label_week);
		
		// The containers are resolved before the nested lookups that follow, since those need them
		// non-null.
		day1 = (LinearLayout) contentView.findViewById(R.id.day1);
		day2 = (LinearLayout) contentView.findViewById(R.id.day2);
		day3 = (LinearLayout) contentView.findViewById(R.id.day3);
		day4 = (LinearLayout) contentView.findViewById(R.id.day4);
		day5 = (LinearLayout) contentView.findViewById(R.id.day5);
		day6 = (LinearLayout) contentView.findViewById(R.id.day6);
		day7 = (LinearLayout) contentView.findViewById(R.id.day7);
		// Scoped to day1 because every row carries a child with forecast_weather_week; searching
		// contentView instead would return a single match for all seven fields.
		mWeek1=(TextView) day1.findViewById(R.id.forecast_weather_week);
		
		
		
		mWeek2=(TextView) day2.findViewById(R.id.forecast_weather_week);

		
		
		mWeek3=(TextView) day3.findViewById(R.id.forecast_weather_week);
		
		mWeek4=(TextView) day4.findViewById(R.id.forecast_weather_week);
		

		mWeek5=(TextView) day5.findViewById(R.id.forecast_weather_week);

		
		mWeek6=(TextView) day6.findViewById(R.id.forecast_weather_week);

		mWeek7 =(TextView) day7.findViewById(R.id.forecast_weather_week);
		
		trendLayout = (RelativeLayout) contentView.findViewById(R.id.forecast_label_trend_layout);
		mEmptyDataText = (TextView) contentView.findViewById(R.id.weather_forecast_outdated);
		trend = (WeatherTypefacedTextView) contentView.findViewById(R.id.forecast_label_trend);
		
		// Each trend slot has two labels found directly in the page, because these ids carry a
		// per-slot suffix and are unique.
		trendWeek1 = (TextView) contentView.findViewById(R.id.trend_weather_date_1);
		trendDate1 = (TextView) contentView.findViewById(R.id.trend_weather_day_1);
		trendWeek2 = (TextView) contentView.findViewById(R.id.trend_weather_date_2);
		trendDate2 = (TextView) contentView.findViewById(R.id.trend_weather_day_2);
		trendWeek3 = (TextView) contentView.findViewById(R.id.trend_weather_date_3);
		trendDate3 = (TextView) contentView.findViewById(R.id.trend_weather_day_3);
		trendWeek4 = (TextView) contentView.findViewById(R.id.trend_weather_date_4);
		trendDate4 = (TextView) contentView.findViewById(R.id.trend_weather_day_4);
		trendWeek5 = (TextView) contentView.findViewById(R.id.trend_weather_date_5);
		trendDate5 = (TextView) contentView.findViewById(R.id.trend_weather_day_5);
		trendWeek6 = (TextView) contentView.findViewById(R.id.trend_weather_date_6);
		trendDate6 = (TextView) contentView.findViewById(R.id.trend_weather_day_6);
		trendWeek7 = (TextView) contentView.findViewById(R.id.trend_weather_date_7);
		trendDate7 = (TextView) contentView.findViewById(R.id.trend_weather_day_7);
		
		mWind1 = (TextView) contentView.findViewById(R.id.trend_weather_wind_1);
		mWind2 = (TextView) contentView.findViewById(R.id.trend_weather_wind_2);
		mWind3 = (TextView) contentView.findViewById(R.id.trend_weather_wind_3);
		mWind4 = (TextView) contentView.findViewById(R.id.trend_weather_wind_4);
		mWind5 = (TextView) contentView.findViewById(R.id.trend_weather_wind_5);
		mWind6 = (TextView) contentView.findViewById(R.id.trend_weather_wind_6);
		mWind7 = (TextView) contentView.findViewById(R.id.trend_weather_wind_7);
		
		mWinddegree1 = (TextView)  contentView.findViewById(R.id.trend_weather_wind_degree_1);
		mWinddegree2 = (TextView)  contentView.findViewById(R.id.trend_weather_wind_degree_2);
		mWinddegree3 = (TextView)  contentView.findViewById(R.id.trend_weather_wind_degree_3);
		mWinddegree4 = (TextView)  contentView.findViewById(R.id.trend_weather_wind_degree_4);
		mWinddegree5 = (TextView)  contentView.findViewById(R.id.trend_weather_wind_degree_5);
		mWinddegree6 = (TextView)  contentView.findViewById(R.id.trend_weather_wind_degree_6);
		mWinddegree7 = (TextView)  contentView.findViewById(R.id.trend_weather_wind_degree_7);
		
		mTrendView = (WeatherTrendView) contentView.findViewById(R.id.trend_weather_view);
		
		
		// Single-instance detail views (icon, feels-like, humidity, visibility, wind speed, wind
		// vane and the life-proposal layout); none depends on a container, so their lookup order
		// does not matter.
		imageView = (ImageView) contentView.findViewById(R.id.details_icon);
		mFeelTextView = (TextView) contentView.findViewById(R.id.feelslike);
		
		mHumidityTextView = (TextView) contentView.findViewById(R.id.humidity);
		mVisibilityTextView = (TextView) contentView.findViewById(R.id.visibility);
		
		mWindSpeedTextView = (TextView) contentView.findViewById(R.id.life_wind_speed);
		mWindVaneTextView = (TextView) contentView.findViewById(R.id.life_wind_vane);
		
		mLifeLayout = (RelativeLayout) contentView.findViewById(R.id.life_proposal_layout);
		
		
		
		// Must run before the row-child lookups below; precp1 to precp7 map one to one to the
		// seven precipitation slots.
		precp1 = (RelativeLayout) contentView.findViewById(R.id.precp1);
		precp2 = (RelativeLayout) contentView.findViewById(R.id.precp2);
		precp3 = (RelativeLayout) contentView.findViewById(R.id.precp3);
		precp4 = (RelativeLayout) contentView.findViewById(R.id.precp4);
		precp5 = (RelativeLayout) contentView.findViewById(R.id.precp5);
		precp6 = (RelativeLayout) contentView.findViewById(R.id.precp6);
		precp7 = (RelativeLayout) contentView.findViewById(R.id.precp7);
		
		// prec_icon repeats in every row, so each icon is found inside its own row container.
		mPreImg1=(ImageView) precp1.findViewById(R.id.prec_icon);
		
		mPreImg2=(ImageView) precp2.findViewById(R.id.prec_icon);
		
		mPreImg3=(ImageView) precp3.findViewById(R.id.prec_icon);
		
		mPreImg4=(ImageView) precp4.findViewById(R.id.prec_icon);
		
		mPreImg5=(ImageView) precp5.findViewById(R.id.prec_icon);
		
		mPreImg6=(ImageView) precp6.findViewById(R.id.prec_icon);
		
		mPreImg7=(ImageView) precp7.findViewById(R.id.prec_icon);
		
		
		
		// Same scoped lookup for the precipitation name text of each row.
		mPreNameText1 = (TextView)precp1.findViewById(R.id.precipitation);
		mPreNameText2 = (TextView)precp2.findViewById(R.id.precipitation);
		mPreNameText3 = (TextView)precp3.findViewById(R.id.precipitation);
		mPreNameText4 = (TextView)precp4.findViewById(R.id.precipitation);
		mPreNameText5 = (TextView)precp5.findViewById(R.id.precipitation);
		mPreNameText6 = (TextView)precp6.findViewById(R.id.precipitation);
		mPreNameText7 = (TextView)precp7.findViewById(R.id.precipitation);
		

		// Click indicator of each row, found the same scoped way.
		mPreToImg1 = (ImageView)precp1.findViewById(R.id.prec_to_click);
		mPreToImg2 = (ImageView)precp2.findViewById(R.id.prec_to_click);
		mPreToImg3 = (ImageView)precp3.findViewById(R.id.prec_to_click);
		mPreToImg4 = (ImageView)precp4.findViewById(R.id.prec_to_click);
		mPreToImg5 = (ImageView)precp5.findViewById(R.id.prec_to_click);
		mPreToImg6 = (ImageView)precp6.findViewById(R.id.prec_to_click);
		mPreToImg7 = (ImageView)precp7.findViewById(R.id.prec_to_click);

		
		mPreContentText1= (TextView)precp1.findViewById(R.id.precipitation_content);
		mPreContentText2= (TextView)precp2.findViewById(R.id.precipitation_content);
		mPreContentText3= (TextView)precp3.findViewById(R.id.precipitation_content);
		mPreContentText4= (TextView)precp4.findViewById(R.id.precipitation_content);
		mPreContentText5= (TextView)precp5.findViewById(R.id.precipitation_content);
		mPreContentText6= (TextView)precp6.findViewById(R.id.precipitation_content);
		mPreContentText7= (TextView)precp7.findViewById(R.id.precipitation_content);

		// Returning the same instance lets a caller construct and initialise the holder in one
		// expression.
		return this;
	}
}
