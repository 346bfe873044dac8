/*
 * Builds and drives one city's page in the weather home screen. The page is a drag-sortable list
 * whose first row is a full-screen header showing current conditions, air quality, warnings and
 * toolbar buttons, followed by adapter rows. The four-argument constructor inflates the layout and
 * runs initView, which loads the header, wires pull-to-refresh, creates the WeatherAdapter and
 * then fills the header through initialPageOne. New data arrives through setCityWeatherInfoBean or
 * setViewData and reaches the screen only when notifyUI or notifyWeatherAdapter is called
 * afterwards. List scrolling drives the blurred background alpha, the arrow hint, which tap action
 * the header offers, and the pull-to-refresh mode, while clicks start other activities, record
 * statistic dots and post messages through MessageUtils.
 */
package com.selrelia.android.weather.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelia.android.draglistview.DragSortListView;
import com.selrelia.android.pulltorefresh.OnContentClickListener;
import com.selrelia.android.pulltorefresh.PullToRefreshBase;
import com.selrelia.android.pulltorefresh.PullToRefreshScrollView;
import com.selrelia.android.weather.R;
import com.selrelia.android.weather.activity.CityAdd;
import com.selrelia.android.weather.activity.CityManagerEx;
import com.selrelia.android.weather.activity.HistoryWeatherActivity;
import com.selrelia.android.weather.activity.PmActivity;
import com.selrelia.android.weather.activity.SettingActivity;
import com.selrelia.android.weather.activity.SmartWeatherActivity;
import com.selrelia.android.weather.activity.WarningActivity;
import com.selrelia.android.weather.activity.WeatherRecommendActivity;
import com.selrelia.android.weather.bean.ActualBean;
import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.ExpBean;
import com.selrelia.android.weather.bean.MyCityBean;
import com.selrelia.android.weather.bean.PmBean;
import com.selrelia.android.weather.bean.WarningBean;
import com.selrelia.android.weather.controller.Controller;
import com.selrelia.android.weather.dotstatistics.DotInfo;
import com.selrelia.android.weather.dotstatistics.StatisticsImpl;
import com.selrelia.android.weather.utils.CaptureScreenUtils;
import com.selrelia.android.weather.utils.DateUtils;
import com.selrelia.android.weather.utils.InvariantUtils;
import com.selrelia.android.weather.utils.LogTool;
import com.selrelia.android.weather.utils.MessageUtils;
import com.selrelia.android.weather.utils.PreferencesUtils;
import com.selrelia.android.weather.utils.SystemUtils;
import com.selrelia.android.weather.utils.WeatherUtils;

import java.util.ArrayList;

public class BaseScrollItem extends RelativeLayout{

	private DragSortListView mDslv;
	private WeatherAdapter mAdapter;
	private TextView mUpdateTime;
	private TextView mWeatherDesc;
	private TextView mCurrentDate;
	private TextView mAqiNum,mAqiDesc;
	private TextView mWarningText,mWarningCount;
	private LinearLayout mAqiLayout;
	private LinearLayout mRecommendLayout;
	private LinearLayout mWarningLayout;
	private ImageView mAqiImg,mWarningImg;
	private WeatherTypefacedTextView mCurrent;
	private WeatherTypefacedTextView mLow;
	private WeatherTypefacedTextView mHigh;
	private ImageView mScrollTipImageView;
	private ImageView mSettingImage;
	private ImageView mShareButton;
	private WeatherTypefacedTextView mCurrentCityTextView;
	private ImageView mLocalCity;
	private ImageView mWeatherIcon;
	private ImageView mAddCityImage;
	private View mHeaderView;
	/**
	 * Height in pixels given to the header row; it stays -1 until initView computes it from the
	 * display height, and the scroll logic measures positions against it.
	 */
	private int mHeaderHeight = -1;
	PullToRefreshScrollView mPullRefreshScrollView;
	private float mUpY = 0;
	public Bitmap[] bitmaps;
	Thread downloadThread;
	private int mLastDampedScroll;
	/**
	 * Text shown in place of a missing temperature; low and high also get the short unit appended,
	 * so an empty low reads as this value followed by the unit.
	 */
	private final String ZERO = "0";
	private int currentIndex = 0;
	/**
	 * City shown by this page; initView reads its id to build the adapter, so the four-argument
	 * constructor needs a non-null bean or page setup throws.
	 */
	private MyCityBean mCurrentCityBean;
	public boolean bIsDefaultPic = true;
	/**
	 * Last scroll offset of the header, forced to mHeaderHeight whenever the header is not the
	 * first visible child.
	 */
	private int mScrollHeight = 0;
	/**
	 * Set by the scroll listener when the header is the first child and scrolled at most 100 px;
	 * onContentClicked then scrolls down to the list.
	 */
	private boolean isFirstPageCanClick = false;
	/**
	 * Set when the header is the first child and scrolled close to its full height;
	 * onContentClicked then scrolls back to the top.
	 */
	private boolean isReturnPageCanClick = false;
	Animation mBottomAnimation;
	private CityWeatherInfoBean cityWeatherInfoBean;
	private Bitmap bBackgroundBitmap = null;
	private Bitmap bBackgroundBlurBitmap = null;
	Context context;
	/**
	 * Menu created by showPopMenu; onContentClicked dismisses it when scrolling away from the
	 * header.
	 */
	private PopupWindow mpopupWindow;
	int top = 0;

	public CityWeatherInfoBean getCityWeatherInfoBean() {
		return cityWeatherInfoBean;
	}

