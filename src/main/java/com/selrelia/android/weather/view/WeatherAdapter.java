/*
 * Binds one city's weather data into a single scrolling page that the adapter reports as its only
 * row. Both getView and setViewData obtain a WeatherListHolder, either from the MemoryView cache
 * keyed by city code and index or by inflating home_scroll_page. They then fill it in the same
 * order: forecast columns, trend chart and wind rows, current conditions with the rotating refresh
 * icon, and the life-index tiles. The holder field is shared state: refreshAnimation, the focus
 * listeners and every section filler read whichever holder was assigned last, so one of the two
 * binding methods must run before them. The weekday and wind string arrays are loaded lazily from
 * resources by initialData and reused afterwards.
 */
package com.selrelia.android.weather.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.activity.LifeProposalActivity;
import com.selrelia.android.weather.bean.ActualBean;
import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.ExpBean;
import com.selrelia.android.weather.bean.ForecastBean;
import com.selrelia.android.weather.bean.HourWeather;
import com.selrelia.android.weather.utils.DateUtils;
import com.selrelia.android.weather.utils.PreferencesUtils;
import com.selrelia.android.weather.utils.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面ListView数据适配器
 * 
 */
public class WeatherAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
    private CityWeatherInfoBean cityWeather;
	/**
	 * Section identifiers; initialOrder lists the first four in the order FORECAST, TREND,
	 * WEATHER_DETAILS, LIFE (0, 1, 2, 3) and leaves HOURLY_FORECAST out.
	 */
	public final int FORECAST = 0;
	// 天气详情
	public final int WEATHER_DETAILS = 2;
	public final int TREND = 1;
	public final int LIFE = 3;
	public final int HOURLY_FORECAST = 4;
	/**
	 * 一天24小时
	 */
	private final long ONE_DAY = 24 * 60 * 60 * 1000;
	/**
	 * 存放小时级天气预报的ArrayList
	 */
	private boolean isHourChanged = false;
	/**
	 * Replaced wholesale by setHourWeathers and handed out by reference from getHourWeathers,
	 * which also sets isHourChanged.
	 */
	private ArrayList<HourWeather> hourWeathers = new ArrayList<HourWeather>();
	/**
	 * 时间数组
	 */
	private String[] time = { "18:00", "19:00", "20:00", "21:00", "22:00",
			"23:00", "24:00" };
	/**
	 * Holder of the page being bound, reassigned on every getView and read later by
	 * refreshAnimation, the focus listeners and the section fillers, so it always reflects the
	 * most recent binding rather than a fixed page.
	 */
	public WeatherListHolder holder;

	/**
	 * Set once in the constructor to the inverse of the "show_trend" preference, so it is false
	 * when that preference is true.
	 */
	private boolean isShowingForecast = true;

	private boolean isChangeType = false;

    private LayoutInflater inflater;
	/**
	 * Loaded from R.anim.rotate_refresh on first need and reused by every later start on the
	 * refresh icon.
	 */
	Animation animation = null;
	Context context;
	/*** 城市代码 */
	private String mCityCode;
	/*** 序列 */
	private int mIndex;

	/**
	 * 生活指数图片资源
	 */
	private int[] life_icons;
	
	/**
	 * Filled lazily by initialData; windVanes and windDegrees are indexed directly by the numeric
	 * codes parsed in getWindVane and getWindDegree.
	 */
	private String[] weeks;
	private String[] windVanes;
	private String[] windDegrees;
	
	/**
	 * 构造函数
	 * @param context
	 * @param pCityCode
	 * @param index
	 */
	public WeatherAdapter(Context context, String pCityCode, int index) {
		super();
		this.context = context;
		this.mCityCode = pCityCode;
		this.mIndex = index;
		this.inflater = LayoutInflater.from(context);
		// The preference is read only here, so a later change to "show_trend" does not reach an
		// existing adapter.
		this.isShowingForecast = !PreferencesUtils.getBooleanPreference(
				context, "show_trend");
	}

	/**
	 * Only asks the list to rebind; no ordering state is changed.
	 */
	public void resetOrder() {
		notifyDataSetChanged();
	}

	/**
	 * Builds a fresh list on each call, holding the section ids 0, 1, 2, 3 in display order.
	 */
	private List<Integer> initialOrder() {
		List<Integer> temp = new ArrayList<Integer>();
		temp.add(FORECAST);
		temp.add(TREND);
		temp.add(WEATHER_DETAILS);
		temp.add(LIFE);
		return temp;
	}

	public boolean isChangeType() {
		return isChangeType;
	}

	/**
	 * Adopting the bean's city id changes the MemoryView key that the next getView or setViewData
	 * uses. Nothing is redrawn here, so one of those must run to show the new data. A null bean
	 * keeps the previous city code.
	 */
	public void setCityWeather(CityWeatherInfoBean pCityWeather) {
		this.cityWeather = pCityWeather;
		if (cityWeather != null) {
			mCityCode = cityWeather.getmCityId();
		}
	}
	

	@Override
	public int getCount() {
		// A single row holds the whole page, so the list asks getView for position 0 only.
		return 1;
	}
	

	@Override
	public Integer getItem(int position) {
		// The position itself serves as the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	/**
	 * Restarts the refresh icon's rotation on the last bound holder and requests focus for it,
	 * which can also fire the focus listener installed by getView or setViewData. If no holder has
	 * been bound yet, the dereference throws and the generic catch swallows it, so the call has no
	 * effect.
	 */
	public void refreshAnimation(){
		try {
			if(animation == null){
				animation = AnimationUtils.loadAnimation(context,R.anim.rotate_refresh);
			}
			if(holder.imageView != null){
				holder.imageView.startAnimation(animation);  
				holder.imageView.requestFocus();
			}
		} catch (Resources.NotFoundException e) {
		    e.printStackTrace();
		}catch(Exception e){
			
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each phase below is timed and logged under the "weatherdev" tag; initViewTime is reset
		// after every log so each figure covers one phase only.
		long initViewTime = System.currentTimeMillis();
		Log.d("weatherdev","weatherAdapter getView  "+mIndex+"-"+position);
		// Takes the cached holder and page view for this city code and index first, and falls back
		// to inflation only when they are missing.
		holder = MemoryView.getIns().getHolder(mCityCode,mIndex);
		if(convertView == null){
			convertView = MemoryView.getIns().getView(mCityCode, mIndex);
		}
		// Inflates only when the cache lacks a holder or a view and the view carries no tag; a
		// tagged view supplies its own holder. When both cached values are present they are used
		// as they are, without checking the tag.
		if (holder == null || convertView == null) {
			if(convertView == null || convertView.getTag() == null){
				convertView = inflater.inflate(R.layout.home_scroll_page, null);
				// Registering the fresh page lets later getView and setViewData calls for the same
				// city code and index reuse it instead of inflating again.
				MemoryView.getIns().addView(mCityCode,mIndex,convertView);
				holder = new WeatherListHolder().initialHolder(convertView,mCityCode,mIndex);
				convertView.setTag(holder);
			}else{
				holder = (WeatherListHolder) convertView.getTag();
			}
		}
		Log.d("weatherdev", "getView getConverView" + (System.currentTimeMillis() - initViewTime));
		initViewTime = System.currentTimeMillis();
		
		// Forecast and trend sections each catch their own exceptions, so a failure in one does
		// not stop the other or the sections after it.
		initialForecastData();
		Log.d("weatherdev", "getView initialForecastData" + (System.currentTimeMillis() - initViewTime));
		initViewTime = System.currentTimeMillis();
		initialTrendData();
		Log.d("weatherdev", "getView initialTrendData" + (System.currentTimeMillis() - initViewTime));
		initViewTime = System.currentTimeMillis();
		try{
			  if(animation == null){
				   animation = AnimationUtils.loadAnimation(context,R.anim.rotate_refresh);
			  }
			  holder.imageView.startAnimation(animation);
			  // The listener reads the holder field when focus arrives, so it animates whichever
			  // page was bound most recently; the requestFocus in refreshAnimation can trigger it.
			  holder.imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							try{
								if(animation == null){
								   animation = AnimationUtils.loadAnimation(context,R.anim.rotate_refresh);
								}
								holder.imageView.startAnimation(animation);
								holder.imageView.invalidate();
							}catch(Resources.NotFoundException e){
								e.printStackTrace();
							}
						}
					}
				});
			  // Current conditions are written only when the bean, its ActualBean and the context
			  // all exist; otherwise these views keep their earlier text.
			  if(cityWeather != null){
				  ActualBean actualBean= cityWeather.getmActualBean();
				  if(actualBean != null){
					  if(context != null){
						  // isNumber accepts unsigned digit strings only: "23" gets the unit
						  // appended, while "-3" or "2.5" are shown raw without a unit.
						  if(isNumber(actualBean.getActual_fell_temp())){
							  holder.mFeelTextView.setText(actualBean.getActual_fell_temp() + context.getResources().getString(R.string.weather_str_smart_temperure_unit_simple));
						  }else{
							  holder.mFeelTextView.setText(actualBean.getActual_fell_temp());  
						  }
						  
						  if(isNumber(actualBean.getActual_humidity())){
							  holder.mHumidityTextView.setText(actualBean.getActual_humidity() + " %");
						  }else{
								holder.mHumidityTextView.setText(actualBean.getActual_humidity());
						  }
						  
						  if(isNumber(actualBean.getActual_vis())){
							  holder.mVisibilityTextView.setText(actualBean.getActual_vis() + " km" );
						  }else{
							  holder.mVisibilityTextView.setText(actualBean.getActual_vis());
						  }
						  
						  // Only a digit string gets the km/h suffix; otherwise the wind_speed
						  // label is shown alone and the value is dropped.
						  if(isNumber(actualBean.getActual_wind_vane())){
							  holder.mWindSpeedTextView.setText(context.getString(R.string.wind_speed) + actualBean.getActual_wind_vane() + " km/h");
						  }else{
							  holder.mWindSpeedTextView.setText(context.getString(R.string.wind_speed) );
						  }
						  String windVane =getWindVane(actualBean.getActual_wind_degree());
						  // When the looked-up direction is empty or "-", only the wind power text
						  // is shown; otherwise direction and power are joined by a space.
						  if(TextUtils.isEmpty(windVane) || "-".equals(windVane)){
							  holder.mWindVaneTextView.setText(getWindDegree(actualBean.getActual_wind_power()));
						  }else{
							  holder.mWindVaneTextView.setText(windVane + " " +  getWindDegree(actualBean.getActual_wind_power()));
						  }
					  }
				  }
			  }
			  
		}catch(Resources.NotFoundException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		Log.d("weatherdev", "getView loadAnimation" + (System.currentTimeMillis() - initViewTime));
		initViewTime = System.currentTimeMillis();
		initailLifeData();
		Log.d("weatherdev", "getView initailLifeData" + (System.currentTimeMillis() - initViewTime));
		return convertView;
	}

	public void setIndex(int mIndex) {
		this.mIndex = mIndex;
	}

	/**
	 * Digits only, with no sign, decimal point or spaces; null or empty gives false. For example
	 * "105" is true and " 5" is false.
	 */
	private static boolean isNumber(String str){
		if(TextUtils.isEmpty(str)){
			return false;
		}
		return str.matches("[\\d]+");
	}
	
	/**
	 * Rebinds the cached page for the current city without going through the list. It reuses
	 * holder or fetches it from MemoryView, and does nothing if neither exists. Unlike getView, it
	 * appends units to the current readings without the isNumber check.
	 */
	public void setViewData(){
		Log.d("weatherdev","weatherAdapter setViewData" + mCityCode);
		if(holder == null){
			holder = MemoryView.getIns().getHolder(mCityCode, mIndex);
		}
		if (holder != null) {
			initialForecastData();
			initialTrendData();
			try{
				  if(animation == null){
					   animation = AnimationUtils.loadAnimation(context,R.anim.rotate_refresh);
				  }
				  holder.imageView.startAnimation(animation);
				  holder.imageView.invalidate();
				  holder.imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if(hasFocus){
									try{
										if(animation == null){
										   animation = AnimationUtils.loadAnimation(context,R.anim.rotate_refresh);
										}
										holder.imageView.startAnimation(animation);
										holder.imageView.invalidate();
									}catch(Resources.NotFoundException e){
										e.printStackTrace();
									}
							}
						}
					});
				  if(cityWeather != null){
					  ActualBean actualBean= cityWeather.getmActualBean();
					  if(actualBean != null){
						  if(context != null){
							  holder.mFeelTextView.setText(actualBean.getActual_fell_temp() + context.getResources().getString(R.string.weather_str_smart_temperure_unit_simple));
							  holder.mHumidityTextView.setText(actualBean.getActual_humidity() + " %");
							  holder.mVisibilityTextView.setText(actualBean.getActual_vis() + " km" );
							  holder.mWindSpeedTextView.setText(context.getString(R.string.wind_speed) + actualBean.getActual_wind_vane() + " km/h");
							  String windVane =getWindVane(actualBean.getActual_wind_degree());
							  if(TextUtils.isEmpty(windVane) || "-".equals(windVane)){
								  holder.mWindVaneTextView.setText(getWindDegree(actualBean.getActual_wind_power()));
							  }else{
								  holder.mWindVaneTextView.setText(windVane + " " +  getWindDegree(actualBean.getActual_wind_power()));
							  }
						  }
					  }
				  }
			}catch(Resources.NotFoundException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			initailLifeData();
		}
	}

	/**
	 * Returns the adapter's own list, not a copy, and sets isHourChanged on every call.
	 */
	public ArrayList<HourWeather> getHourWeathers() {
		isHourChanged = true;
		return hourWeathers;
	}

	public void setHourWeathers(ArrayList<HourWeather> hourWeathers) {
		this.hourWeathers = hourWeathers;
	}

	/**
	 * 初始化生活指数数据
	 * 
	 */
	private void initailLifeData() {
		// 设置生活指数的数据
		if (cityWeather != null && cityWeather.getmExpBeans() != null
				&& cityWeather.getmExpBeans().size() > 0) {
			// The whole life-index block is hidden when there are no ExpBeans, but the listeners
			// and defaults below are still applied.
			holder.mLifeLayout.setVisibility(View.VISIBLE);
		} else {
			holder.mLifeLayout.setVisibility(View.GONE);
		}
		
		// Tile n opens LifeProposalActivity for index n-1; startLifeActivity ignores taps whose
		// index has no matching ExpBean.
		holder.mPreToImg1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startLifeActivity(0);
			}
		});
		
		holder.mPreToImg2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startLifeActivity(1);
			}
		});
		holder.mPreToImg3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startLifeActivity(2);
			}
		});
		
		holder.mPreToImg4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startLifeActivity(3);
			}
		});
		
		holder.mPreToImg5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startLifeActivity(4);
			}
		});
		
		holder.mPreToImg6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startLifeActivity(5);
			}
		});
		
		holder.mPreToImg7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startLifeActivity(6);
			}
		});
		
		//默认显示
		holder.mPreImg1.setImageResource(R.drawable.ic_lifeindex_dress);
		holder.mPreImg2.setImageResource(R.drawable.ic_lifeindex_cold);
		holder.mPreImg3.setImageResource(R.drawable.ic_lifeindex_carwash);
		holder.mPreImg4.setImageResource(R.drawable.ic_lifeindex_ultravioletrays);
		holder.mPreImg5.setImageResource(R.drawable.ic_lifeindex_tour);
		holder.mPreImg6.setImageResource(R.drawable.ic_lifeindex_makeup);
		holder.mPreImg7.setImageResource(R.drawable.ic_lifeindex_sport);
		
		// Titles are reset to their defaults on every bind before the ExpBean names overwrite
		// them, so a reused page does not keep another city's names. The content texts get no such
		// reset and keep their earlier text whenever no description is found below.
		holder.mPreNameText1.setText(R.string.life_title_1);
		holder.mPreNameText2.setText(R.string.life_title_2);
		holder.mPreNameText3.setText(R.string.life_title_3);
		holder.mPreNameText4.setText(R.string.life_title_4);
		holder.mPreNameText5.setText(R.string.life_title_5);
		holder.mPreNameText6.setText(R.string.life_title_6);
		holder.mPreNameText7.setText(R.string.life_title_7);
		
		if (cityWeather != null) {
			ArrayList<ExpBean> expBeans = cityWeather.getmExpBeans();
			if (expBeans != null && expBeans.size() > 0) {
				try {
					// Each tile has its own try, so one bad entry does not stop the rest. Tile k
					// uses expBeans.get(k-1) and is filled only when the list is long enough; a
					// list of three beans fills tiles 1 to 3 and leaves tiles 4 to 7 with default
					// titles.
					holder.mPreNameText1.setText(expBeans.get(0).getExp_name());
					//获取指数内容
					String levelDesc = getExpLevelDesc(context, 0, expBeans.get(0).getExp_level());
					if(!TextUtils.isEmpty(levelDesc)){
						holder.mPreContentText1.setText(levelDesc);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (expBeans.size() > 1) {
						holder.mPreNameText2.setText(expBeans.get(1)
								.getExp_name());
						String levelDesc = getExpLevelDesc(context, 1, expBeans.get(1).getExp_level());
						if(!TextUtils.isEmpty(levelDesc)){
							holder.mPreContentText2.setText(levelDesc);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (expBeans.size() > 2) {
						holder.mPreNameText3.setText(expBeans.get(2)
								.getExp_name());
						String levelDesc = getExpLevelDesc(context, 2, expBeans.get(2).getExp_level());
						if(!TextUtils.isEmpty(levelDesc)){
							holder.mPreContentText3.setText(levelDesc);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (expBeans.size() > 3) {
						holder.mPreNameText4.setText(expBeans.get(3)
								.getExp_name());
						String levelDesc = getExpLevelDesc(context, 3, expBeans.get(3).getExp_level());
						if(!TextUtils.isEmpty(levelDesc)){
							holder.mPreContentText4.setText(levelDesc);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (expBeans.size() > 4) {
						holder.mPreNameText5.setText(expBeans.get(4)
								.getExp_name());
						String levelDesc = getExpLevelDesc(context, 4, expBeans.get(4).getExp_level());
						if(!TextUtils.isEmpty(levelDesc)){
							holder.mPreContentText5.setText(levelDesc);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {

					if (expBeans.size() > 5) {
						holder.mPreNameText6.setText(expBeans.get(5)
								.getExp_name());
						String levelDesc = getExpLevelDesc(context, 5, expBeans.get(5).getExp_level());
						if(!TextUtils.isEmpty(levelDesc)){
							holder.mPreContentText6.setText(levelDesc);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					if (expBeans.size() > 6) {
						holder.mPreNameText7.setText(expBeans.get(6).getExp_name());
						String levelDesc = getExpLevelDesc(context, 6, expBeans.get(6).getExp_level());
						if(!TextUtils.isEmpty(levelDesc)){
							holder.mPreContentText7.setText(levelDesc);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 根据索引号和指数级别获取指数描述
	 * @param context
	 * @param mIndex
	 * @param level
	 * @return
	 */
	private String getExpLevelDesc(Context context,int mIndex,String level){
		String result = "";
		String[] mTempArray = null;
		// The index picks the per-category string array; outside 0 to 6 no array is chosen and the
		// result stays empty.
		if(mIndex >= 0){
			switch(mIndex){
			case 0://穿衣
				mTempArray = context.getResources().getStringArray(R.array.life_proposal_ware);
				break;
			case 1://感冒
				mTempArray = context.getResources().getStringArray(R.array.life_proposal_cold);
				break;
			case 2://洗车
				mTempArray = context.getResources().getStringArray(R.array.life_proposal_wash_car);
				break;
			case 3://紫外线
				mTempArray = context.getResources().getStringArray(R.array.life_proposal_ultravioletrays);
				break;
			case 4://旅游
				mTempArray = context.getResources().getStringArray(R.array.life_proposal_tour);
				break;
			case 5://化妆
				mTempArray = context.getResources().getStringArray(R.array.life_proposal_makeup);
				break;
			case 6://运动
				mTempArray = context.getResources().getStringArray(R.array.life_proposal_sport);
				break;
			}
		}
		try{
			if(mTempArray != null && mTempArray.length > 0){
				// Levels are 1-based: level "3" reads mTempArray[2]. A level of "0", or one past
				// the array length, throws an index exception, and a non-numeric level throws
				// NumberFormatException. Both are caught and the empty string is returned, which
				// the caller treats as no description.
				int mLevel = Integer.parseInt(level);
				result = mTempArray[mLevel-1];
			}
		}catch(NumberFormatException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	private void showLifeMessage(String title, String message) {
	}

	/**
	 * 启动生活常识Activity
	 * 
	 * @param index
	 */
	private void startLifeActivity(int index) {
		if(cityWeather != null){
			ArrayList<ExpBean> mExpBeans = cityWeather.getmExpBeans();
			// The bounds check makes taps on tiles beyond the available ExpBeans do nothing. The
			// beans travel as Intent extras, so they must be Serializable or Parcelable.
			if(mExpBeans != null && mExpBeans.size() > 0 && index < mExpBeans.size()){
				ExpBean mExpBean = mExpBeans.get(index);
	    		Intent mIntent = new Intent();
	    		mIntent.setClass(context, LifeProposalActivity.class);
	    		mIntent.putExtra("city_weather", cityWeather);
	    		mIntent.putExtra("life_proposal", mExpBean);
	    		mIntent.putExtra("index", index);
				context.startActivity(mIntent);
			}
		}
	}

	/**
	 * Each array is loaded once; a null or empty array is read again on the next call, so repeated
	 * calls cost only the checks.
	 */
	private void initialData(){
		if(weeks == null || weeks.length <= 0){
			weeks = context.getResources().getStringArray(R.array.forecast_week);
		}
		
		if(windVanes == null || windVanes.length <= 0){
			windVanes = context.getResources().getStringArray(R.array.forecast_wind_vane);
		}
		
		if(windDegrees == null || windDegrees.length <= 0){
			windDegrees = context.getResources().getStringArray(R.array.forecast_wind_degree);
		}
	}
	
	/**
	 * 初始化预报数据
	 */
	private void initialForecastData() {
		
		//初始化数据
		initialData();
		try {
			// 初始化周期
			holder.mWeek1.setText(context.getString(R.string.home_date_lastday));
			holder.mWeek2.setText(context.getString(R.string.home_date_today));
			holder.mWeek3.setText(context.getString(R.string.home_date_tomorrow));
			
			// ONE_DAY is 86,400,000 ms, so for column four current + ONE_DAY * 2 is the same time
			// of day two days later; the long field keeps the products from overflowing.
			long current = System.currentTimeMillis();
			holder.mWeek4.setText(DateUtils.getMonthAndDayByMillisecond2(current + ONE_DAY * 2));
			holder.mWeek5.setText(DateUtils.getMonthAndDayByMillisecond2(current + ONE_DAY * 3));
			holder.mWeek6.setText(DateUtils.getMonthAndDayByMillisecond2(current + ONE_DAY * 4));
			holder.mWeek7.setText(DateUtils.getMonthAndDayByMillisecond2(current + ONE_DAY * 5));
			
			if (cityWeather != null) {
				ArrayList<ForecastBean> forecastBeans = cityWeather
						.getmForecastBeans();
				// 这里直接从数组里面取出了相应位置的数据作为自己想要的，和接口返回的顺序有关系
				if (forecastBeans != null && forecastBeans.size() > 0) {
					// Beans map to columns by position: bean 0 goes to day1 (the column labeled
					// home_date_lastday) and bean 6 to day7. Columns beyond the list size keep
					// whatever they showed before.
					setForecastLayout(holder.day1,forecastBeans.get(0));
					if(forecastBeans.size() > 1){
						setForecastLayout(holder.day2,forecastBeans.get(1));
					}
					if(forecastBeans.size() > 2){
						setForecastLayout(holder.day3,forecastBeans.get(2));
					}
					if(forecastBeans.size() > 3){
						setForecastLayout(holder.day4,forecastBeans.get(3));
					}
					if(forecastBeans.size() > 4){
						setForecastLayout(holder.day5,forecastBeans.get(4));
					}
					if(forecastBeans.size() >5){
						setForecastLayout(holder.day6,forecastBeans.get(5));
					}
					if(forecastBeans.size() > 6){
						setForecastLayout(holder.day7,forecastBeans.get(6));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 设置预报布局
	 * @param layout
	 * @param forecastBean
	 */
	private void setForecastLayout(LinearLayout layout,ForecastBean forecastBean){
		// The description and the icon both come from the forecast_vis code. The layout must
		// contain the three forecast_weather ids, or findViewById returns null and the setText
		// throws, which initialForecastData catches.
		TextView desc = (TextView) layout.findViewById(R.id.forecast_weather_desc);
		desc.setText(WeatherUtils.getWeatherDescFromCodeCN(forecastBean.getForecast_vis()));
		
		TextView temper = (TextView) layout.findViewById(R.id.forecast_weather_temper);
		temper.setText(getLowToHigh(forecastBean.getForecast_temp_low(), forecastBean.getForecast_temp_high()));
		
		ImageView img = (ImageView) layout.findViewById(R.id.forecast_weather_img);
		img.setImageResource(WeatherUtils.getWeatherIcon(context, forecastBean.getForecast_vis()));
	}
	
	/**
	 * 根据最低温度和最高温度组装字符串:如 10~20℃
	 * @param low
	 * @param high
	 * @return
	 */
	private String getLowToHigh(String low,String high){
		// StringBuffer appends a null argument as the text "null", so a missing temperature shows
		// up literally in the range.
		StringBuffer buffer = new StringBuffer();
		buffer.append(low);
		buffer.append(context.getString(R.string.forecast_temperature_split));
		buffer.append(high);
		buffer.append(context.getString(R.string.weather_str_smart_temperure_unit_simple));
		return buffer.toString();
	}

	/**
	 * 初始化趋势数据
	 * 
	 */
	private void initialTrendData() {
		
		try {
			//初始化周期和日期
			holder.trendWeek1.setText(context.getString(R.string.home_date_lastday));
			holder.trendWeek2.setText(context.getString(R.string.home_date_today));
			holder.trendWeek3.setText(context.getString(R.string.home_date_tomorrow));
			
			long current = System.currentTimeMillis();
			
			// Weekday labels for columns four to seven are offsets 2 to 5 from today's weekday,
			// resolved by DateUtils.getWeekString2.
			int todayWeek =  DateUtils.getTimeWeek(current);
			holder.trendWeek4.setText(DateUtils.getWeekString2(context, todayWeek, 2));
			holder.trendWeek5.setText(DateUtils.getWeekString2(context, todayWeek, 3));
			holder.trendWeek6.setText(DateUtils.getWeekString2(context, todayWeek, 4));
			holder.trendWeek7.setText(DateUtils.getWeekString2(context, todayWeek, 5));
			
			// Dates run from one day before now (column one) to five days ahead (column seven);
			// column two uses the current-date helper rather than the millisecond form.
			holder.trendDate1.setText(DateUtils.getMonthAndDayByMillisecond(current - ONE_DAY));
			holder.trendDate2.setText(DateUtils.getCurrentMonthAndDay3());
			holder.trendDate3.setText(DateUtils.getMonthAndDayByMillisecond(current + ONE_DAY));
			holder.trendDate4.setText(DateUtils.getMonthAndDayByMillisecond(current + ONE_DAY * 2));
			holder.trendDate5.setText(DateUtils.getMonthAndDayByMillisecond(current + ONE_DAY * 3));
			holder.trendDate6.setText(DateUtils.getMonthAndDayByMillisecond(current + ONE_DAY * 4));
			holder.trendDate7.setText(DateUtils.getMonthAndDayByMillisecond(current + ONE_DAY * 5));
			
			ArrayList<Integer> top = new ArrayList<Integer>();
			ArrayList<Integer> low = new ArrayList<Integer>();
			
			if (cityWeather != null) {
				ArrayList<ForecastBean> forecastBeans = cityWeather
						.getmForecastBeans();
				if (forecastBeans != null && forecastBeans.size() > 0) {
					try{
						// Each wind cell has its own try, so a failure writes the
						// forecast_wind_vane fallback into that cell only. Indices past the list
						// end yield an empty degree, which getWindVane turns into the same
						// fallback without throwing.
						holder.mWind1.setText(getWindVane(getForecastWindDegree(forecastBeans,0)));
					}catch(Exception e){
						e.printStackTrace();
						holder.mWind1.setText(context.getString(R.string.forecast_wind_vane));
					}
					try{
						holder.mWind2.setText(getWindVane(getForecastWindDegree(forecastBeans,1)));
					}catch(Exception e){
						e.printStackTrace();
						holder.mWind2.setText(context.getString(R.string.forecast_wind_vane));
					}
					try{
						holder.mWind3.setText(getWindVane(getForecastWindDegree(forecastBeans,2)));
					}catch(Exception e){
						e.printStackTrace();
						holder.mWind3.setText(context.getString(R.string.forecast_wind_vane));
					}
					try{
						holder.mWind4.setText(getWindVane(getForecastWindDegree(forecastBeans,3)));
					}catch(Exception e){
						e.printStackTrace();
						holder.mWind4.setText(context.getString(R.string.forecast_wind_vane));
					}
					try{
						holder.mWind5.setText(getWindVane(getForecastWindDegree(forecastBeans,4)));
					}catch(Exception e){
						e.printStackTrace();
						holder.mWind5.setText(context.getString(R.string.forecast_wind_vane));
					}
					try{
						holder.mWind6.setText(getWindVane(getForecastWindDegree(forecastBeans,5)));
					}catch(Exception e){
						e.printStackTrace();
						holder.mWind6.setText(context.getString(R.string.forecast_wind_vane));
					}
					try{
						holder.mWind7.setText(getWindVane(getForecastWindDegree(forecastBeans,6)));
					}catch(Exception e){
						e.printStackTrace();
						holder.mWind7.setText(context.getString(R.string.forecast_wind_vane));
					}
					
					try{
						// Wind power cells keep their previous text on failure, because no
						// fallback is written here.
						holder.mWinddegree1.setText(getWindDegree(getForecastWindPower(forecastBeans,0)));
					}catch(Exception e){
						e.printStackTrace();
					}
					try{
						holder.mWinddegree2.setText(getWindDegree(getForecastWindPower(forecastBeans,1)));
					}catch(Exception e){
						e.printStackTrace();
					}
					try{
						holder.mWinddegree3.setText(getWindDegree(getForecastWindPower(forecastBeans,2)));
					}catch(Exception e){
						e.printStackTrace();
					}
					try{
						holder.mWinddegree4.setText(getWindDegree(getForecastWindPower(forecastBeans,3)));
					}catch(Exception e){
						e.printStackTrace();
					}
					try{
						holder.mWinddegree5.setText(getWindDegree(getForecastWindPower(forecastBeans,4)));
					}catch(Exception e){
						e.printStackTrace();
					}
					try{
						holder.mWinddegree6.setText(getWindDegree(getForecastWindPower(forecastBeans,5)));
					}catch(Exception e){
						e.printStackTrace();
					}
					try{
						holder.mWinddegree7.setText(getWindDegree(getForecastWindPower(forecastBeans,6)));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			
			if (cityWeather != null) {
				ArrayList<ForecastBean> forecastBeans = cityWeather
						.getmForecastBeans();
				if (forecastBeans != null && forecastBeans.size() > 0) {
					for(ForecastBean bean : forecastBeans){
						try{
						    // High and low are parsed in one try. If the high parses and the low
						    // does not, top gains an entry that low lacks, so the two lists can
						    // differ in length and stop lining up by day.
						    top.add(Integer.parseInt(bean.getForecast_temp_high()));
						    low.add(Integer.parseInt(bean.getForecast_temp_low())) ;
						}catch(NumberFormatException e){
							e.printStackTrace();
						}
					}
				}
			}
			// Runs even without data, handing the chart two empty lists.
			holder.mTrendView.setTemperature(top, low);
			holder.mTrendView.notifyDataChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Treats a short, nearly stationary press as a tap on the life tile at position and opens its
	 * activity.
	 */
	class LifeProposalListener implements View.OnTouchListener {
		int position = -1;

		public LifeProposalListener(int index) {
			position = index;
		}

		private int iY = -1;
		private int iX = -1;
		private int adistance = 20;
		private int ndistance = -20;
		long begin = 0;
		long end = 0;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			Log.d("weatherdev", "life "+event.getAction());
			boolean ret = false;
			try {
				int mY = (int) event.getY(event.getPointerId(0));
				int mX = (int) event.getX(event.getPointerId(0));
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					iX = mX;
					iY = mY;
					begin = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					int xx = Math.abs(mX - iX);
					int yy = Math.abs(mY - iY);
					end = System.currentTimeMillis();
					// A tap needs movement under 20 px on both axes, a recorded down (iX and iY
					// not -1), a valid position and under 400 ms between down and up. For example,
					// a 10 px drift released after 250 ms opens the activity, while a 30 px drag
					// clears the start point instead; a cancel is judged the same way.
					if (yy  < adistance && xx<adistance && -1 != iX && iY != -1 && position >= 0 && end - begin < 400) {
						startLifeActivity(position);
						ret = true;
					}else{
						iX=-1;
						iY=-1;
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns true only when the tap was handled, so all other events are left to the
			// view.
			return ret;
		}
	}

	/**
	 * 获取预报页面风力状态
	 * 
	 * @param forecastBeans
	 * @param index
	 * @return
	 */
	private String getForecastWindPower(ArrayList<ForecastBean> forecastBeans,
			int index) {
		// Returns an empty string for a null list or an index past its end, so callers can request
		// all seven columns however many beans arrived.
		String winString = "";
		if (forecastBeans != null && forecastBeans.size() > index) {
			winString = forecastBeans.get(index).getForecast_wind_power();
		}
		return winString;
	}

	/**
	 * 获取预报页风向情况
	 * 
	 * @param forecastBeans
	 * @param index
	 * @return
	 */
	private String getForecastWindDegree(
			ArrayList<ForecastBean> forecastBeans, int index) {
		String windDegree = "";
		if (forecastBeans != null && forecastBeans.size() > index) {
			windDegree = forecastBeans.get(index).getForecast_wind_degree();
		}
		return windDegree;
	}

	/**
	 * 解析风向预报结果
	 * 
	 * @param windVane
	 * @return
	 */
	private String getWindVane(String windVane) {
		// Starts from the forecast_wind_vane string and keeps it whenever the input is empty,
		// unparseable or out of range of windVanes. Only the part after the first "/" is parsed:
		// "2/5" reads windVanes[5], while "1/2/3" leaves "2/3", which fails to parse and keeps the
		// default.
		String result = context.getString(R.string.forecast_wind_vane);
		try {
			// Loads the arrays itself, so this helper works even if no forecast binding has run
			// yet.
			initialData();
			if (!TextUtils.isEmpty(windVane)) {
				int windCode;
				if(windVane.contains("/")){
					windCode = Integer.parseInt(windVane.substring(windVane.indexOf("/") + 1));
				}else{
					windCode = Integer.parseInt(windVane);
				}
				result = windVanes[windCode];
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析风力预报结果
	 * 
	 * @param winddegree
	 * @return
	 */
	private String getWindDegree(String winddegree) {
		
		// Uses the last "/"-separated segment instead: "3/4" reads windDegrees[4] and "1/2/3"
		// reads windDegrees[3]. A negative or too-large code hits the IndexOutOfBoundsException
		// catch and returns the forecast_wind_vane default.
		String result = context.getString(R.string.forecast_wind_vane);
		try {
			initialData();
			if (!TextUtils.isEmpty(winddegree)) {
				if(winddegree.contains("/")){
					String[] temp = winddegree.split("/");
					winddegree = temp[temp.length - 1];
				}
				int windCode = Integer.parseInt(winddegree);
				result = windDegrees[windCode];
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return result;
	}

	static class LifeViewHolder {
	}

	static class ForecastViewHolder {
		// 预报数据
		TextView mDay1;
		TextView mDay2;
		TextView mDay3;
		TextView mDay4;
		TextView mDay5;
		TextView mDay6;
		TextView mDay7;
		TextView mDay8;
	}

	

	public void remove(Integer item) {
	}


	public void insert(Integer item, int to) {
	}
	static class DetailsViewHolder {
	}
	
	
	
}