	/**
	 * Frees bitmap memory held by this page: the adapter holder's trend view bitmaps and both
	 * background bitmaps. Each bitmap is recycled only if it is still alive and is then nulled, so
	 * a second call skips it; any exception is swallowed.
	 */
	public void release() {
		try {
			if(mAdapter != null) {
				mAdapter.holder.mTrendView.releaseBit();
			}

			if (bBackgroundBitmap != null && !bBackgroundBitmap.isRecycled()) {
				bBackgroundBitmap.recycle();
				bBackgroundBitmap = null;
			}

			if (bBackgroundBlurBitmap != null && !bBackgroundBlurBitmap.isRecycled()) {
				bBackgroundBlurBitmap.recycle();
				bBackgroundBlurBitmap = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * This constructor neither stores context nor inflates anything, so the header, adapter and
	 * listeners do not exist on a page made this way.
	 */
	public BaseScrollItem(Context context) {
		super(context);
	}

	/**
	 * Stores context and index only; no city bean is set and no layout is inflated.
	 */
	public BaseScrollItem(Context context, int index) {
		super(context);
		this.context = context;
		currentIndex = index;
	}

	/**
	 * City id copied from the bean at construction; it is read only by the log line in onNewScroll
	 * when the blur background is missing.
	 */
	String cityId;

	/**
	 * Full setup path: stores the page index, city and weather data, inflates home_list_layout
	 * into this layout, then runs initView, which fills the header from the weather bean passed
	 * here.
	 */
	public BaseScrollItem(Context context, int index, MyCityBean myCityBean, CityWeatherInfoBean weatherInfoBean) {
		super(context);
		this.context = context;
		currentIndex = index;
		mCurrentCityBean = myCityBean;
		this.cityWeatherInfoBean = weatherInfoBean;
		if (myCityBean != null) {
			cityId = myCityBean.getCity_id();
		}

		begin = System.currentTimeMillis();
		// The inflate is skipped when a drag list already exists in this view, so the list and
		// header are not duplicated.
		if (this.findViewById(R.id.drag_list) == null) {
			View.inflate(context, R.layout.home_list_layout, this);
		}

		Log.i("haozi", "base inflate cost  " + (System.currentTimeMillis() - begin) + "ms");
		initView();

		Log.i("haozi", "base initial cost  " + (System.currentTimeMillis() - begin) + "ms");
	}

	/**
	 * Start time of construction, read by the timing log lines in loadHeadView and initView.
	 */
	long begin;

	public View getHeaderView() {
		return mHeaderView;
	}

	/**
	 * Keeps the old data unless the new bean has a current-weather part with a non-empty date, so
	 * a bean without a dated current reading cannot replace the stored one. Nothing is redrawn
	 * here; notifyUI does that.
	 */
	public void setCityWeatherInfoBean(CityWeatherInfoBean weatherInfoBean) {
		if (weatherInfoBean != null && weatherInfoBean.getmActualBean() != null
				&& !TextUtils.isEmpty(weatherInfoBean.getmActualBean().getActual_date())) {
			this.cityWeatherInfoBean = weatherInfoBean;
		}
	}

	public MyCityBean getmCurrentCityBean() {
		return mCurrentCityBean;
	}

	/**
	 * The city is stored even when null; only the debug log is guarded, because it dereferences
	 * the bean.
	 */
	public void setmCurrentCityBean(MyCityBean mCurrentCityBean) {
		try {
			Log.d("TESS", "set city " + mCurrentCityBean.getCity_id() + mCurrentCityBean.getCity_name());
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.mCurrentCityBean = mCurrentCityBean;
	}

	/**
	 * Accepts any non-null bean, without the date check that setCityWeatherInfoBean applies; the
	 * view is not refreshed here.
	 */
	public void setViewData(CityWeatherInfoBean cityWeatherInfoBean) {
		if (cityWeatherInfoBean != null) {
			this.cityWeatherInfoBean = cityWeatherInfoBean;

		}
	}

	/**
	 * Pushes the stored data to the adapter only when the current reading has a weather type. With
	 * needBg the adapter also rebuilds its view data and the header is refreshed through
	 * notifyPageOne; without it only the adapter receives the bean. Exceptions are logged and
	 * swallowed.
	 */
	public boolean notifyUI(boolean needBg) {
		boolean isCloudy = true;
		try {
			if (cityWeatherInfoBean != null && cityWeatherInfoBean.getmActualBean() != null
					&& !TextUtils.isEmpty(cityWeatherInfoBean.getmActualBean().getActual_weather_type())) {
				mAdapter.setCityWeather(cityWeatherInfoBean);
				if (needBg) {
					mAdapter.setViewData();
					notifyPageOne();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCloudy;
	}

	/**
	 * Hands the bean to the adapter under the same weather-type check as notifyUI, but calls
	 * notifyDataSetChanged in every case, so the rows redraw even when the bean was not handed
	 * over.
	 */
	public void notifyWeatherAdapter(int index) {
		try {
			if (cityWeatherInfoBean != null && cityWeatherInfoBean.getmActualBean() != null
					&& !TextUtils.isEmpty(cityWeatherInfoBean.getmActualBean().getActual_weather_type())) {
				mAdapter.setCityWeather(cityWeatherInfoBean);
			}
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pre-builds a home_scroll_page view and its WeatherListHolder and registers both in the
	 * MemoryView singleton under the city id and index. Does nothing when context is null, as it
	 * is after the one-argument constructor.
	 */
	public void InitialWeatherAdapter(String cityId, int currentIndex) {
		try {
			if (context != null) {
				View itemView = LayoutInflater.from(context).inflate(R.layout.home_scroll_page, null);
				MemoryView.getIns().addView(cityId, currentIndex, itemView);
				WeatherListHolder holder = new WeatherListHolder().initialHolder(itemView, cityId, currentIndex);
				MemoryView.getIns().addHolder(cityId, currentIndex, holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the header from cityWeatherInfoBean once initialPageOne has found the views. The
	 * city name, location icon, AQI, warning and refresh-label sections each run in their own try,
	 * so a failure in one still lets the others update.
	 */
	private void notifyPageOne() {
		if (cityWeatherInfoBean != null) {
			try {
				if (!TextUtils.isEmpty(cityWeatherInfoBean.getmCityName()))
					mCurrentCityTextView.setText(cityWeatherInfoBean.getmCityName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// A city whose extend3 field is "1" shows the location marker; any other value,
				// including null, hides it.
				if ("1".equals(mCurrentCityBean.getCity_extend3())) {
					mLocalCity.setVisibility(View.VISIBLE);
				} else {
					mLocalCity.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ActualBean abean = cityWeatherInfoBean.getmActualBean();
			if (abean != null) {
				if (mCurrent != null) {
					// Example: an empty current temperature shows "0", and "23" shows "23" with no
					// unit, unlike low and high, which get the short unit appended.
					if (TextUtils.isEmpty(abean.getActual_temp_curr())) {
						mCurrent.setText(ZERO);
					} else {
						mCurrent.setText(abean.getActual_temp_curr());
					}
				}

				if (mLow != null) {
					if (TextUtils.isEmpty(abean.getActual_extend1())) {
						mLow.setText(ZERO + context.getString(R.string.weather_str_smart_temperure_unit_simple));
					} else {
						mLow.setText(abean.getActual_extend1()
								+ context.getString(R.string.weather_str_smart_temperure_unit_simple));
					}
				}
				if (mHigh != null) {
					if (TextUtils.isEmpty(abean.getActual_extend2())) {
						mHigh.setText(ZERO + context.getString(R.string.weather_str_smart_temperure_unit_simple));
					} else {
						mHigh.setText(abean.getActual_extend2()
								+ context.getString(R.string.weather_str_smart_temperure_unit_simple));
					}
				}
				if (mWeatherDesc != null) {
					mWeatherDesc.setText(WeatherUtils.getWeatherDescFromCodeCN(abean.getActual_weather_type()));
				}
				if (mCurrentDate != null) {
					mCurrentDate.setText(DateUtils.getDateAndWeekByMillisecond2(System.currentTimeMillis()));
				}
				if (mWeatherIcon != null) {
					mWeatherIcon.setImageResource(
							WeatherUtils.getHomeWeatherIcon(context, abean.getActual_weather_type()));
					Drawable drawable = mWeatherIcon.getDrawable();
					if (drawable != null && drawable instanceof AnimationDrawable) {
						((AnimationDrawable) drawable).start();
					}
				}
				// The label is set only when formatUpdateTime yields text, so an unparsable date
				// keeps the previous label.
				if (mUpdateTime != null) {
					String updateTime = DateUtils.formatUpdateTime(abean.getActual_date());
					if (!TextUtils.isEmpty(updateTime)) {
						mUpdateTime.setText(
								"[" + updateTime + "]" + context.getString(R.string.home_update_release));
					}
				}
			}

			try {
				if (cityWeatherInfoBean != null) {
					PmBean mPmBean = cityWeatherInfoBean.getmPmBean();
					// The AQI row is shown only when an AQI value exists; its background comes
					// from the pollution level and its description from the guard text.
					if (mPmBean != null && !TextUtils.isEmpty(mPmBean.getPm_aqi())) {
						mAqiLayout.setVisibility(VISIBLE);
						mAqiNum.setText(mPmBean.getPm_aqi());
						mAqiNum.setBackgroundResource(WeatherUtils.getPMIconID(mPmBean.getPm_lv()));
						mAqiDesc.setText(mPmBean.getPm_guard());
					} else {
						mAqiLayout.setVisibility(GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (cityWeatherInfoBean != null) {
					ArrayList<WarningBean> mWarningBeans = cityWeatherInfoBean.getmWarningBeans();
					// Only the first warning is shown in full, and the count badge appears when
					// there are two or more. Text and icon change only when that first warning has
					// a level; otherwise the layout is shown with its earlier text.
					if (mWarningBeans != null && mWarningBeans.size() > 0) {
						mWarningLayout.setVisibility(VISIBLE);
						if (mWarningBeans.size() > 1)
							mWarningCount.setVisibility(VISIBLE);
						else
							mWarningCount.setVisibility(GONE);
						WarningBean warningBean = mWarningBeans.get(0);
						mWarningCount.setText(mWarningBeans.size() + "");
						if (warningBean != null && !TextUtils.isEmpty(warningBean.getWarning_level())) {
							mWarningText.setText(warningBean.getWarning_type() + warningBean.getWarning_level()
									+ context.getString(R.string.warning_tip));
							mWarningImg.setImageResource(
									WeatherUtils.getWarningIconID(warningBean.getWarning_level()));
						}
					} else {
						mWarningLayout.setVisibility(GONE);
						mWarningCount.setVisibility(GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// extend2 holds milliseconds; a value such as "abc" fails to parse,
				// serverUpdateTime stays 0 and the pull-to-refresh label is left as it was.
				if (mPullRefreshScrollView != null && mCurrentCityBean != null && !TextUtils.isEmpty(mCurrentCityBean.getCity_extend2())) {
					long serverUpdateTime = 0;
					try {
						serverUpdateTime = Long.parseLong(mCurrentCityBean.getCity_extend2());
					} catch (NumberFormatException e) {
					}
					if (serverUpdateTime > 0l) {
						String updateTime = DateUtils.getHourAndTimeByMillisecond(serverUpdateTime);
						mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(context.getString(R.string.home_last_update_time) + updateTime);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inflates the current_condition header and returns whether it exists. On an Exception it logs
	 * and retries once; on OutOfMemoryError it logs, requests a garbage collection and retries
	 * once. A retry that throws an Exception leaves mHeaderView null.
	 */
	private boolean loadHeadView() {
		try {
			mHeaderView = LayoutInflater.from(context).inflate(R.layout.current_condition, null);
			Log.i("haozi", "base inflate mheader  0  " + (System.currentTimeMillis() - begin) + "ms");
		} catch (Exception e) {
			e.printStackTrace();
			LogTool.getIns(context.getApplicationContext()).e("icmweather", Thread.currentThread().getStackTrace()[2].getLineNumber() +
			"load header view failed" + e.getMessage());
			try {
				mHeaderView = LayoutInflater.from(context).inflate(R.layout.current_condition, null);
			} catch (Exception e1) {

			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			LogTool.getIns(context.getApplicationContext()).e("icmweather", Thread.currentThread().getStackTrace()[2].getLineNumber() +
			"load header view failed" + e.getMessage());
			System.gc();
			try {
				mHeaderView = LayoutInflater.from(context).inflate(R.layout.current_condition, null);
			} catch (Exception e1) {

			}
		}
		return mHeaderView != null;
	}

	/**
	 * Sets up the page in a fixed order: header view, header height and click, pull-to-refresh,
	 * adapter and list listeners, then initialPageOne. initialPageOne must follow adapter creation
	 * because it hands the bean to mAdapter at its end.
	 */
	public void initView() {
		Log.i("haozi", "base initial view cost " + (System.currentTimeMillis() - begin) + "ms");
		if (mDslv == null) {
			mDslv = (DragSortListView) this.findViewById(R.id.drag_list);
		}
		mBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.tutorail_bottom);

		// loadHead stays false if loadHeadView threw or returned false, which triggers the short
		// pause below.
		boolean loadHead = false;
		if (mHeaderView == null) {
			try {
				loadHead = loadHeadView();
			} catch (Exception e) {
				e.printStackTrace();
				LogTool.getIns(context.getApplicationContext()).e("icmweather", Thread.currentThread().getStackTrace()[2].getLineNumber() +
				"load header view failed" + e.getMessage());
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				LogTool.getIns(context.getApplicationContext()).e("icmweather", Thread.currentThread().getStackTrace()[2].getLineNumber() +
				"load header view failed" + e.getMessage());
			}
		}

		// The calling thread sleeps 20 ms before the second header attempt whenever the first did
		// not succeed.
		if (!loadHead) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		Log.d("haozi", "base inflate mheader  cost " + (System.currentTimeMillis() - begin) + "ms");

		if (mHeaderView == null) {
			// second attempt after the first inflation failed
			try {
				loadHead = loadHeadView();
			} catch (Exception e) {
				LogTool.getIns(context.getApplicationContext()).e("icmweather", Thread.currentThread().getStackTrace()[2].getLineNumber() +
				"load header view failed" + e.getMessage());
			} catch (OutOfMemoryError e) {
				LogTool.getIns(context.getApplicationContext()).e("icmweather", Thread.currentThread().getStackTrace()[2].getLineNumber() +
				"load header view failed" + e.getMessage());
			}

			LogTool.getIns(context.getApplicationContext()).e("icmweather", Thread.currentThread().getStackTrace()[2].getLineNumber() +
			"mHeaderView is null " + loadHead);
		}

		// A blank View replaces the header when both attempts failed, so setLayoutParams and
		// addHeaderView below still receive a non-null view.
		if (mHeaderView == null) {
			LogTool.getIns(context.getApplicationContext()).e("icmweather", Thread.currentThread().getStackTrace()[2].getLineNumber() +
			"load header view failed");

			mHeaderView = new View(context);
		}

		// The header fills the screen minus the action bar. For example, a 1920 px display with a
		// 96 px bar gives 1824; where SystemUtils.is7295C() is true, SystemUtils.getBarHeight is
		// also subtracted.
		int height = getDisplayHeight(context);
		mHeaderHeight = height - getResources()
				.getDimensionPixelOffset(R.dimen.abs__action_bar_default_height);
		if (SystemUtils.is7295C()) {
			mHeaderHeight = mHeaderHeight - SystemUtils.getBarHeight(context);
		}
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeaderHeight));

		// Tapping the header posts MSG_DISMISS_GUIDE_LAYOUT through MessageUtils.
		mHeaderView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MessageUtils.sendMessage(InvariantUtils.MSG_DISMISS_GUIDE_LAYOUT);
				Log.e("haozi","mHeaderView onClick");
			}
		});


		// The header is added only once; when the list already has one, the first child is removed
		// instead of adding a second header.
		if (mDslv.getHeaderViewsCount() <= 0) {
			mDslv.addHeaderView(mHeaderView, null, false);
		} else {
			try {
				mDslv.removeViewAt(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Log.d("haozi", "base initial mheader  " + (System.currentTimeMillis() - begin) + "ms");

		// The arrow hint and the pull-to-refresh scroll view both live inside the header, so they
		// are looked up there rather than in this layout.
		mScrollTipImageView = (ImageView) mHeaderView.findViewById(R.id.home_scroll_tip_image);
		mPullRefreshScrollView = (PullToRefreshScrollView) mHeaderView.findViewById(R.id.pull_refresh_scrollview);
		try {
			mScrollTipImageView.startAnimation(mBottomAnimation);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mScrollTipImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onContentClicked();
			}
		});

		// A pull records a statistic dot and, with a network, asks Controller for fresh weather
		// for this page's city. Without a network it posts MSG_REFRESH_RESULT_NET_ERROR after 1000
		// ms.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				DotInfo mDotInfo = new DotInfo("1020900", System.currentTimeMillis());
				StatisticsImpl.getIns()
						.writeDot(context.getApplicationContext(), mDotInfo);
				if (SystemUtils.isNetworkActive(context)) {
					try {
						Log.d("TESS","send request"+ mCurrentCityBean.getCity_id()+mCurrentCityBean.getCity_name()+ "/"+cityWeatherInfoBean.getmCityId()+cityWeatherInfoBean.getmCityName());
					}catch (Exception e){
						e.printStackTrace();
					}

					Controller.getInstance()
							.sendGetCityWeatherReq(context, mCurrentCityBean.getCity_id(), 0, true);

				} else {
					MessageUtils.sendMessageDelay(InvariantUtils.MSG_REFRESH_RESULT_NET_ERROR, 1000L);
				}
			}
		});


		// Shows the stored server update time on the pull-to-refresh label, as notifyPageOne does
		// later; a non-numeric or zero value leaves the label unchanged.
		try {
			if (mPullRefreshScrollView != null && mCurrentCityBean != null && !TextUtils.isEmpty(mCurrentCityBean.getCity_extend2())) {
				long serverUpdateTime = 0;
				try {
					serverUpdateTime = Long.parseLong(mCurrentCityBean.getCity_extend2());
				} catch (NumberFormatException e) {
				}
				if (serverUpdateTime > 0l) {
					String updateTime = DateUtils.getHourAndTimeByMillisecond(serverUpdateTime);
					mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"上次更新于" + updateTime);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The adapter is keyed by the city id and page index; the list then gets the
		// pull-to-refresh view plus the drop and scroll listeners defined below.
		mAdapter = new WeatherAdapter(context, mCurrentCityBean.getCity_id(), currentIndex);
		mDslv.setAdapter(mAdapter);
		mDslv.setPullToRefreshScrollView(mPullRefreshScrollView);
		mDslv.setDropListener(onDrop);
		mDslv.setOnScrollListener(mOnScrollListener);

		Log.d("haozi", "base initial list  " + (System.currentTimeMillis() - begin) + "ms");

		// Content taps inside the pull-to-refresh view toggle the same show-or-hide scroll as the
		// arrow hint.
		mPullRefreshScrollView.setmListener(new OnContentClickListener() {
			@Override
			public void onContentDismissOrShow() {
				onContentClicked();
			}
		});
		Log.i("haozi", "base prepare page one  " + (System.currentTimeMillis() - begin) + "ms");

		long begin2 = System.currentTimeMillis();
		initialPageOne();

		Log.d("haozi", "base initial page one  " + (System.currentTimeMillis() - begin2) + "ms");

		setBackgroundHeight();
	}

	/**
	 * Duration in milliseconds of the scroll started by onContentClicked.
	 */
	private final int HOME_CLICK_SHOW_OR_HIDE_TIME = 200;

	/**
	 * Toggles between header and list. Near the top (isFirstPageCanClick) it scrolls so row 1 sits
	 * temperLayoutHeight below the top and closes the popup menu; near the bottom of the header
	 * (isReturnPageCanClick) it scrolls back to row 0. With neither flag set the tap does nothing.
	 */
	private  void onContentClicked(){
		try {
			int temperLayoutHeight = context.getResources()
					.getDimensionPixelOffset(R.dimen.home_temper_layout_height);
			Log.d("haozi","mDslv onContentDismissOrShow"+ mHeaderHeight +isFirstPageCanClick+isReturnPageCanClick+temperLayoutHeight);
			if (isFirstPageCanClick) {
				smoothScroll(1, temperLayoutHeight,HOME_CLICK_SHOW_OR_HIDE_TIME);
				if (mpopupWindow != null) {
					try {
						mpopupWindow.dismiss();
					} catch (Exception e) {
					}
				}

			} else if (isReturnPageCanClick) {
				smoothScroll(0, 0, HOME_CLICK_SHOW_OR_HIDE_TIME);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The scroll is posted to the list's message queue so it runs after pending layout. On API 11
	 * and later the third argument is the duration of smoothScrollToPositionFromTop. Older
	 * releases jump with setSelection and scrollTo, using the header height minus the temperature
	 * layout height as the offset when scrollY is positive.
	 */
	private void smoothScroll(final int index,final  int scrollY,final int width){
		try{
			if (Build.VERSION.SDK_INT >= 11) {
				mDslv.post(new Runnable() {
					@Override
					public void run() {
						if (mDslv != null) {
							mDslv.smoothScrollToPositionFromTop(index, scrollY, width);
						}
					}
				});
			} else {
				mDslv.post(new Runnable() {
					@Override
					public void run() {
						if (mDslv != null) {
							if (scrollY > 0) {
								int temperLayoutHeight = context.getResources()
										.getDimensionPixelOffset(R.dimen.home_temper_layout_height);
								mDslv.setSelection(0);
								mDslv.scrollTo( 0,
										mHeaderHeight- temperLayoutHeight);
							} else {
								mDslv.setSelection(index);
								mDslv.scrollTo(index,10);
							}
						}
					}
				});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Both getters cast context to SmartWeatherActivity and throw ClassCastException for any other
	 * context; onNewScroll relies on getBlurImage.
	 */
	public ImageView getNormalImage(Context context) {
		return ((SmartWeatherActivity) context).getmNormalImageView();
	}

	public ImageView getBlurImage(Context context) {
		return ((SmartWeatherActivity) context).getmBlurredImageView();
	}

	public void setBackgroundHeight() {
	}

	public WeatherAdapter getOrderAdapter() {
		return mAdapter;
	}

	/**
	 * With an Activity context it shares a screenshot plus the text from shareWeatherMessage under
	 * the activity title; if that throws, it switches to a plain text share.
	 */
	private void shareMessage(final Context context) {
		if (context instanceof Activity) {
			try {
				Activity activity = (Activity) context;
				CaptureScreenUtils.takeScreenShotToShare(context, activity,(String) ((Activity) context).getTitle(),null,shareWeatherMessage());

			} catch (Exception e) {
				e.printStackTrace();

				shareTextMessage(context);

			}
		} else {
			shareTextMessage(context);
		}
	}

	/**
	 * Sends the share text through a system chooser titled with the activity title; the context is
	 * cast to Activity for that title, and any exception is only logged.
	 */
	private void shareTextMessage(final Context context) {
		try {
			Intent mIntent = new Intent(Intent.ACTION_SEND);
			mIntent.setType("text/plain");
			mIntent.putExtra(Intent.EXTRA_TEXT, shareWeatherMessage());
			mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(Intent.createChooser(mIntent, ((Activity) context).getTitle()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the header views, wires every header click and fills the header from
	 * cityWeatherInfoBean. The AQI, warning and recommend views and their listeners are set up
	 * only while their fields are null, so only once; the weather values are written on every
	 * call.
	 */
	private void initialPageOne() {
		if (mCurrent == null) {
			mCurrent = (WeatherTypefacedTextView) mHeaderView.findViewById(R.id.temperature);
		}
		if (mShareButton == null) {
			mShareButton = (ImageView) mHeaderView.findViewById(R.id.shareButton);
		}
		if (mSettingImage == null) {
			mSettingImage = (ImageView) mHeaderView.findViewById(R.id.sidebarButton);
		}
		mShareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					shareMessage(context);
					DotInfo mDotInfo = new DotInfo("1020600", System.currentTimeMillis());
					StatisticsImpl.getIns()
							.writeDot(context.getApplicationContext(), mDotInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The test switch from SystemUtils decides what the settings button does: when off it
		// opens SettingActivity directly, when on it opens the popup menu from showPopMenu.
		boolean change = false;
		try {
			change = SystemUtils.getTestSwitchState(context);
		} catch (Exception e) {
			e.printStackTrace();

		}
		if (change == false) {
			mSettingImage.setImageResource(R.drawable.xy_weather_ic_actionbar_setting);
			mSettingImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(context, SettingActivity.class);
					context.startActivity(it);

					DotInfo mDotInfo = new DotInfo("1020500", System.currentTimeMillis());
					StatisticsImpl.getIns()
							.writeDot(context.getApplicationContext(), mDotInfo);
				}
			});
		} else {
			mSettingImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopMenu(context, v);
				}
			});
		}

		mLow = (WeatherTypefacedTextView) mHeaderView.findViewById(R.id.temp_low);
		mHigh = (WeatherTypefacedTextView) mHeaderView.findViewById(R.id.temp_high);
		mWeatherIcon = (ImageView) mHeaderView.findViewById(R.id.main_icon);
		mWeatherDesc = (TextView) mHeaderView.findViewById(R.id.weather_description);
		mCurrentDate = (TextView) mHeaderView.findViewById(R.id.home_date);
		mUpdateTime = (TextView) mHeaderView.findViewById(R.id.home_update_time);

		// These three views come from this layout rather than the header, so they sit outside the
		// scrolling list.
		mCurrentCityTextView = (WeatherTypefacedTextView) this.findViewById(R.id.location);
		mLocalCity = (ImageView) this.findViewById(R.id.curr_loc_icon);
		mAddCityImage = (ImageView) this.findViewById(R.id.addLocationButton);

		mCurrentCityTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(context, CityManagerEx.class);
				((SmartWeatherActivity)context).startActivityForResult(it, InvariantUtils.REQUEST_CODE_CITY_MANAGE);
				DotInfo mDotInfo = new DotInfo("1020200", System.currentTimeMillis());
				StatisticsImpl.getIns()
						.writeDot(context.getApplicationContext(), mDotInfo);
			}
		});

		mAddCityImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					ArrayList<MyCityBean> myCityBeans = ((SmartWeatherActivity)context).getMyCityBeans();
					if (myCityBeans != null) {
						// Nine saved cities is the cap: at nine or more the add_city_max toast
						// shows and the city manager opens for a result instead of CityAdd.
						// Example: eight cities open CityAdd, nine open CityManagerEx.
						if (myCityBeans.size() >= 9) {
							// city limit reached, open the city manager instead
							Toast.makeText(context, R.string.add_city_max, Toast.LENGTH_SHORT).show();
							Intent it = new Intent(context, CityManagerEx.class);
							((SmartWeatherActivity)context).startActivityForResult(it, InvariantUtils.REQUEST_CODE_CITY_MANAGE);
						} else {
							Intent it = new Intent(context, CityAdd.class);
							it.putExtra("fromhome", true);
							context.startActivity(it);
						}
					} else {
						Intent it = new Intent(context, CityAdd.class);
						it.putExtra("fromhome", true);
						context.startActivity(it);
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The dot is written after the try, so it is recorded even when starting the
				// activity failed.
				DotInfo mDotInfo = new DotInfo("1020100", System.currentTimeMillis());
				StatisticsImpl.getIns()
						.writeDot(context.getApplicationContext(), mDotInfo);
			}
		});

		if (cityWeatherInfoBean != null) {
			try {
				if (!TextUtils.isEmpty(cityWeatherInfoBean.getmCityName()))
					mCurrentCityTextView.setText(cityWeatherInfoBean.getmCityName());
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if ("1".equals(mCurrentCityBean.getCity_extend3())) {
					mLocalCity.setVisibility(View.VISIBLE);
				} else {
					mLocalCity.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			ActualBean abean = cityWeatherInfoBean.getmActualBean();
			if (abean != null) {
				if (TextUtils.isEmpty(abean.getActual_temp_curr())) {
					mCurrent.setText(ZERO);
				} else {
					mCurrent.setText(abean.getActual_temp_curr());
				}
				if (TextUtils.isEmpty(abean.getActual_extend1())) {
					mLow.setText(ZERO + context.getString(R.string.weather_str_smart_temperure_unit_simple));
				} else {
					mLow.setText(abean.getActual_extend1()
							+ context.getString(R.string.weather_str_smart_temperure_unit_simple));
				}
				if (TextUtils.isEmpty(abean.getActual_extend2())) {
					mHigh.setText(ZERO + context.getString(R.string.weather_str_smart_temperure_unit_simple));
				} else {
					mHigh.setText(abean.getActual_extend2()
							+ context.getString(R.string.weather_str_smart_temperure_unit_simple));
				}
				// Unlike notifyPageOne, an empty weather type here shows the refresh_data_empty
				// text instead of looking up a description.
				if (TextUtils.isEmpty(abean.getActual_weather_type())) {
					mWeatherDesc.setText(context.getString(R.string.refresh_data_empty));
				} else {
					mWeatherDesc.setText(
							WeatherUtils.getWeatherDescFromCodeCN(abean.getActual_weather_type()));
				}

				mCurrentDate.setText(DateUtils.getDateAndWeekByMillisecond2(System.currentTimeMillis()));
				mWeatherIcon
						.setImageResource(WeatherUtils.getHomeWeatherIcon(context, abean.getActual_weather_type()));
				Drawable drawable = mWeatherIcon.getDrawable();
				if (drawable != null && drawable instanceof AnimationDrawable) {
					((AnimationDrawable) drawable).start();
				}

				String updateTime = DateUtils.formatUpdateTime(abean.getActual_date());
				if (!TextUtils.isEmpty(updateTime)) {
					mUpdateTime
							.setText("[" + updateTime + "]" + context.getString(R.string.home_update_release));
				}
			}
		}

		// PM2.5
		try {
			// A null mAqiLayout marks that the AQI views have not been found yet, so the lookup
			// and click listener run once per page.
			if (mAqiLayout == null) {
				mAqiLayout = (LinearLayout) mHeaderView.findViewById(R.id.aqi_layout);
				mAqiLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						startAqiLayout(context);

						DotInfo mDotInfo = new DotInfo("1020300",
								System.currentTimeMillis());
						StatisticsImpl.getIns()
								.writeDot(context.getApplicationContext(), mDotInfo);
					}
				});

				mAqiNum = (TextView) mHeaderView.findViewById(R.id.aqi_number);
				mAqiDesc = (TextView) mHeaderView.findViewById(R.id.aqi_desc);
				mAqiImg = (ImageView) mHeaderView.findViewById(R.id.aqi_img);
			}

			if (cityWeatherInfoBean != null) {
				PmBean mPmBean = cityWeatherInfoBean.getmPmBean();
				if (mPmBean != null && !TextUtils.isEmpty(mPmBean.getPm_aqi())) {
					mAqiLayout.setVisibility(VISIBLE);
					mAqiNum.setText(mPmBean.getPm_aqi());
					mAqiNum.setBackgroundResource(WeatherUtils.getPMIconID(mPmBean.getPm_lv()));
					mAqiDesc.setText(mPmBean.getPm_guard());
				} else {
					mAqiLayout.setVisibility(GONE);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The warning click passes the whole weather bean and city id to WarningActivity; with
			// no bean loaded it records only the dot.
			if (mWarningLayout == null) {
				mWarningLayout = (LinearLayout) mHeaderView.findViewById(R.id.warning_layout);
				mWarningText = (TextView) mHeaderView.findViewById(R.id.warning_text);
				mWarningCount = (TextView) mHeaderView.findViewById(R.id.warning_count);
				mWarningImg = (ImageView) mHeaderView.findViewById(R.id.warning_img);
				mWarningLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (cityWeatherInfoBean != null) {
							Intent mIntent = new Intent();
							mIntent.setClass(context, WarningActivity.class);
							mIntent.putExtra("cityWeatherBean", cityWeatherInfoBean);
							mIntent.putExtra("cityid", cityWeatherInfoBean.getmCityId());
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(mIntent);
						}
						DotInfo mDotInfo = new DotInfo("1020400",
								System.currentTimeMillis());
						StatisticsImpl.getIns()
								.writeDot(context.getApplicationContext(), mDotInfo);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The recommend row is set up once. With the test switch on, its visibility and the
			// "new" badge follow the is_recommend_open and is_recommend_new preferences; with the
			// switch off the row is hidden.
			if (mRecommendLayout == null) {
				mRecommendLayout = (LinearLayout) mHeaderView.findViewById(R.id.recommend_layout);
				boolean testSwitch = SystemUtils.getTestSwitchState(context);
				if (testSwitch) {
					try {
						final ImageView mNewImageView = (ImageView) mHeaderView
								.findViewById(R.id.recommend_new);
						boolean bIsRecommendOpen = PreferencesUtils.getBooleanPreference(context,
								"is_recommend_open");
						if (bIsRecommendOpen) {
							mRecommendLayout.setVisibility(VISIBLE);
						} else {
							mRecommendLayout.setVisibility(GONE);
						}

						boolean bIsRecommendNew = PreferencesUtils.getBooleanPreference(context,
								"is_recommend_new");
						if (bIsRecommendNew) {
							mNewImageView.setVisibility(View.VISIBLE);
						} else {
							mNewImageView.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					mRecommendLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent mIntent = new Intent();
							mIntent.setClass(context, WeatherRecommendActivity.class);
							context.startActivity(mIntent);
						}
					});
				} else {
					if (mRecommendLayout != null) {
						mRecommendLayout.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (cityWeatherInfoBean != null) {
				ArrayList<WarningBean> mWarningBeans = cityWeatherInfoBean.getmWarningBeans();
				if (mWarningBeans != null && mWarningBeans.size() > 0) {
					mWarningLayout.setVisibility(VISIBLE);
					if (mWarningBeans.size() > 1)
						mWarningCount.setVisibility(VISIBLE);
					else
						mWarningCount.setVisibility(GONE);
					WarningBean warningBean = mWarningBeans.get(0);
					mWarningCount.setText(mWarningBeans.size() + "");
					if (warningBean != null && !TextUtils.isEmpty(warningBean.getWarning_level())) {
						mWarningText.setText(warningBean.getWarning_type() + warningBean.getWarning_level()
								+ context.getString(R.string.warning_tip));
						mWarningImg
								.setImageResource(WeatherUtils.getWarningIconID(warningBean.getWarning_level()));
					}
				} else {
					mWarningLayout.setVisibility(GONE);
					mWarningCount.setVisibility(GONE);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Final step; it needs mAdapter, which is why initView creates the adapter before calling
		// this method.
		try {
			if (cityWeatherInfoBean != null && cityWeatherInfoBean.getmActualBean() != null) {
				mAdapter.setCityWeather(cityWeatherInfoBean);
				mAdapter.notifyDataSetChanged();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both separators are reloaded from string resources on every shareWeatherMessage call.
	 */
	public String STRING_dou = "";
	public String STRING_ju = "";

	/**
	 * Builds the share text: date, city, weather description, low~high range, current temperature,
	 * a seasonal index note, AQI with advice, then a closing line and a download link. With no
	 * weather bean it returns share_message_1 alone, and an exception partway also returns
	 * share_message_1, since content is replaced only after the last append.
	 */
	private String shareWeatherMessage() {
		STRING_dou = context.getString(R.string.common_string_dou);
		STRING_ju = context.getString(R.string.common_string_ju);

		String content = context.getString(R.string.share_message_1);
		StringBuffer buffer = new StringBuffer();
		try {
			if (cityWeatherInfoBean != null) {
				buffer.append(context.getString(R.string.share_message_2));
				buffer.append(context.getString(R.string.share_message_3));
				buffer.append(DateUtils.getCurrentMonthAndDay()).append(STRING_dou);

				if (cityWeatherInfoBean.getmActualBean() != null) {
					buffer.append(cityWeatherInfoBean.getmCityName()).append(STRING_dou)
							.append(WeatherUtils.getWeatherDescFromCodeCN(
									cityWeatherInfoBean.getmActualBean().getActual_weather_type()))
							.append(",");
					buffer.append(cityWeatherInfoBean.getmActualBean().getActual_extend1() + "~"
							+ cityWeatherInfoBean.getmActualBean().getActual_extend2()
							+ context.getString(R.string.weather_str_smart_temperure_unit)).append(STRING_dou);
					buffer.append(context.getString(R.string.share_message_6)).append(
							cityWeatherInfoBean.getmActualBean().getActual_temp_curr()
									+ context.getString(R.string.home_share_temper_unit));
					try {
						int nowomon = DateUtils.getCurrentMonth();
						// The second index note is appended only when getCurrentMonth gives a
						// value above 10 or below 2; for example 11 appends it and 5 does not. An
						// out-of-range index throws inside this try, and the note is skipped.
						if (nowomon > 10 || nowomon < 2) {
							if (cityWeatherInfoBean.getmExpBeans() != null && cityWeatherInfoBean.getmExpBeans().get(1) != null) {
								ExpBean bean = (ExpBean) cityWeatherInfoBean.getmExpBeans().get(1);
								buffer.append(STRING_dou).append(bean.getExp_note());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						// The AQI part is added only when an AQI value exists, followed by the
						// level advice from WeatherUtils.
						if (cityWeatherInfoBean.getmPmBean() != null && !TextUtils.isEmpty(cityWeatherInfoBean.getmPmBean().getPm_aqi())) {
							buffer.append(context.getString(R.string.share_message_7));
							buffer.append(cityWeatherInfoBean.getmPmBean().getPm_guard())
									.append(context.getString(R.string.share_message_8));
							buffer.append(cityWeatherInfoBean.getmPmBean().getPm_aqi());
							buffer.append(STRING_dou);
							// PM2.5
							buffer.append(WeatherUtils.getPMAdivice(context, cityWeatherInfoBean.getmPmBean().getPm_lv()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				buffer.append(context.getString(R.string.share_message_9));
				buffer.append("http://app.example/download/weather?channel=01001");
				content = buffer.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Opens PmActivity with the weather bean and city id only when PM data exists; when no weather
	 * bean is set, the call throws inside the try and nothing opens.
	 */
	private void startAqiLayout(Context context) {
		try {
			if (cityWeatherInfoBean.getmPmBean() != null) {
				Intent mIntent = new Intent();
				mIntent.setClass(context, PmActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtra("cityWeatherBean", cityWeatherInfoBean);
				mIntent.putExtra("cityid", cityWeatherInfoBean.getmCityId());
				context.startActivity(mIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Full display height in pixels from the default display; the header height is derived from
	 * it.
	 */
	public int getDisplayHeight(Context context) {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int height = manager.getDefaultDisplay().getHeight();
		return height;
	}

	/**
	 * Returns densityDpi, the screen density in dots per inch, which the scroll listener
	 * multiplies in its return-threshold check.
	 */
	public int getDisplayDensity(Context context) {
		DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
		return mDisplayMetrics.densityDpi;
	}

	/**
	 * Ends the pull-to-refresh animation.
	 */
	public void setRefreshCompleted() {
		mPullRefreshScrollView.onRefreshComplete();
	}

	/**
	 * Scroll offset captured by the scroll listener the last time the list came to rest.
	 */
	public float getUpY() {
		return mUpY;
	}

	/**
	 * Handles a completed drag. Any pending refresh is cancelled first, and moves touching
	 * position 0 are ignored. Otherwise the item is moved in the adapter and
	 * MSG_REFRESH_LIST_ORDER is posted with this page's index, even when from equals to. Example:
	 * from 2 to 4 removes item 2 and inserts it at 4.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			mPullRefreshScrollView.onCancleRefresh();
			if (from != 0 && to != 0) {
				if (from != to) {
					Integer item = mAdapter.getItem(from);
					mAdapter.remove(item);
					mAdapter.insert(item, to);
				}
				MessageUtils.sendMessage(InvariantUtils.MSG_REFRESH_LIST_ORDER,
						currentIndex);
			}
		}
	};

	private DragSortListView.DragListener onDragListener = new DragSortListView.DragListener() {
		@Override
		public void drag(int from, int to) {
			mPullRefreshScrollView.onCancleRefresh();
			if (from != 0 && to != 0) {
				if (from != to) {
					Integer item = mAdapter.getItem(from);
					mAdapter.remove(item);
					mAdapter.insert(item, to);
				}
			}
		}
	};

	/**
	 * Derives the header's scroll offset from the list's first child, then updates the arrow hint,
	 * the two tap flags and the background through onNewScroll.
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			View c = view.getChildAt(0);
			int scrollY = 0;
			// No child gives 0. The header as first child gives how far its top has moved up, so a
			// top of -40 means 40. Any other first child means the header is off screen, counted
			// as a full mHeaderHeight.
			if (c == null) {
				scrollY = 0;
			} else if (c == mHeaderView) {
				scrollY = -c.getTop();
			} else {
				scrollY = mHeaderHeight;
			}
			mScrollHeight = scrollY;
			if (c != mHeaderView) {
				mScrollHeight = mHeaderHeight;
			}

			try {
				// The arrow hint flips at half the header: with a 1824 px header, 911 shows the
				// show arrows and 912 the hide arrows.
				if (scrollY < mHeaderHeight / 2) {
					if (mScrollTipImageView != null)
						mScrollTipImageView.setImageResource(R.drawable.show_arrows);

				} else {
					if (mScrollTipImageView != null)
						mScrollTipImageView.setImageResource(R.drawable.hide_arrows);

				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			if (c == mHeaderView && scrollY <= 100) {
				isFirstPageCanClick = true;
			} else {
				isFirstPageCanClick = false;
			}

			// The return threshold is mHeaderHeight minus densityDpi times 140, so the flag
			// depends on both the header height and the screen density.
			if (c == mHeaderView && scrollY >= (mHeaderHeight - getDisplayDensity(context) * 140)) {
				isReturnPageCanClick = true;
			} else {
				isReturnPageCanClick = false;
			}

			onNewScroll(scrollY);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// State 0 is SCROLL_STATE_IDLE. Once the list rests, its scroll offset is saved for
			// getUpY, and the first visible position and its top offset are passed to
			// SmartWeatherActivity.onBothScroll.
			if (scrollState == 0) {
				mUpY = view.getScrollY();

				try {
					int top = 0;
					int pos = view.getFirstVisiblePosition();
					View c = view.getChildAt(0);
					if (c != null)
						top = c.getTop();
					if (context != null && context instanceof SmartWeatherActivity) {
						Log.d("haozi", "onBothScroll " + top);
						((SmartWeatherActivity) context).onBothScroll(pos, top);
					}

				} catch (Exception ew) {
					ew.printStackTrace();
				}

			}
		}
	};

	ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
		}
	};
	/**
	 * Alpha computed on the previous scroll, used to measure how far the next alpha jumps.
	 */
	private int mLastScrollAlpha = 0;
	boolean isAlphaChange = false;

	/**
	 * At the very top, pull-from-start mode is restored; anywhere else a pull that is not already
	 * refreshing is cancelled, so a refresh can only start from the top.
	 */
	private void onNewScroll(int scrollY) {
		if (scrollY == 0) {
			mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			if (mPullRefreshScrollView.getState() != PullToRefreshBase.State.REFRESHING) {
				mPullRefreshScrollView.onCancleRefresh();
			}
		}

		// Uses the header's laid-out height when it has one and the computed mHeaderHeight before
		// layout. Example: a 1000 px header scrolled 400 gives 1.5*400/1000 = 0.6 and alpha 153;
		// scrolled 700 it gives 1.05, capped to 255.
		int scrollLineH = Math.abs(scrollY);
		int tempHeaderHeight = mHeaderHeight;
		if (mHeaderView.getHeight() != 0) {
			tempHeaderHeight = mHeaderView.getHeight();
		}
		// blur alpha grows with scroll distance, saturating at 1.5x speed
		float f = 1.5f * scrollLineH / tempHeaderHeight;
		int scrollAlpha = (int) (255 * Math.min(f, 1.0f));
		int alphaOffset = Math.abs(mLastScrollAlpha - scrollAlpha);
		// A jump over 160 with a nonzero scroll is not applied to the blur, but mLastScrollAlpha
		// still takes the new value, so the next small step is applied. Example: going from 0 to
		// 200 gives an offset of 200, and the drawable keeps its alpha.
		if (alphaOffset > 160 && scrollLineH != 0) {
			isAlphaChange = false;
		} else {
			isAlphaChange = true;
		}

		mLastScrollAlpha = scrollAlpha;

		try {
			Log.d("haozi", "onNewScroll setAlpha " + alphaOffset + "/" + scrollY + "/" + isAlphaChange + "/" + scrollAlpha + "/" + mLastScrollAlpha);

			if (context != null && getBlurImage(context).getDrawable() != null) {
				if (isAlphaChange) {
					try {
						getBlurImage(context).getDrawable().setAlpha(scrollAlpha);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The applied alpha is also stored on the MemoryView singleton.
					MemoryView.getIns().ImageViewAlphar = scrollAlpha;
				}
			} else {
				Log.d("BaseScrollItem", "blur background null" + cityId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the more-menu popup next to the tapped view. Offsets and width come from dimension
	 * resources, and offsetY is halved when the test switch is off. The window is focusable,
	 * placed at the anchor's screen position minus the offsets, and a tap on its content dismisses
	 * it.
	 */
	private void showPopMenu(final Context context, final View v) {

		int offsetX = (int) context.getResources().getDimension(R.dimen.weather_more_menu_offetx);
		int offsetY = (int) context.getResources().getDimension(R.dimen.weather_more_menu_offety);
		int menuWidth = (int) context.getResources().getDimension(R.dimen.weather_more_menu_width);

		boolean change = false;
		try {
			change = SystemUtils.getTestSwitchState(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (change == false) {
			offsetY = offsetY / 2;
		}

		View view = LayoutInflater.from(context).inflate(R.layout.multi_menu_layout, null);
		mpopupWindow = new PopupWindow(view, menuWidth, LayoutParams.WRAP_CONTENT, true);
		int[] locattion = new int[2];
		v.getLocationOnScreen(locattion);
		mpopupWindow.showAtLocation(((View) v.getParent()), Gravity.NO_GRAVITY, locattion[0] - offsetX, locattion[1] - offsetY);
		mpopupWindow.getContentView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				mpopupWindow.dismiss();
			}
		});

		mpopupWindow.setBackgroundDrawable(new PaintDrawable());

		// The history entry opens HistoryWeatherActivity, records a dot and closes the menu; it is
		// visible only when the test switch is on.
		LinearLayout historyLinearLayout = (LinearLayout) mpopupWindow.getContentView().findViewById(R.id.history_layout);
		historyLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(context, HistoryWeatherActivity.class);
				context.startActivity(intent);

				DotInfo dotInfo = new DotInfo("1021000", System.currentTimeMillis());
				StatisticsImpl.getIns().writeDot(context.getApplicationContext(), dotInfo);

				mpopupWindow.dismiss();
			}
		});

		try {
			if (change) {
				historyLinearLayout.setVisibility(View.VISIBLE);
			} else {
				historyLinearLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The settings entry opens SettingActivity and records the same dot as the settings button
		// does with the switch off, then closes the menu.
		LinearLayout settingLinearLayout = (LinearLayout) mpopupWindow.getContentView().findViewById(R.id.setting_layout);
		settingLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				Intent it = new Intent(context, SettingActivity.class);
				context.startActivity(it);

				DotInfo mDotInfo = new DotInfo("1020500", System.currentTimeMillis());
				StatisticsImpl.getIns()
						.writeDot(context.getApplicationContext(), mDotInfo);
				mpopupWindow.dismiss();

			}
		});

	}

}
