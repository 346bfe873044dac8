/*
 * Runs the weather home screen: a ViewPager with one page per saved city, over a shared
 * full-screen background made of a plain layer and a blurred layer, plus a splash screen, a
 * first-run guide overlay and startup chores. Startup runs onCreate, then a background thread in
 * startView that loads the cities and picks the start page, then handler messages 7, 3 and 15
 * through initView, and firstCheck about a second later. The lists myCityBeans, cityWeathers and
 * viewList are kept parallel by page position, and mCurrentIndex indexes all three; the message
 * cases that reload cities rebuild or extend them together and install a new adapter. Weather
 * results arrive through ReturnResult and are reposted as messages, and refreshBackground and
 * setDownloadBackground pick the background image, with showDefault as the fallback. Pressing back
 * twice exits, first repairing the city database file when it is flagged, shrunken or fails its
 * MD5 check.
 */
package com.selrelia.android.weather.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelia.android.appupgrade.services.AppUpgradeService;
import com.selrelia.android.draglistview.DragSortListView;
import com.selrelia.android.pulltorefresh.PullToRefreshScrollView;
import com.selrelia.android.weather.R;
import com.selrelia.android.weather.bean.ActualBean;
import com.selrelia.android.weather.bean.CityBgBean;
import com.selrelia.android.weather.bean.CityWeatherInfoBean;
import com.selrelia.android.weather.bean.DataBean;
import com.selrelia.android.weather.bean.FirstBean;
import com.selrelia.android.weather.bean.MyCityBean;
import com.selrelia.android.weather.bean.ResponseBean;
import com.selrelia.android.weather.bean.SetBean;
import com.selrelia.android.weather.controller.Controller;
import com.selrelia.android.weather.controller.ProxyListener;
import com.selrelia.android.weather.controller.Result;
import com.selrelia.android.weather.dotstatistics.DotInfo;
import com.selrelia.android.weather.dotstatistics.StatisticsImpl;
import com.selrelia.android.weather.lbs.OnLocatedListener;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.provider.DbProvider;
import com.selrelia.android.weather.receiver.AutoUpdateReceiver;
import com.selrelia.android.weather.service.WidgetUpdateService;
import com.selrelia.android.weather.utils.AlarmNoticeUtils;
import com.selrelia.android.weather.utils.Blur;
import com.selrelia.android.weather.utils.CrashHandler;
import com.selrelia.android.weather.utils.DateUtils;
import com.selrelia.android.weather.utils.FileUtils;
import com.selrelia.android.weather.utils.ImageUtils;
import com.selrelia.android.weather.utils.InvariantUtils;
import com.selrelia.android.weather.utils.LocationBean;
import com.selrelia.android.weather.utils.LocationUtils;
import com.selrelia.android.weather.utils.LogTool;
import com.selrelia.android.weather.utils.LogUtils;
import com.selrelia.android.weather.utils.MessageUtils;
import com.selrelia.android.weather.utils.NotifityUtils;
import com.selrelia.android.weather.utils.PreferencesUtils;
import com.selrelia.android.weather.utils.SystemUtils;
import com.selrelia.android.weather.utils.WeatherUtils;
import com.selrelia.android.weather.view.BaseScrollItem;
import com.selrelia.android.weather.view.HomePagerAdapter;
import com.selrelia.android.weather.view.MemoryView;
import com.selrelia.android.weather.widget.WeatherWidgetService;
import com.tencent.stat.StatService;

import ghwof.bdawq.vf.Zmzs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own ViewPager page-change listener, so every swipe ends in onPageSelected,
 * which moves the selection through handler message 4 instead of changing state directly.
 */
public class SmartWeatherActivity extends CommonActivity implements ViewPager.OnPageChangeListener {
	private static final String TAG = "smartweather";
	private static final String horizontalScrolled = "horizontalScrolled";
	private static final String horizontalScrolledTime = "horizontalScrolledTime";

	/**
	 * Codes handled by the local mHandler, not by onHandleMsg. The handler also uses the bare
	 * numbers 2, 3, 4, 5, 6, 15 and 3005, so new codes must not reuse any of them.
	 */
	private static final int MSG_REFLASH_BACKGUARD = 8;
	private static final int TAG_SHOW_CHECK_SHOW_TIPS = 7;
	private static final int MSG_NOTIFY_UI = 9;

	public final long UPGRADE_PERIOD_HOUR_12 = 0*1000*60*60*12;
	private final String CITY_LIST_STRING = "city_list";
	static final String DATABASE_CITY_NAME = "CityProvider.db";
    /**
     * Three minutes, 180000 ms. This is the minimum gap isRefreshLater requires between the last
     * recorded update and a rebuild in MSG_REFRESH_ALL_CITY.
     */
    private final long UPDATE_ALL_PERIOD = 3 * 60 * 1000;
	private final long UPDATE_PERIOD = 60 * 60 * 1000;
	private final boolean isRefreshIn = true;

	/**
	 * One BaseScrollItem per city, in the same order as myCityBeans. HomePagerAdapter is built
	 * over this list, so replacing or clearing it must be followed by viewDataChanged.
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * Index of the page on screen. It indexes viewList, myCityBeans and cityWeathers together, so
	 * it has to stay below all three sizes after any reload.
	 */
	private int mCurrentIndex = 0;
	private ViewPager viewPager;
	/**
	 * Set by the delete, modify, first-refresh and location cases. MSG_REFRESH_ALL_CITY rebuilds
	 * the pages only while it is set, and no shown path clears it except GetDataTask.
	 */
	private boolean isNeedRefreshCityList = false;

	/**
	 * The saved cities from DbManager.getMycitys, in page order. It is first filled on the
	 * startView thread and later replaced on every reload.
	 */
	private ArrayList<MyCityBean> myCityBeans;
	/**
	 * Stored weather per city, built by getCityWeathers so that entry i belongs to myCityBeans
	 * entry i. MSG_ADD_CITY appends one entry so the two lists keep the same length.
	 */
	private ArrayList<CityWeatherInfoBean> cityWeathers = new ArrayList<CityWeatherInfoBean>();
	private ArrayList<CityWeatherInfoBean> mTempWeathers = new ArrayList<CityWeatherInfoBean>();
	private ImageView mNormalImageView;
	private ImageView mBlurredImageView;
	private MyCityBean mCurrentCity;
	private MyCityBean mLocatedCity;

	private CityWeatherInfoBean mCurrentCityWeather;

	private HomePagerAdapter pagerAdapter;
	private ReturnResult result = new ReturnResult();
	private boolean isTop = false;
	private boolean retFromCityLocation = false;
	/**
	 * True from onCreate until the first onPause. While it is set, onNewIntent only records
	 * selectIndex and does not touch the ViewPager, because initView has not yet built the pages.
	 */
	private boolean isOnCreate =false;
	/**
	 * Page to open at startup. It comes from the launching intent's index extra or is chosen in
	 * startView, and initView clamps it to 0 when it is still negative.
	 */
	private int selectIndex = -1;
	/**
	 * Read from the city_name extra. It is compared against city ids, not display names, when
	 * startView looks for the start page.
	 */
	private String selectCityName = "";
	private boolean isFromNotifiction = false;
	/**
	 * Path of the image on screen. setDownloadBackground returns at once when asked for the same
	 * path, and showDefault clears it so the next real image is always decoded again.
	 */
	private String mOldPicPathString = "";
	/**
	 * Set when setDownloadBackground started building a blur file for the image it was given.
	 */
	private boolean isBlurBuilding = false;
	/**
	 * The bitmaps the two background views currently show. A new bitmap is set on its view before
	 * the old one is recycled, so a view never draws a recycled bitmap.
	 */
	private Bitmap bCurretBitmap = null;
	private Bitmap bCurretBlurBitmap = null;
	private boolean isFirstRefreshAfterLocated = false;
	/**
	 * Time of the last full or location rebuild. A value of 0 makes isRefreshLater return true, so
	 * MSG_REFRESH_ALL_CITY does nothing until some other path has stamped it.
	 */
	private long mLastUpdate = 0;
	private boolean isFirstIn = true;
	/**
	 * The app_intial setting as read from the database. "1" means the first city was added; any
	 * other value, null included, sends startup to CityAdd.
	 */
	private String firstInitial;
	/**
	 * Counts back presses: 1 shows the exit toast and 2 exits. onPause resets it, so two presses
	 * split by leaving the screen do not exit.
	 */
	private int mCancelCount = 0;
	private long startBegin = 0;
	private ImageView staImageView;
	/**
	 * Ensures handler message 15 opens CityAdd at most once per activity instance, even if the
	 * message is delivered again.
	 */
	private boolean isCityAddLaunched = false;
	/**
	 * Comma-separated ids of added cities, consumed by MSG_MODIFY_CITY.
	 */
	private String addCityArray;
	boolean isGuideLayouClicked = false;

	/**
	 * Handler for the activity's own codes. It is built on the thread that creates the activity,
	 * so the startView thread can post to it and have the UI work run on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d("haozi", "handleMessage"+msg.what);
			switch(msg.what) {
			// Uses mCurrentCity as it is when the message is delivered, so the 350 ms delay set in
			// setCurrent ends up showing the page the user stopped on.
			case MSG_REFLASH_BACKGUARD:
				
			    Log.d("SmartActivity", "recv MSG_REFLASH_BACKGUARD");
				refreshBackground(mCurrentCity);
				break;
			// Redraws the page on screen at delivery time, whatever page was current when the
			// message was posted.
			case MSG_NOTIFY_UI:
				Log.d("SmartActivity", "recv MSG_NOTIFY_UI");
				((BaseScrollItem)viewList.get(mCurrentIndex)).notifyUI(true);
				break;
			// First step after startView has finished loading. When tips were never accepted and
			// SystemUtils.isRuwang holds, the dialog's agree button sends message 3; otherwise
			// message 3 follows after 200 ms.
			case TAG_SHOW_CHECK_SHOW_TIPS:
				boolean hasShowTips = PreferencesUtils.getBooleanPreference(SmartWeatherActivity.this,"hasShowTips");
				if (!hasShowTips&&SystemUtils.isRuwang()) {
					createTipsDialog();
				}else{
					mHandler.sendEmptyMessageDelayed(3, 200);
				}
				break;
			// Hides the splash layout and frees its bitmap. CityAdd is launched with this message
			// delayed 500 ms, so the splash stays up until the new screen covers it.
			case 2:
				try {
					if (startRelativeLayout != null
							&& startRelativeLayout.getVisibility() != View.GONE) {
						startRelativeLayout.setVisibility(View.GONE);
						if (mStartBitmap != null && !mStartBitmap.isRecycled()) {
							mStartBitmap.recycle();
							mStartBitmap = null;
						}
						staImageView.setImageBitmap(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Builds the pages with isListenerInitialed true, which skips initView's own weather
			// request. firstCheck then runs from MSG_NOTIFY_VIEW_CHANGED about
			// NOTIFY_UI_DELAY_TIME (1000 ms) later.
			case 3:
				Log.d("haozi", "handleMessage"+msg.what+"  initial  ");
				initView(true);
				MessageUtils.sendMessageDelay(InvariantUtils.MSG_NOTIFY_VIEW_CHANGED, NOTIFY_UI_DELAY_TIME);
				break;
			// Page change from onPageSelected, posted 10 ms later so setCurrent runs after the
			// swipe has been delivered.
			case 4: {
				int selectIndex=msg.arg1; 
				setCurrent(selectIndex);
				break;
			}
			// Refreshes the background only when arg1 still names the page on screen, so a result
			// for a page the user has left changes nothing.
			case 5: {
				int result=msg.arg1; 
				if (result == mCurrentIndex){
					refreshBackground(mCurrentCity);
				}
				break;
			}
			// Sent once by the first touch on the guide overlay. The lottery popup opens only
			// while SystemUtils.isCurrentValid holds.
			case 6:
				 if(SystemUtils.isCurrentValid()){
	                   showLotteryDialog(SmartWeatherActivity.this);
	               }
				break;
			// Sent at the end of initView. If the app is initialised, the splash is hidden and the
			// guide may be shown; otherwise CityAdd is opened so the user can add a first city.
			case 15:
				Log.d("haozi", "handleMessage"+msg.what+firstInitial+isFirstIn);
				if(!TextUtils.isEmpty(firstInitial) && "1".equals(firstInitial)){
					if (startRelativeLayout != null
							&& startRelativeLayout.getVisibility() != View.GONE) {
						startRelativeLayout.setVisibility(View.GONE);
						if (mStartBitmap != null && !mStartBitmap.isRecycled()) {
							mStartBitmap.recycle();
							mStartBitmap = null;
						}
						staImageView.setImageBitmap(null);
						System.gc();
					}
					// The isReinstall_guide flag is cleared before the overlay opens, so the guide
					// shows at most once per time the flag is set.
					boolean result=PreferencesUtils.getBooleanPreference(SmartWeatherActivity.this,"isReinstall_guide");
					if (result){
						PreferencesUtils.setBooleanPreference(SmartWeatherActivity.this,"isReinstall_guide",false);
						if (mGuideLayout != null) {
							ImageView home_guide_1 = (ImageView) findViewById(R.id.home_guide_1);
							ImageView home_guide_2 = (ImageView) findViewById(R.id.home_guide_2);
							ImageView home_guide_3 = (ImageView) findViewById(R.id.home_guide_3);
							
							home_guide_add = WeatherUtils.getAssertBitmap(SmartWeatherActivity.this,
									"guide_add.png");
							home_guide_up = WeatherUtils.getAssertBitmap(SmartWeatherActivity.this,
									"guide_city.png");
							home_guide_more= WeatherUtils.getAssertBitmap(SmartWeatherActivity.this,
									"guide_more.png");
							
							if (home_guide_add != null && !home_guide_add.isRecycled()) {
								home_guide_1.setImageBitmap(home_guide_add);
							}
							if (home_guide_up != null && !home_guide_up.isRecycled()) {
								home_guide_2.setImageBitmap(home_guide_up);
							}
							if (home_guide_more != null && !home_guide_more.isRecycled()) {
								home_guide_3.setImageBitmap(home_guide_more);
							}
							mGuideLayout.setVisibility(View.VISIBLE);
						}
					}
				}else{
					Log.d("haozi", "handleMessage"+msg.what+" launch city add ");
					// Writing app_intial = "1" here means the next startup goes to the initialised
					// branch, even if the user leaves CityAdd without adding a city.
					if (!isCityAddLaunched) {
						isCityAddLaunched=true;
						Intent mIntent =new Intent();
						mIntent.setClass(SmartWeatherActivity.this, CityAdd.class);
						mIntent.putExtra("firstInitial", "true");
						mIntent.putExtra("fromhome", true);
						startActivity(mIntent);
						mHandler.sendEmptyMessageDelayed(2, 500);
						SetBean setbean = new SetBean();
						setbean.setType("app_intial");
						setbean.setValue("1");
						setbean.setNote("App has initial");
						DbManager.getInstance(SmartWeatherActivity.this).createSetting(setbean);
					}
				}
				
				break;
			// Shows the notification for the default city. Any failure along the chain, such as a
			// missing default city, is caught so the handler keeps running.
			case 3005:
			    try {
            	    String defaultId=DbManager.getInstance(SmartWeatherActivity.this).getMyCityIdDefault();
                   	MyCityBean defaultCityBean=DbManager.getInstance(SmartWeatherActivity.this).getMycity(defaultId);
				    CityWeatherInfoBean bean=DbManager.getInstance(SmartWeatherActivity.this).getCityWthInfo(defaultCityBean);
                    showWeatherNotifiacation(SmartWeatherActivity.this, bean);
                } catch (Exception e) {
                	e.printStackTrace();
                }
				break;
				
			}
		}
	};


	/**
	 * Asks for consent before the home pages load. Because setCancelable is false, only the agree
	 * button, which continues startup, or the quit button, which finishes the activity, can close
	 * it.
	 */
	private void createTipsDialog() {
		AlertDialog.Builder builder;
		// The constructor that takes a theme is missing on old platform levels and fails there
		// with NoSuchMethodError, so the plain builder is the fallback.
		try {
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e) {
			builder = new AlertDialog.Builder(this);
		}
		builder.setTitle(getResources().getString(R.string.app_name));
		View tipsView = LayoutInflater.from(this).inflate(R.layout.layout_login_tips, null);
        TextView mTextView =(TextView) tipsView.findViewById(R.id.tips_content);
		mTextView.setText(R.string.tips_content);
		 TextView mTextTips =(TextView) tipsView.findViewById(R.id.tips);
		 mTextTips.setText(R.string.checkbox_tips);
		 CheckBox tipsCheckBox = (CheckBox) tipsView.findViewById(R.id.checkbox);
		 // The box starts checked and isShowTips matches it. Unless the user unticks it, agreeing
		 // stores hasShowTips and the dialog is skipped on later starts.
		 tipsCheckBox.setChecked(true);
		 isShowTips = true;
		tipsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton paramCompoundButton, boolean check) {
				isShowTips = check;
			}
		});
		
		builder.setCancelable(false);
		builder.setView(tipsView);
		// Agree always continues startup through message 3. Only saving hasShowTips depends on the
		// checkbox.
		builder.setNegativeButton(R.string.agree, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				if (isShowTips) {
					PreferencesUtils.setBooleanPreference(SmartWeatherActivity.this,"hasShowTips", true);
				}
		          paramDialogInterface.dismiss();
		          mHandler.sendEmptyMessage(3);
			}
		});
		builder.setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				finish();
			}
		});
		AlertDialog alertDialog =builder.create();
		alertDialog.show();
	}

	private boolean isShowTips = false;

	private void showLotteryDialog(Context context) {
		 showLotteryWindow(context);
	}

	/**
	 * mNormalImageView gives the popup its window token. The popup exists only after initView has
	 * run initialPopupWindow, and any failure to show it is caught.
	 */
	private void showLotteryWindow(Context context) {
		try {
			if (mPopupWindow != null) {
				mPopupWindow.showAtLocation(mNormalImageView, Gravity.CENTER, 0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ImageView getmNormalImageView() {
		return mNormalImageView;
	}

	public void setmNormalImageView(ImageView mNormalImageView) {
		this.mNormalImageView = mNormalImageView;
	}

	public ImageView getmBlurredImageView() {
		return mBlurredImageView;
	}

	public void setmBlurredImageView(ImageView mBlurredImageView) {
		this.mBlurredImageView = mBlurredImageView;
	}

	public int getmCurrentIndex() {
		return mCurrentIndex;
	}

	/**
	 * Scans every city and keeps the last one with extend3 equal to "1". When none matches, the
	 * result from an earlier call stays in mLocatedCity and is returned again.
	 */
	private MyCityBean getLocatedCity() {
		for (MyCityBean mycity : myCityBeans) {
			if ("1".equals(mycity.getCity_extend3())) {
				mLocatedCity = mycity;
			}
		}
		return mLocatedCity;
	}

	public ArrayList<MyCityBean> getMyCityBeans() {
		return myCityBeans;
	}

	public void setMyCityBeans(ArrayList<MyCityBean> myCityBeans) {
		this.myCityBeans = myCityBeans;
	}

	/**
	 * Returns the page view for a position, reusing MemoryView's cached item for the city when
	 * there is one, so rebuilding viewList does not recreate views that already exist.
	 */
	public BaseScrollItem getItem(final int position, CityWeatherInfoBean weatherInfoBean) {
		BaseScrollItem scrollItem = null;
		
		if (position > myCityBeans.size()) {
			scrollItem =  new BaseScrollItem(this, position, null, null);
			return scrollItem;
		}
		
		// The cache key joins city id and extend3, so a located city ("1") and the same city added
		// by hand are cached as separate pages; removeItem must be given the same two parts.
		String cityIDkey = myCityBeans.get(position).getCity_id() + myCityBeans.get(position).getCity_extend3();
		if (!TextUtils.isEmpty(cityIDkey)) {
			scrollItem = MemoryView.getIns().getItem(cityIDkey);
		}
		if (scrollItem != null) return scrollItem;
		
	    // A cached item is returned without taking the weather argument. Only a newly created item
	    // gets the stored weather for its position when none is passed in.
	    if (weatherInfoBean == null && position < cityWeathers.size()) {
	    	weatherInfoBean =cityWeathers.get(position);
	    }
	    
		return MemoryView.getIns().createItem(this, position, myCityBeans.get(position), weatherInfoBean);
	}

	public void removeItem(String cityID, String cityLocationed) {
		MemoryView.getIns().removeItem(cityID + cityLocationed);
	}

	public void onBothScroll(int firstVisibleItem, int arg){
		if(!isTop) {
			if(firstVisibleItem == 0 && arg == 0){
				isTop = true;
			}
			isTop = false;
			// The other pages are aligned 200 ms later through MSG_REFRESH_PAGE_POSITION, which
			// carries the first visible row in arg1 and its offset in obj.
			if (mCurrentIndex >= 0) {
				MessageUtils.sendMessageDelay(InvariantUtils.MSG_REFRESH_PAGE_POSITION, firstVisibleItem, Integer.valueOf(arg), 200);
			}
		}
	}

	/**
	 * Handles the InvariantUtils message codes. Each case catches its own exceptions, and the
	 * method always returns true.
	 */
	@Override
	protected boolean onHandleMsg(Message msg) {
		switch (msg.what) {
		// Result of a single-city weather request forwarded by ReturnResult. Only a result for the
		// city on screen updates that page; the pull-to-refresh state is cleared on every page in
		// any case.
		case InvariantUtils.MSG_REFRESH_RESULT: {
			int resultCode = msg.arg1;
			try {
				CityWeatherInfoBean weatherInfoBean = (CityWeatherInfoBean) msg.obj;
				if (resultCode == 0) {
					cityWeathers = getCityWeathers(this, myCityBeans);
					// Falls back to page 0 when the index passes the list sizes, for example after
					// a deletion shortened the lists before this result arrived.
					if (mCurrentIndex > myCityBeans.size() || mCurrentIndex > viewList.size()) {
						mCurrentIndex = 0;
					}
					// A result whose city id differs from the current page's city is left for the
					// later reload of cityWeathers; its page is not redrawn here.
					if (weatherInfoBean != null && myCityBeans.get(mCurrentIndex).getCity_id().equals(weatherInfoBean.getmCityId())) {
						((BaseScrollItem)viewList.get(mCurrentIndex)).setRefreshCompleted();
						// An empty weather type is treated as a failed download, so the page keeps
						// its old bean but is still marked complete and redrawn.
						if (weatherInfoBean.getmActualBean() != null && !TextUtils.isEmpty(weatherInfoBean.getmActualBean().getActual_weather_type())) {
							mCurrentCityWeather = weatherInfoBean;
							((BaseScrollItem)viewList.get(mCurrentIndex)).setCityWeatherInfoBean(weatherInfoBean);
						} else {
							Log.d("selrelia.weather", "download weather info failed");
						}
						((BaseScrollItem)viewList.get(mCurrentIndex)).notifyUI(true);
						refreshBackground(myCityBeans.get(mCurrentIndex));
					}
				}
				// Runs for every result code, so a spinner started on a page the user swiped away
				// from also stops.
				try {
					for (int i = 0; i < viewList.size(); i++) {
						PullToRefreshScrollView refreshView = (PullToRefreshScrollView) ((BaseScrollItem)viewList.get(i)).findViewById(R.id.pull_refresh_scrollview);
						if (refreshView != null && refreshView.isRefreshing()) {
							((BaseScrollItem)viewList.get(i)).setRefreshCompleted();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					((BaseScrollItem)viewList.get(mCurrentIndex)).setRefreshCompleted();
				} catch (Exception ee) {
				}
			}
			break;
		}
		// Rebuilds every page from the database after a delete. getItem reuses cached views, and
		// each page gets stored weather only when that weather has a weather type.
		case InvariantUtils.MSG_DELETE_CITY:
			isNeedRefreshCityList = true;
			try {
				Log.d("haozi", "MSG_DELETE_CITY");
	             if (isNeedRefreshCityList) {
			 		 myCityBeans = DbManager.getInstance(this).getMycitys();
			 		cityWeathers=getCityWeathers(this, myCityBeans);
			 		viewList.clear();
			 		for (int i =0; i < myCityBeans.size(); i++) {
			 			
						BaseScrollItem baseScrollItem = getItem(i, null);
						try {
							if (cityWeathers.get(i) != null && cityWeathers.get(i).getmActualBean() != null && !TextUtils.isEmpty(cityWeathers.get(i).getmActualBean().getActual_weather_type())) {
								baseScrollItem.setCityWeatherInfoBean(cityWeathers.get(i));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						viewList.add(baseScrollItem);
					}
					viewDataChanged();
	             }
			 } catch (Exception e) {
			  e.printStackTrace();
			 
			 }
			break;
		// A city was added. It is taken to be the last entry of the reloaded list. cityWeathers
		// gets one more entry so it stays parallel to myCityBeans. The new page is selected, and
		// its weather request answers through MSG_REFRESH_RESULT.
		case InvariantUtils.MSG_ADD_CITY: {
			try {
				 Log.d("haozi", "MSG_ADD_CITY");
				 String cityCode = (String) msg.obj;
				 myCityBeans = DbManager.getInstance(this).getMycitys();
				 int index = myCityBeans.size() - 1;
				 CityWeatherInfoBean weatherinfoBean = DbManager.getInstance(this).getCityWthInfo(cityCode);
				 cityWeathers.add(weatherinfoBean);
				 refreshBackground(myCityBeans.get(index));
				 BaseScrollItem baseScrollItem = null;
				try {
					 baseScrollItem = getItem(index,weatherinfoBean );
				} catch (Exception e) {
					e.printStackTrace();
					try {
						baseScrollItem = getItem(myCityBeans.size()-1, weatherinfoBean);
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}
				viewList.add(baseScrollItem); 
				viewDataChanged(); 
				try {
					/*  设置最后一个为当前选中项。*/
					Log.d("haozi", "setcurrent last");
					viewPager.setCurrentItem(index);
					mCurrentIndex = index;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The current city code is updated before the weather request, so MemoryView
				// already points at the new city when the result comes back.
				MemoryView.getIns().setCurrentCityCode(myCityBeans.get(index).getCity_id());
				Controller.getInstance().sendGetCityWeatherReq(getApplicationContext(), cityCode,0,true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    break;
		}
		// arg1 1 means cities were only added: pages are appended for the ids in addCityArray and
		// the last page is selected. Any other value rebuilds every page and selects page 0.
		case InvariantUtils.MSG_MODIFY_CITY: {
			int iAdd = msg.arg1;
			try {
				isNeedRefreshCityList = true;
				Log.d("haozi", "MSG_MODIFY_CITY");
				List<View> tempList = new ArrayList<View>();
				myCityBeans = DbManager.getInstance(this).getMycitys();
				cityWeathers = getCityWeathers(this, myCityBeans);
				if (iAdd == 1) {
					selectIndex = myCityBeans.size() - 1;
				} else {
					selectIndex = 0;
				}
				if (iAdd == 1) {
					// String.split drops trailing empty parts and the loop skips the others. For
					// example ",a,,b," gives "", "a", "", "b", so two pages are appended.
					String[] addcityIDStrings = addCityArray.split(",");
					for (int i = 0; i < addcityIDStrings.length; i++) {
						if (!TextUtils.isEmpty(addcityIDStrings[i])) {
							CityWeatherInfoBean weatherinfoBean = DbManager.getInstance(this).getCityWthInfo(addcityIDStrings[i]);
							try {
								BaseScrollItem baseScrollItem = getItem(viewList.size(), weatherinfoBean);
								baseScrollItem.setCityWeatherInfoBean(weatherinfoBean);
								baseScrollItem.notifyUI(true);
								viewList.add(baseScrollItem);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// Clearing the ids stops a later MSG_MODIFY_CITY from adding the same pages
					// again.
					addCityArray = "";
				} else {
					tempList.clear();
					for (int i = 0; i < myCityBeans.size(); i++) {
						BaseScrollItem baseScrollItem = getItem(i, null);
						tempList.add(baseScrollItem);
					}
					viewList = tempList;
				}
				// selectIndex was set above from the reloaded list, so the background follows the
				// city about to be selected, not the one on screen before.
				refreshBackground(myCityBeans.get(selectIndex));
				viewDataChanged();
				try {
					Log.d("haozi", "setcurrent last");
					viewPager.setCurrentItem(selectIndex);
					mCurrentIndex = selectIndex;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// Batch weather results from getWeatherData. The first weather entry of each response is
		// matched to the cities by id, and each page is given its bean and redrawn.
		case InvariantUtils.MSG_REFRESH_OTHER_RESULT: {
			ArrayList<ResponseBean> responseBeans = (ArrayList<ResponseBean>) msg.obj;
			if (responseBeans != null && responseBeans.size() > 0) {
				ArrayList<CityWeatherInfoBean> weatherInfoBeans = new ArrayList<CityWeatherInfoBean>();
				try {
					for (int i = 0; i < responseBeans.size(); i++) {
						// Responses are kept only when their weather has a city id; a failure
						// partway keeps the entries gathered so far.
						CityWeatherInfoBean cityWeather = (CityWeatherInfoBean) responseBeans.get(i).getmCityWeatherList().get(0);
						if (cityWeather != null && !TextUtils.isEmpty(cityWeather.getmCityId())) {
							weatherInfoBeans.add(cityWeather);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					for (int i = 0; i < myCityBeans.size(); i++) {
						// tempWeather is never null here, so a city with no matching response gets
						// a new, empty CityWeatherInfoBean rather than keeping its old one.
						CityWeatherInfoBean tempWeather = new CityWeatherInfoBean();
						for (int j = 0; j < weatherInfoBeans.size(); j++) {
							if (weatherInfoBeans.get(j).getmCityId().equals(myCityBeans.get(i).getCity_id())) {
								tempWeather = weatherInfoBeans.get(j);
								break;
							}
						}
						if (tempWeather != null) {
							((BaseScrollItem)viewList.get(i)).setCityWeatherInfoBean(tempWeather);
							((BaseScrollItem)viewList.get(i)).notifyUI(true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		// Used when onNewIntent finds the app not yet initialised. initView(false) builds the
		// pages and also requests weather for the selected city, and the guide overlay is shown.
		case InvariantUtils.MSG_REFRESH_FIRSTLY:
			Log.d("haozi", "MSG_REFRESH_FIRSTLY");
             myCityBeans = DbManager.getInstance(this).getMycitys();
             isFirstRefreshAfterLocated = true;
             isNeedRefreshCityList = true;
             initView(false);
             Log.d("haozi", "mGuideLayout VISIBLE ");
             if (mGuideLayout != null) {
               ImageView home_guide_1 =  (ImageView) findViewById(R.id.home_guide_1);
               ImageView home_guide_2 =  (ImageView) findViewById(R.id.home_guide_2);
               ImageView home_guide_3 =  (ImageView) findViewById(R.id.home_guide_3);
 				home_guide_add = WeatherUtils.getAssertBitmap(this, "guide_add.png");
 				home_guide_up = WeatherUtils.getAssertBitmap(this, "guide_city.png");
 				home_guide_more = WeatherUtils.getAssertBitmap(this, "guide_more.png");
 				if (home_guide_add != null && !home_guide_add.isRecycled()) {
 					home_guide_1.setImageBitmap(home_guide_add);
 				}
 				if (home_guide_up != null && !home_guide_up.isRecycled()) {
 					home_guide_2.setImageBitmap(home_guide_up);
 				}
 				if (home_guide_more != null && !home_guide_more.isRecycled()) {
 					home_guide_3.setImageBitmap(home_guide_more);
 				}
 				mGuideLayout.setVisibility(View.VISIBLE);
             }
            // setCurrent only acts when the index changes, so nothing happens here if page 0 is
            // already current.
            try {
				setCurrent(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// A network failure stops the refresh spinner on every page, not just the current one.
		case InvariantUtils.MSG_REFRESH_RESULT_NET_ERROR:
			try {
				Toast.makeText(this, R.string.refresh_error_net, Toast.LENGTH_SHORT).show();
				for (int i = 0; i < viewList.size(); i++) {
					((BaseScrollItem)viewList.get(i)).setRefreshCompleted();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Reads the default city's stored weather and shows it as a notification.
		// showWeatherNotifiacation does nothing when that weather has no weather type.
		case InvariantUtils.MSG_REFRESH_NOTIFICATION_BY_DEFAULT:
            try {
        	    String defaultId=DbManager.getInstance(SmartWeatherActivity.this).getMyCityIdDefault();
               	MyCityBean defaultCityBean=DbManager.getInstance(SmartWeatherActivity.this).getMycity(defaultId);
			    CityWeatherInfoBean bean=DbManager.getInstance(SmartWeatherActivity.this).getCityWthInfo(defaultCityBean);
                showWeatherNotifiacation(this, bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
		    break;
		// Posted from handler message 3 after the delay, so the location, reminder, refresh and
		// upgrade checks start only after the pages exist.
		case InvariantUtils.MSG_NOTIFY_VIEW_CHANGED: {
			Log.d("haozi", "handleMessage"+msg.what+"  firstCheck  ");
			firstCheck(SmartWeatherActivity.this);
			break;
        }
        // Rebuilds all pages when at least UPDATE_ALL_PERIOD has passed since mLastUpdate and a
        // city-list change is pending. Example: stamp at t and message at t + 200000 ms gives
        // 200000 > 180000, so the rebuild runs and the stamp moves to now.
        case InvariantUtils.MSG_REFRESH_ALL_CITY:
        {
        	try {
				if (!isRefreshLater()) {
					mLastUpdate = System.currentTimeMillis();
					Log.d("haozi", "MSG_REFRESH_ALL_CITY");
					List<View> tempList = new ArrayList<View>();
					if (isNeedRefreshCityList) {
						myCityBeans = DbManager.getInstance(this).getMycitys();
						cityWeathers = getCityWeathers(this, myCityBeans);
						// Keeps the index inside the shorter list. Example: with 4 pages and
						// mCurrentIndex 3, a reload that returns 2 cities sets it to 1.
						if (mCurrentIndex >= myCityBeans.size()) {
							mCurrentIndex = myCityBeans.size() - 1;
						}
						tempList.clear();
						for (int i = 0; i < myCityBeans.size(); i++) {
							BaseScrollItem baseScrollItem= getItem(i, null);
							tempList.add(baseScrollItem);
						}
						Log.d("haozi", "MSG_REFRESH_ALL_CITY notifyDataSetChanged");
						viewList = tempList;
						viewDataChanged();
					}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
        }
			break;
		// Handles a located city name. When it resolves to an id other than the current located
		// city's, slot 0 of the city and weather lists is replaced, the pages are rebuilt and page
		// 0 is forced current.
		case InvariantUtils.MSG_REFRESH_UI_LOCATION:
			try {
				String cityName = (String) msg.obj;
				if (!TextUtils.isEmpty(cityName)) {
					// The 市 suffix is removed so the name can match the stored city names used by
					// getCityIdByName.
					if (cityName.contains("市")) {
						cityName = cityName.replace("市", "");
					}
					if (cityName.contains("直辖市")) {
						cityName = cityName.replace("直辖市", "");
					}
					// An empty id means the name is not in the city database, and nothing changes.
					String cityid = DbManager.getInstance(getApplicationContext()).getCityIdByName(cityName, "");
					MyCityBean located = getLocatedCity();
					if (!TextUtils.isEmpty(cityid)) {
						if (located == null
								|| (located != null && !cityid.equals(located.getCity_id()))) {
							mLastUpdate = System.currentTimeMillis();
							isNeedRefreshCityList = true;
							Log.d("haozi", "MSG_REFRESH_UI_LOCATION"+cityid);
							List<View> tempList = new ArrayList<View>();
				             if (isNeedRefreshCityList) {
						 		 MyCityBean myCityBean = DbManager.getInstance(this).getMycityLocationed();
						 		// Slot 0 is the located city's place in the lists; the weather is
						 		// replaced at the same index so the two lists stay parallel.
						 		myCityBeans.set(0, myCityBean);
						 		CityWeatherInfoBean cityWeatherbean=null;
						 		if (myCityBean!=null) {
						 			cityWeatherbean = DbManager.getInstance(this).getCityWthInfo(myCityBean);
								}
						 		cityWeathers.set(0, cityWeatherbean);
						 		if (mCurrentIndex >= myCityBeans.size()) {
									mCurrentIndex = myCityBeans.size() - 1;
								}
						 		tempList.clear();
						 		for (int i =0; i < myCityBeans.size(); i++) {
									BaseScrollItem baseScrollItem = getItem(i, null);
									tempList.add(baseScrollItem);
								}
								// The old located city's cached page is dropped after the new
								// pages are built, using the same id plus "1" key that getItem
								// used.
								if (located != null) {
									removeItem(located.getCity_id(), "1");
								}
								viewList = tempList;
								refreshBackground(myCityBeans.get(0));
								viewDataChanged();
				             }
				             // The weather request goes out for the new city, and setCurrent(0,
				             // true) resets the page state even when page 0 was already current.
				             Controller.getInstance().sendGetCityWeatherReq(getApplicationContext(), cityid,0,true);
				             setCurrent(0, true);
						}		
					}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			break;
		// arg1 1 means the background download failed, so the weather default is shown. Otherwise
		// the DataBean gives the city id and the downloaded picture path.
		case InvariantUtils.MSG_REFRESH_DOWNLOAD_BACKGROUND:
			int ret = msg.arg1;
			if (1 == ret) {
				showDefault(this, mCurrentCityWeather);
			} else {
				try {
					DataBean dataBean = (DataBean) msg.obj;
					if (dataBean != null) {
						String mCityCode = dataBean.cityId; 
						String mPicPath = dataBean.picPath;
						// A download is applied only for the city on screen and only when its path
						// differs from the one shown. With a non-empty new path, both branches
						// reduce to "not equal to mOldPicPathString", an empty old value included.
						if (!TextUtils.isEmpty(mCityCode)
								&& !TextUtils.isEmpty(mPicPath)
								&& mCityCode.equals(cityWeathers.get(mCurrentIndex).getmCityId()) 
								&& ((!TextUtils.isEmpty(mOldPicPathString) && !mOldPicPathString.equals(mPicPath)) || TextUtils.isEmpty(mOldPicPathString))) {
							try {
								mNormalImageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
							} catch (Exception e) {
								e.printStackTrace();
							}
							setDownloadBackground(this, mPicPath, mCityCode);
						} 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// Copies the current page's list position to every other page, so switching pages shows
		// the same rows.
		case InvariantUtils.MSG_REFRESH_PAGE_POSITION: {
			int selection = msg.arg1; 
			int scrollHeight = (Integer) msg.obj; 
			Log.d("haozi", "view: both scrollTo "+mCurrentIndex+"--"+selection+"/"+scrollHeight);
			try {
				for(int i = 0; i < viewList.size(); i++){
					if (i == mCurrentIndex) {
						continue;
					}
					try {
						DragSortListView dragSortLv = (DragSortListView) ((BaseScrollItem)viewList.get(i)).findViewById(R.id.drag_list);
						dragSortLv.setSelectionFromTop(selection, scrollHeight);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// Resets the order adapter on every page except arg1, the page where the order was
		// changed.
		case InvariantUtils.MSG_REFRESH_LIST_ORDER: {
			int index= msg.arg1;
			 try  
		        {  
				 	for(int i = 0; i < viewList.size() ; i++){
		                if(index != i){
		                	((BaseScrollItem)viewList.get(i)).getOrderAdapter().resetOrder();
		                }
				 	}
		        }
				 catch(Exception e){  
			        e.printStackTrace();  
			    }
			 break;
		}
		// Passes the forecast or trend choice in arg1 to every page, so all pages switch together.
		case InvariantUtils.MSG_SELECT_FORECAST_OR_TREND: {
			int forecastSelection = msg.arg1;
			try {
				for(int i = 0; i < viewList.size(); i++){
						((BaseScrollItem)viewList.get(i)).notifyWeatherAdapter(forecastSelection);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case InvariantUtils.MSG_DISMISS_GUIDE_LAYOUT:
			 Log.d("haozi", "mGuideLayout GONE ");
				try {
					if (mGuideLayout != null) {
						mGuideLayout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;
		
		// obj holds five values in order: modify flag, only-add flag, set-default flag, deleted
		// ids and added ids. It feeds MSG_MODIFY_CITY in the same way onActivityResult does.
		case 3007: {
			Object[] objects = (Object[]) msg.obj;
			try {
				boolean isModify = (Boolean) objects[0];
				boolean bOnlyAdd = (Boolean) objects[1];
				boolean setDefault = (Boolean) objects[2];
				String mDeleteCityId = (String) objects[3];
				String mAddCityId = (String) objects[4];
				// Any non-empty id in the delete list turns off only-add, because pages must then
				// be rebuilt rather than appended.
				if (!TextUtils.isEmpty(mDeleteCityId)) {
					String[] delStrings = mDeleteCityId.split(",");
					for (int j = 0; j < delStrings.length; j++) {
						if (!TextUtils.isEmpty(delStrings[j])) {
							bOnlyAdd = false;
							break;
						}
					}
				}
				// Stored before MSG_MODIFY_CITY is sent, since that case reads addCityArray when
				// only-add is 1.
				addCityArray = mAddCityId;
				if (setDefault) {
					MessageUtils.sendBroadcast(this, "DefaultCity");
				}
				if (isModify) {
					MessageUtils.sendMessage(InvariantUtils.MSG_MODIFY_CITY, bOnlyAdd ? 1: 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
			
		default:
			break;
		}
		return true;
	}
	
	
	/**
	 * A new adapter is built on each call, so the ViewPager recreates its pages from the current
	 * viewList. The listener is set again with it.
	 */
	private void viewDataChanged() {
		pagerAdapter = new HomePagerAdapter(viewList);
		pagerAdapter.setContext(getApplicationContext());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		pagerAdapter.notifyDataSetChanged();
	}
	/**
	 * Returns false, which allows a rebuild, only when a stamp exists and more than
	 * UPDATE_ALL_PERIOD has passed. An unset stamp (0) counts as too soon.
	 */
	private boolean isRefreshLater() {
		long current = System.currentTimeMillis();
		if (mLastUpdate <= 0) {
			return true;
		}
		if (current - mLastUpdate > UPDATE_ALL_PERIOD) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Called from onDestroy, so the trend view is off the next time the screen opens.
	 */
	private void exitWeather(Context context) {
		PreferencesUtils.setBooleanPreference(context, "show_trend", false);
	}
	
	private void notifyNavigation(Context context) {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		int height = attrs.height;
		int screenheight = SystemUtils.getScreenHeight(context);
		int statuheight = SystemUtils.getStatusBarHeight(context);
		int mainheight = SystemUtils.getBarHeight(context);
		String isNavigation= SystemUtils.isNavigationHide();
		Log.e("haozi", "height: " + height+"-"+screenheight+"-"+statuheight+"-"+mainheight+"-"+isNavigation); 
		if (-1 == height ) {
			height = screenheight -statuheight;
			if("0".equals(isNavigation) ) {
				height = screenheight -statuheight;
			}
			else if ("1".equals(isNavigation)) {
				height = screenheight - statuheight - mainheight;
			}
		} else{
			if ("1".equals(isNavigation)) {
				height = screenheight - statuheight - mainheight;
			}
			if("0".equals(isNavigation) ) {
				height = screenheight - statuheight;
			}
		}
		attrs.height = height;
		getWindow().setAttributes(attrs);
		Log.e("haozi", "height: " + height); 
	}
	
	RelativeLayout startRelativeLayout;
	private Bitmap mStartBitmap = null;
	private Bitmap home_guide_add = null;
	private Bitmap home_guide_up = null;
	private Bitmap home_guide_more = null;
	ImageView mUnionImage;

	/**
	 * Shows the splash first, registers the result callback, reads the launch extras and starts
	 * startView. The rest of startup runs when startView posts back to mHandler.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOnCreate=true;

        setContentView(R.layout.home_layout);
        startBegin = System.currentTimeMillis();
        // The built-in splash bitmap is loaded even when a custom one may be used, because handler
        // messages 2 and 15 recycle it either way.
        mStartBitmap = WeatherUtils.getStartBackground(this);
        startRelativeLayout = (RelativeLayout) findViewById(R.id.home_start_layout);
        startRelativeLayout.setVisibility(View.VISIBLE);
		mUnionImage = (ImageView) findViewById(R.id.home_start_img_union);
		if (SystemUtils.isShowUnionImage) {
			if ("360".equals("yingyongbao")) {
				mUnionImage.setImageResource(R.drawable.img_union_360);

			} else if ("yingyongbao".equals("yingyongbao")) {

				mUnionImage.setImageResource(R.drawable.img_union_tencent);

			} else if ("baidu".equals("yingyongbao")) {

				mUnionImage.setImageResource(R.drawable.img_union_baidu);

			}
			mUnionImage.setVisibility(View.VISIBLE);
		} else {
			mUnionImage.setVisibility(View.GONE);
		}
        staImageView=(ImageView)findViewById(R.id.home_start_img);
        boolean isCustomDefine = false;
        FirstBean fb = DbManager.getInstance(this).getFirst();
        // A custom splash from the FirstBean record is used only while isStartPageValid holds and
        // its image decodes; it then replaces the default image as the layout background.
        if(fb != null && !TextUtils.isEmpty(fb.getPic_path()) && isStartPageValid(fb)){
        	String path = fb.getPic_path();
        	firstStartBitmap = ImageUtils.getBitmap(this, path);
        	if(firstStartBitmap != null){
        		try {
        			staImageView.setVisibility(View.GONE);
        			startRelativeLayout.setBackgroundDrawable(new BitmapDrawable(firstStartBitmap));
        			isCustomDefine = true;
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        }
        
        if (!isCustomDefine && mStartBitmap != null && !mStartBitmap.isRecycled()) {
			staImageView.setImageBitmap(mStartBitmap);
		}
        
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        // Must be paired with removeResultCallback in onDestroy; until then ProxyListener keeps
        // this activity as a callback.
        ProxyListener.getIns().addResultCallback(result);
        Intent mIntent = getIntent();
        // An index extra of 0 or more fixes the start page. Otherwise city_name, which holds a
        // city id, may choose it in startView.
        if (mIntent != null) {
			int index =mIntent.getIntExtra("index", -1);
			selectCityName = mIntent.getStringExtra("city_name");
			if (index >= 0) {
				selectIndex = index;
			}
			isFromNotifiction = mIntent.getBooleanExtra("isFromNotifiction",false);
		}
        Log.d("haozi", "oncreate startView");
		startView();
		if (SystemUtils.isYingyongbaoTrack) {
			StatService.trackCustomEvent(this, "onCreate", "");
		}
		// Restarts the widget service with startFlag 2 only when a widget is on the home screen.
		try {
			if (WeatherWidgetService.isAnyWidgetExist(SmartWeatherActivity.this)) {
				Log.e("zy", "SmartWeatherActivity ACTION_USER_PRESENT");
	       	  	Intent starWidgetServicentent = new Intent(SmartWeatherActivity.this, WeatherWidgetService.class);
				starWidgetServicentent.putExtra("startFlag", 2); // 启动widget
			    startService(starWidgetServicentent);
	       }
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The screen size in pixels is stored as the width and height preferences.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		PreferencesUtils.setIntegerPreference(this, "width", dm.widthPixels);
		PreferencesUtils.setIntegerPreference(this, "height", dm.heightPixels);
		DotInfo dot = new DotInfo("1010100", System.currentTimeMillis());
		StatisticsImpl.getIns().writeDot(getApplicationContext(), dot);
		Zmzs.nnuum(this);
    }

	private Bitmap firstStartBitmap = null;
	/**
	 * True only when now lies strictly between the parsed start and end times. Example: start
	 * 1000, end 5000 and now 3000 give true; a field that fails to parse stays 0, which fails the
	 * check.
	 */
	public boolean isStartPageValid(FirstBean fb){
		boolean result = false;
		long current = System.currentTimeMillis();
		long start = 0;
		long end = 0;
		try{
			start = Long.parseLong(fb.getStart_time());
			end = Long.parseLong(fb.getEnd_time());
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		if(start < current && current < end){
			result = true;
		}
		return result;
	}
	
	/**
	 * Runs the slow startup reads off the main thread: the init flag, the city-database check, the
	 * city list and start page, and the shade bitmap. It then posts TAG_SHOW_CHECK_SHOW_TIPS so
	 * initView runs on the main thread with these fields set.
	 */
	private void startView(){
		new Thread(new Runnable() {
            public void run() {
        		firstInitial = DbManager.getInstance(SmartWeatherActivity.this).getSetValue("app_intial");
        		if (!TextUtils.isEmpty(firstInitial) && "1".equals(firstInitial)) {
        			isFirstIn= false;
				}else {
					isFirstIn = true;
				}
        		
				// The same database repair as on exit runs here, so a file flagged, shrunken or
				// failing MD5 is replaced before the city list is read.
				try {
					boolean isError = PreferencesUtils.getBooleanPreference(SmartWeatherActivity.this, "is_city_db_error");
					boolean isSmaller = checkDbSize(SmartWeatherActivity.this);
					LogTool.getIns(getApplicationContext()).e("db", "oncreate reCopy City DB for city querty failed");
					checkDbWhenExit(SmartWeatherActivity.this, isError, isSmaller);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				myCityBeans=DbManager.getInstance(SmartWeatherActivity.this).getMycitys();
				
				// Start-page rules: a valid intent index wins, then a city whose id equals
				// selectCityName, then the first city with extend1 "1", and otherwise page 0.
				if (myCityBeans != null
						&& selectIndex < 0) {
					if (!TextUtils.isEmpty(selectCityName)) {
						for (int i = 0; i < myCityBeans.size(); i++) {
								if (selectCityName.equals(myCityBeans.get(i).getCity_id())) {
									selectIndex = i;
									break;
								}
						}
					}else {
						for (int i = 0; i < myCityBeans.size(); i++) {
							if (myCityBeans.get(i).getCity_extend1().equals("1")) {
								selectIndex = i;
								break;
							}
						}
					}
				}
				if (selectIndex < 0) {
					selectIndex = 0;
				}
				shadleBitmap = WeatherUtils.getAssertBitmap(getApplicationContext(), "bg_shade.png");
				// Posted before the remaining calls, so the UI flow may start while this thread
				// still reads preferences and sends broadcasts.
				mHandler.sendEmptyMessage(TAG_SHOW_CHECK_SHOW_TIPS);
				Log.d("haozi", "startview runnable over");
				isHorizontalScrolled = PreferencesUtils
						.getBooleanPreference(SmartWeatherActivity.this, horizontalScrolled);
				checkUserAction(SmartWeatherActivity.this);
				launchWidgetService(SmartWeatherActivity.this);
            }
        }).start();
	}
	
	/**
	 * Reapplies full-screen mode after a configuration change such as rotation.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
	public void launchWidgetService(Context context) {
		try {
			 Intent mIntent = new Intent();
			 mIntent.setClass(this, WidgetUpdateService.class);
			 startService(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the update-setting broadcast on the first launch only, marking hasUserRequest first so
	 * it is not sent again.
	 */
	private void checkUserAction(Context context) {
		boolean isUserActed = PreferencesUtils.getBooleanPreference(context, "hasUserRequest");
		if (!isUserActed) {
			PreferencesUtils.setBooleanPreference(context, "hasUserRequest",true);
			Intent intent = new Intent();
			intent.setAction("com.aicoolme.android.weather.updatesetting");
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Post-startup checks. Location runs only when gps_state is "1" (and in checkLocation only
	 * once initialised and online); reminders, refresh, auto-update and upgrade checks follow in
	 * that order.
	 */
	private void firstCheck(Context context) {
		Log.i("haozi", "firstCheck" + System.currentTimeMillis() +"ms");
		try {
			if (!retFromCityLocation) {
				if("1".equals(DbManager.getInstance(SmartWeatherActivity.this).getSetValue("gps_state")))
				checkLocation(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkRemind();
		checkRefresh(context);
		checkPeriodUpdate(context);
		checkUpgrade(context);
	}

	private void checkPeriodUpdate(Context context) {
		sendBroadcastForAutoUpdate(context.getApplicationContext());
	}

	/**
	 * update_type is the parsed update_period when update_state is "1", and 0 otherwise. Example:
	 * state "1" and period "3" give 3, while a period that fails to parse leaves 0.
	 */
	private void sendBroadcastForAutoUpdate(Context context) {
		int autoType = 0;
		String state = DbManager.getInstance(context).getSetValue("update_state");
		String period = DbManager.getInstance(context).getSetValue("update_period");
		if ("1".equals(state)) {
			try {
				autoType = Integer.parseInt(period);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			autoType = 0;
		}
		Intent intent = new Intent(context, AutoUpdateReceiver.class);
		intent.putExtra("update_type", autoType);
		intent.setAction("com.aicoolme.android.weather.updatesetting");
		sendBroadcast(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Posts the notification only for weather that has a weather type, so empty or failed records
	 * never replace it.
	 */
	private void showWeatherNotifiacation(Context context, CityWeatherInfoBean weatherInfoBean) {
		if (weatherInfoBean != null && weatherInfoBean.getmActualBean() != null
				&& !TextUtils.isEmpty(weatherInfoBean.getmActualBean().getActual_weather_type())) {
			NotifityUtils.showWeatherNoticition(context,weatherInfoBean);
		}
	}

	/**
	 * Runs on a background-priority thread, and resets the reminder alarms only when notify_state
	 * is "1".
	 */
	private void checkRemind() {
		try {
			new Thread(){

			@Override
			public void run() {
			      android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    	               try {
    	                   String remindState =DbManager.getInstance(SmartWeatherActivity.this).getSetValue("notify_state");
    	                   if("1".equals(remindState)){
    	                        /*指定闹铃的状态*/
    	                	    AlarmNoticeUtils.getAlarmManager(SmartWeatherActivity.this);
    	                        AlarmNoticeUtils.changeRemindNotice(SmartWeatherActivity.this);
    	                   }
    	          	} catch (Exception e) {
    	          	  e.printStackTrace();
    	          	}
			}
			
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Skipped when offline. A stored upgrade_time of 0 means no check has run yet, so the check
	 * starts at once.
	 */
	private void checkUpgrade(Context context) {
		if (SystemUtils.isNetworkActive(context)) {
			new Thread() {
				public void run() {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					try {
						long lastTime = PreferencesUtils.getLongPreference(context, "upgrade_time");
						if (lastTime == 0) {
							startUpgradeCheck(context);
						} else {
							long current = System.currentTimeMillis();
							if (current - lastTime >= UPGRADE_PERIOD_HOUR_12) {
								startUpgradeCheck(context);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * The time is saved before the service starts, so a check that fails still counts as done for
	 * the period test.
	 */
	private void startUpgradeCheck(Context context) {
		PreferencesUtils.setLongPreference(context, "upgrade_time", System.currentTimeMillis());
		Intent intent = new Intent(context,AppUpgradeService.class);
		intent.putExtra("Action", "com.selrelia.android.action.UPGRADE.CHECK");
		context.startService(intent);
	}

	private void checkRefresh(Context context) {
			boolean isValid = SystemUtils.isNetworkActive(context.getApplicationContext());
			if (isValid) {
				new Thread() {

					@Override
					public void run() {
						android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

						DbManager.getInstance(context.getApplicationContext()).getSetValue("update_time");
						String lastTime = "";
						if (TextUtils.isEmpty(lastTime)) {
							try {
								ArrayList<String> cityList = new ArrayList<String>();
								// Sends one request for every saved city id, reloading the list
								// from the database when it is empty. The current page index goes
								// with it to the controller.
								if (myCityBeans == null || myCityBeans.size() <= 0) {
									myCityBeans=DbManager.getInstance(context.getApplicationContext()).getMycitys();
								}
								for (MyCityBean city : myCityBeans) {
									cityList.add(city.getCity_id());
								} 
								Controller.getInstance().sendGetWeatherReq(context.getApplicationContext(), cityList,mCurrentIndex,true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							try {
								long time = Long.parseLong(lastTime);
                                   if ( System.currentTimeMillis() - time > UPDATE_PERIOD) {
                                            ArrayList<String> cityList = new ArrayList<String>();
                                            if (myCityBeans == null || myCityBeans.size() <= 0) {
                                                    myCityBeans = DbManager.getInstance(
                                                                    context.getApplicationContext()).getMycitys();
                                            }
                                            for (MyCityBean city : myCityBeans) {
                                                    cityList.add(city.getCity_id());
                                            }
                                            Controller
                                                            .getInstance()
                                                            .sendGetWeatherReq(
                                                                            context.getApplicationContext(),
                                                                            cityList, mCurrentIndex, true);
                                    }
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} 
					} 
				}.start();
			}
	} 

	
	/**
	 * Back first closes an open lottery popup. Otherwise the first press shows a toast and the
	 * second exits the app.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (SystemUtils.isCurrentValid() && mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			mCancelCount += 1;
			switch (mCancelCount) {
			case 1:
				Toast.makeText(this, R.string.exit_tip, Toast.LENGTH_SHORT).show();
				return true;
			// Exit path: the stats dot, the city-database repair, finish and then the process
			// kill, which killProcess skips while a download is flagged.
			case 2:
				mCancelCount = 0;
				DotInfo dot = new DotInfo("1010300", System.currentTimeMillis());
				StatisticsImpl.getIns().writeDot(getApplicationContext(), dot);
				try {
					LogTool.getIns(getApplicationContext()).d("db", "copy city when finished");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					boolean isError = PreferencesUtils.getBooleanPreference(this, "is_city_db_error");
					boolean isSmaller = checkDbSize(this);
					checkDbWhenExit(this, isError, isSmaller);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					LogTool.getIns(getApplicationContext()).d("db", "kill process");
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
				killProcess(getApplicationContext());
				break;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	//check if db is smaller than befor.
	private String DB_PATH = "";
	/**
	 * True when a size was recorded and the city file is now missing or smaller. Example: recorded
	 * 2000000 bytes and current 1500000 give true; with nothing recorded (0) the result is always
	 * false.
	 */
	private boolean checkDbSize(Context context) {
		boolean result = false;
		long mFileSize = PreferencesUtils.getLongPreference(context, "cityDbSize");
		if (mFileSize > 0) {
			try {
				// getParent of the files directory is the app's data folder, where the databases
				// folder sits; the fixed path is used only if that lookup throws.
				DB_PATH = context.getFilesDir().getParent();
			} catch (Exception e) {
				e.printStackTrace();
				DB_PATH = "/data/data/com.selrelia.android.weather/";
			}
		    File mFile =new File(DB_PATH + "/databases/CityProvider.db");
		    if (mFile != null && mFile.exists()) {
		    	long currentSize = mFile.length();
		    	if (currentSize < mFileSize) {
		    		//copy city db
		    		result = true;
				}
			} else {
				//copy city db
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Replaces the city database when it fails its MD5 check and any trigger is set: the upgrade
	 * flag, a forced copy or a shrunken file. The downloaded copy is preferred; on a forced copy,
	 * the backup or the bundled asset follow.
	 */
	private boolean checkDbWhenExit(Context context, boolean isForceCopy, boolean isFileSmaller) {
		boolean isNeedUpgradeDb = PreferencesUtils.getBooleanPreference(context, "cityDbUpgrade"); /* 数据库是否需要更新。*/
		PreferencesUtils.getStringPreference(context, "cityDbVersion");/* 数据库版本号。*/
		PreferencesUtils.getStringPreference(context, "cityDbUrl");
		String cityDbMd5 = PreferencesUtils.getStringPreference(context, "cityDbMd5");
		try {
			DB_PATH = context.getFilesDir().getParent();
		} catch (Exception e) {
			e.printStackTrace();
			DB_PATH = "/data/data/com.selrelia.android.weather/";
		}
		String mDbPath = DB_PATH + "/databases/CityProvider.db";
		// The MD5 check is made on the live file; the function only does work when a trigger is
		// set, and copies only when this check failed.
		boolean isFileRight = FileUtils.checkDownloadDBFile(context, mDbPath, cityDbMd5);
		if (isNeedUpgradeDb || isForceCopy || isFileSmaller || !isFileRight) {
			LogTool.getIns(context).d("db", "city database check db now " + isFileRight);
			if (!isFileRight) {
				boolean isDownloaded = FileUtils.checkDownloadDBFile(context, FileUtils.getCityDbPath(context) + "/CityProvider.db", cityDbMd5);
				// After copying the downloaded file, the live file is checked again. A failed
				// recheck sets the error and upgrade flags so the repair runs again next time.
				if (isDownloaded) {
					boolean result = copyAllCityDataBase(context, cityDbMd5, "");
					if (result) {
						boolean isFileOk = FileUtils.checkDownloadDBFile(context, mDbPath, cityDbMd5);
						if (isFileOk) {
							PreferencesUtils.setBooleanPreference(context, "cityDbUpgrade", false);
							return true;
						} else {
							PreferencesUtils.setBooleanPreference(context, "is_city_db_error", true);
							PreferencesUtils.setBooleanPreference(context, "cityDbUpgrade", true);
							return true;
						}
					}
					
				} else {
					LogTool.getIns(context).d("db", "city database is download failed "+isForceCopy);
					// Without a valid download, a repair is attempted only when forced: from the
					// backup file if present, or else from the copy bundled in the assets.
					if (isForceCopy) {
						String bakPath = FileUtils.getCityDbBakPath(context) + "/CityProvider.db";
						boolean isExist = FileUtils.isFileExist(context, bakPath);
						LogTool.getIns(context).d("db", "city database restore bak db " + bakPath + "-exist-" + isExist);
						if (isExist) {
							boolean result = copyAllCityDataBase(context, cityDbMd5, bakPath);
							LogTool.getIns(context).d("db", "city database restore bak db  result " + bakPath + "-result-" + result);
						} else {
							LogTool.getIns(context).d("db", "city database restore from copyAllCityDataBaseFromAsset ");
							copyAllCityDataBaseFromAsset(context);
						}
					}
					LogUtils.d(TAG, "city database is download failed ");
				}
			} else {
				LogUtils.d(TAG, "city database is already OK");
				LogTool.getIns(context).d("db", "city database is already OK");
			}
		}
		
		// Returns true only after the downloaded file was copied; the backup and asset restores
		// return false.
		return false;
	}
	
	/**
	 * Overwrites the live city database with the copy bundled in the assets. It is synchronized
	 * with copyAllCityDataBase on this activity, so the startup thread and the exit path cannot
	 * copy at once.
	 */
	private synchronized boolean copyAllCityDataBaseFromAsset(Context context) {
		try {
			DB_PATH = context.getFilesDir().getParent();
		} catch (Exception e1) {
			e1.printStackTrace();
			DB_PATH = "/data/data/com.selrelia.android.weather/";
		}
		try {
			LogTool.getIns(context).d("db", "DbHelper copyAllCityDataBase " + DB_PATH);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.d(TAG, "copyAllCityDataBase() called");
		String folder = DB_PATH + "/databases/";
		String path = DB_PATH + "/databases/" + DATABASE_CITY_NAME;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			LogUtils.d(TAG, "copyAllCityDataBase() excute!");
			in = context.getAssets().open(DATABASE_CITY_NAME);
			File dir = new File(folder);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File temp = new File(dir, DATABASE_CITY_NAME);
			if (temp != null && temp.exists()) {
				try {
					LogTool.getIns(context).d("db", "DbHelper copyAllCityDataBase  delete old: " + temp.length() + in.available());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Open city database connections are closed before the file is deleted, so the
				// provider opens the new file afterward.
				try {
					DbProvider dbProvider = new DbProvider();
					dbProvider.closeCityDatabases();
				} catch (Exception e) {
					e.printStackTrace();
				}
				 
				temp.delete();
			}
			// Copies in 1024-byte chunks until read returns -1. The method returns true even after
			// a failure, which is only logged.
			out = new FileOutputStream(new File(dir, DATABASE_CITY_NAME));
			byte[] buf = new byte[1024];
			int size;
			while ((size = in.read(buf)) != -1) {
				out.write(buf, 0, size);
			}
			
			File file = new File(path);
			if (file != null && file.exists()) {
				file.setWritable(true);
			}
			
			try {
				LogTool.getIns(context).d("db", "DbHelper copyAllCityDataBase  success ");
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtils.d(TAG, "copyAllCityDataBase OK !");
		} catch (Exception e) {
			e.printStackTrace();
			LogTool.getIns(context).e("city", "city copy failed :" + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
	
	/**
	 * Replaces the live city database with the downloaded file, or with bakPath when given. The
	 * old file is moved toward the backup location first, and is_city_db_error records the
	 * outcome.
	 */
	private synchronized boolean copyAllCityDataBase(Context context, String md5, String bakPath) {
		try {
			LogTool.getIns(context).d("db", "DbHelper copyAllCityDataBase " + DB_PATH);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.d(TAG, "copyAllCityDataBase() called");
		String folder = DB_PATH + "/databases/";
		String path = DB_PATH + "/databases/" + DATABASE_CITY_NAME;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			LogUtils.d(TAG, "copyAllCityDataBase() excute!");
			// An empty bakPath selects the downloaded file in FileUtils.getCityDbPath.
			if (TextUtils.isEmpty(bakPath)) {
				in = new FileInputStream(new File(FileUtils.getCityDbPath(context) + "/" + DATABASE_CITY_NAME));
			} else {
				in = new FileInputStream(new File(bakPath));
			}
			File dir = new File(folder);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File temp = new File(dir, DATABASE_CITY_NAME);
			if (temp != null && temp.exists()) {
				try {
					LogTool.getIns(context).d("db", "DbHelper copyAllCityDataBase  delete old: " + temp.length() + in.available());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The old file is moved before the provider is closed, then deleted in case the
				// move left it in place.
				try {
					temp.renameTo(new File(FileUtils.getCityDbBakPath(context) + temp.getName()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					DbProvider dbProvider = new DbProvider();
					dbProvider.closeCityDatabases();
				} catch (Exception e) {
					e.printStackTrace();
				}
				 
				temp.delete();
				
				// SQLite's -shm and -wal files belong to the old database; left in place they
				// would be paired with the new file when it is opened.
				try {
					File mFile = new File(dir, DATABASE_CITY_NAME + "-shm");
					if (mFile != null && mFile.exists()) {
						mFile.delete();
					}
					File mFile1 = new File(dir, DATABASE_CITY_NAME + "-wal");
					if (mFile1 != null && mFile1.exists()) {
						mFile1.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			out = new FileOutputStream(new File(dir, DATABASE_CITY_NAME));
			byte[] buf = new byte[1024];
			int size;
			while ((size = in.read(buf)) != -1) {
				out.write(buf, 0, size);
			}
			
			File file = new File(path);
			if (file != null && file.exists()) {
				file.setWritable(true);
			}
			
			try {
				LogTool.getIns(context).d("db", "DbHelper copyAllCityDataBase  success ");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A successful copy clears the error flag, and a failure sets it, so the next startup
			// or exit check retries.
			PreferencesUtils.setBooleanPreference(context, "is_city_db_error", false);
			LogUtils.d(TAG, "copyAllCityDataBase OK !");
		} catch (Exception e) {
			e.printStackTrace();
			LogTool.getIns(context).e("city", "city copy failed :" + e.getMessage());
			PreferencesUtils.setBooleanPreference(context, "is_city_db_error", true);
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	/**
	 * Locates only after the first city was set up and while the network is on.
	 */
	private void checkLocation(Context context) {
		try {
			if (!TextUtils.isEmpty(firstInitial) && "1".equals(firstInitial)) {
				if (SystemUtils.isNetworkActive(context)) {
					getLocation(context.getApplicationContext());
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A new intent may select a page: the default city when it came from the notification, or the
	 * city whose id equals city_name. Before initialisation, it only starts MSG_REFRESH_FIRSTLY.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("haozi", "onNewIntent firstInitial "+firstInitial+isFirstIn);
		if (intent != null) {
			int index = -1;
			// The init flag is read again from the database, since CityAdd may have finished setup
			// after this activity started.
			if (TextUtils.isEmpty(firstInitial) || !"1".equals(firstInitial)) {
				firstInitial = DbManager.getInstance(this).getSetValue("app_intial");
				if (TextUtils.isEmpty(firstInitial) || !"1".equals(firstInitial)) {
					MessageUtils.sendMessage(InvariantUtils.MSG_REFRESH_FIRSTLY);
					return;
				}
			}
			selectIndex= intent.getIntExtra("index", -1);
			try {
				boolean result =intent.getBooleanExtra("isFromNotifiction", false);
				if (result) {
					if (myCityBeans != null) {
						String defaultCity=DbManager.getInstance(this).getMyCityIdDefault();
						if (!TextUtils.isEmpty(defaultCity)) {
							for (int i = 0; i <  myCityBeans.size(); i++) {
								if (defaultCity.equals(myCityBeans.get(i).getCity_id())) {
							     selectIndex = i;
							     // During the first resume the pages may not exist yet, so only
							     // selectIndex is kept and initView uses it.
							     if(!isOnCreate) {
							     viewPager.setCurrentItem(i);
							     setCurrent(i);
							     }
							     break;
								}
							}
						}
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				Log.d("haozi", "onNewIntent selectIndex "+mCurrentIndex);
				Intent mintent =intent;
				if (mintent != null) {
					index =-1;
					String  cityName =mintent.getStringExtra("city_name");
					if (!TextUtils.isEmpty(cityName)) {
						String cityIdString =cityName;
						if (!TextUtils.isEmpty(cityIdString)) {
							if (myCityBeans !=null && myCityBeans.size() >0) {
								for (int i = 0; i <  myCityBeans.size(); i++) {
									if (cityIdString.equals(myCityBeans.get(i).getCity_id())) {
								     index = i;
								     break;
									}
								}
							}
						}
						Log.d("haozi", "set index "+ cityName+"/"+cityIdString+"/"+index);
						if (index >= 0) {
							selectIndex = index;
							if(!isOnCreate) {
							viewPager.setCurrentItem(index);
							setCurrent(index);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Moves the page state to a new index. The background refresh and the page redraw are delayed,
	 * and a pending one is replaced, so fast swipes do the work only for the last page reached.
	 */
	private void setCurrent(int selectIndex) {
		if (mCurrentIndex != selectIndex) {
			mCurrentIndex = selectIndex;
			Log.d("haozi", "setCurrent"+selectIndex);
			if (myCityBeans != null && myCityBeans.size() >  mCurrentIndex) {
				mCurrentCity = myCityBeans.get(mCurrentIndex);
			}
			if (mCurrentCity != null) {
				MemoryView.getIns().setCurrentCityCode(mCurrentCity.getCity_id());
			}
			if (cityWeathers != null && cityWeathers.size() >  mCurrentIndex) {
				mCurrentCityWeather = cityWeathers.get(mCurrentIndex);
			}
			// use handle message
			try {
				
				BaseScrollItem baseScrollItem = (BaseScrollItem) viewList.get(mCurrentIndex);
				baseScrollItem.setmCurrentCityBean(mCurrentCity);
				baseScrollItem.setCityWeatherInfoBean(mCurrentCityWeather);
				
				// Both branches send the same delayed message; removing the pending one first
				// means at most one is queued.
				if (mHandler.hasMessages(MSG_REFLASH_BACKGUARD)) {
					mHandler.removeMessages(MSG_REFLASH_BACKGUARD);
					mHandler.sendEmptyMessageDelayed(MSG_REFLASH_BACKGUARD, 350);
				} else {
					mHandler.sendEmptyMessageDelayed(MSG_REFLASH_BACKGUARD, 350);
				}

				// The page redraw runs NOTIFY_UI_DELAY_TIME (1000 ms) after the last selection,
				// later than the background's 350 ms.
				if (mHandler.hasMessages(MSG_NOTIFY_UI)) {
					mHandler.removeMessages(MSG_NOTIFY_UI);
					mHandler.sendEmptyMessageDelayed(MSG_NOTIFY_UI, NOTIFY_UI_DELAY_TIME);
				} else {
				    mHandler.sendEmptyMessageDelayed(MSG_NOTIFY_UI, NOTIFY_UI_DELAY_TIME);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private static final int NOTIFY_UI_DELAY_TIME = 1000;
	private static final int REFLASH_BACKGUARD_DELAY_TIME = 350;
	
	
	/**
	 * Same as setCurrent(int), but isForceUpdate also resets the state when the index is
	 * unchanged, as the location case needs after rewriting slot 0.
	 */
	private void setCurrent(int selectIndex, boolean isForceUpdate) {
		if (mCurrentIndex != selectIndex || isForceUpdate) {
			mCurrentIndex = selectIndex;
			Log.d("haozi", "setCurrent"+selectIndex);
			if (myCityBeans != null && myCityBeans.size() >  mCurrentIndex) {
				mCurrentCity = myCityBeans.get(mCurrentIndex);
			}
			MemoryView.getIns().setCurrentCityCode(mCurrentCity.getCity_id());
			if (cityWeathers != null && cityWeathers.size() >  mCurrentIndex) {
				mCurrentCityWeather = cityWeathers.get(mCurrentIndex);
			}
			// use handle message
			try {
				BaseScrollItem baseScrollItem = (BaseScrollItem) viewList.get(mCurrentIndex);
				baseScrollItem.setmCurrentCityBean(mCurrentCity);
				baseScrollItem.setCityWeatherInfoBean(mCurrentCityWeather);
				
				if (mHandler.hasMessages(MSG_REFLASH_BACKGUARD)) {
					mHandler.removeMessages(MSG_REFLASH_BACKGUARD);
					mHandler.sendEmptyMessageDelayed(MSG_REFLASH_BACKGUARD, 350);
				} else {
					mHandler.sendEmptyMessageDelayed(MSG_REFLASH_BACKGUARD, 350);
				}

				if (mHandler.hasMessages(MSG_NOTIFY_UI)) {
					mHandler.removeMessages(MSG_NOTIFY_UI);
					mHandler.sendEmptyMessageDelayed(MSG_NOTIFY_UI, NOTIFY_UI_DELAY_TIME);
				} else {
					mHandler.sendEmptyMessageDelayed(MSG_NOTIFY_UI, NOTIFY_UI_DELAY_TIME);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The listener's body is empty, so this call only starts locating; nothing in this method
	 * handles the result.
	 */
	private void getLocation(Context context) {
		Log.d("haozi", "main locating");
		LocationUtils.getInstance().startKindsOfLocation(context, new OnLocatedListener() {
                @Override
                public void onLocated(Context context, LocationBean bean, boolean isNew) {
                }
		});
	}
	
	/**
	 * Returns one entry per city in the same order, whatever getCityWthInfo returns for each, so
	 * the list stays parallel to cityBeans. A null or empty input gives an empty list.
	 */
	private ArrayList<CityWeatherInfoBean> getCityWeathers(Context context,ArrayList<MyCityBean> cityBeans) {
		ArrayList<CityWeatherInfoBean> temp = new ArrayList<CityWeatherInfoBean>();
		if (cityBeans != null && cityBeans.size() > 0) {
			for (int i = 0; i < cityBeans.size(); i++) {
				MyCityBean myCityBean = cityBeans.get(i);
				CityWeatherInfoBean bean = DbManager.getInstance(context).getCityWthInfo(myCityBean);
				temp.add(bean);
			}
		}

		return temp;
	}
	
	private int mBluredAlpha = 0;
	/**
	 * Saves the alpha and applies it to the blurred layer's drawable if one is set.
	 */
	public void setBlurAlpha(int alpha) {
		mBluredAlpha = alpha;
		if (mBlurredImageView.getDrawable() != null) {
			mBlurredImageView.getDrawable().setAlpha(mBluredAlpha);
		}
	}
	
	/**
	 * Builds the home pages from myCityBeans and selects selectIndex. With no cities, the activity
	 * finishes. isListenerInitialed false also sends a weather request for the selected city.
	 */
	private void initView(boolean isListenerInitialed){
		Log.d("haozi", "initView");
			cityWeathers =getCityWeathers(this, myCityBeans);
			if (myCityBeans != null && myCityBeans.size() > 0) {
				mNormalImageView = (ImageView) findViewById(R.id.weather_background);
				mBlurredImageView = (ImageView) findViewById(R.id.weather_background_blurred);
				
				ImageView shadle =  (ImageView)findViewById(R.id.weather_background_shade);
				if (shadleBitmap != null
							&& !shadleBitmap.isRecycled()) {
					shadle.setImageBitmap(shadleBitmap);
				}
				mGuideLayout = (RelativeLayout) findViewById(R.id.home_guide_layout);
				
				// The first touch or move sends message 6 once for the lottery popup; every touch
				// hides the overlay and frees the three guide bitmaps.
				mGuideLayout.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View arg0, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == event.getAction()) {
								if (!isGuideLayouClicked) {
									isGuideLayouClicked=true;
									mHandler.sendEmptyMessage(6);
								}
								mGuideLayout.setVisibility(View.GONE); 
								if (home_guide_add != null
										&& !home_guide_add.isRecycled()) {
									home_guide_add.recycle();
									home_guide_add = null;
								}
								if (home_guide_up != null
										&& !home_guide_up.isRecycled()) {
									home_guide_up.recycle();
									home_guide_up = null;
								}

								if (home_guide_more != null
										&& !home_guide_more.isRecycled()) {
									home_guide_more.recycle();
									home_guide_more = null;
								}
							}
							return true;
						}
					   
					   });
				viewPager = (ViewPager) findViewById(R.id.viewpager);
				// Only one page on each side is kept alive, which bounds the number of page views
				// held in memory.
				viewPager.setOffscreenPageLimit(1);//预加载数目。
				
				try {
					if (Build.VERSION.SDK_INT > 9) {
						viewPager.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// selectIndex must be a valid position; it is used directly in myCityBeans.get
				// below.
				if (selectIndex < 0) {
					selectIndex = 0;
				}
				if (selectIndex < cityWeathers.size()) {
					mCurrentCityWeather = cityWeathers.get(selectIndex);
				}
				
				// The list is cleared and filled in city order through getItem, so cached views
				// are reused.
				viewList.clear();
				for (int i =0; i < myCityBeans.size(); i++) {
					viewList.add(getItem(i, null));
				}
				
				mCurrentIndex=selectIndex; 
				pagerAdapter = new HomePagerAdapter(viewList);
				pagerAdapter.setContext(getApplicationContext());
				viewPager.setAdapter(pagerAdapter);
				viewPager.setOnPageChangeListener(this);
				MemoryView.getIns().setCurrentCityCode(myCityBeans.get(selectIndex).getCity_id());
				refreshBackground(myCityBeans.get(selectIndex));

				// Sent after the adapter and background are set, so message 15 can hide the splash
				// over finished pages.
				mHandler.sendEmptyMessage(15);
				try {
					// Page 0 is the ViewPager's default, so the jump is only needed for a later
					// page.
					if (mCurrentIndex != 0 && mCurrentIndex > 0) {
						viewPager.setCurrentItem(mCurrentIndex);
					}
					
					Log.d("haozi", "setcurrent initial"+mCurrentIndex);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (!isListenerInitialed) {
					  Controller.getInstance().sendGetCityWeatherReq(getApplicationContext(), myCityBeans.get(selectIndex).getCity_id(),selectIndex,true);
				}
				Log.d("haozi", "initView over");
				if(SystemUtils.isCurrentValid()){
					initialPopupWindow(this);
				}
			} else {
				finish();
			}
	}
	private Bitmap shadleBitmap = null;
	private RelativeLayout mGuideLayout;

	PopupWindow mPopupWindow = null;
	/**
	 * Builds the lottery popup once; it is shown later by message 6. Failures and out-of-memory
	 * errors are caught, leaving mPopupWindow null or half set up.
	 */
	private void initialPopupWindow(Context context) {
            try {
                View view = View.inflate(context, R.layout.weather_lottery_layout, null);
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;
                int space = getResources().getDimensionPixelOffset(R.dimen.lottery_space);
                int mWidthIndeed = screenWidth - space;

                // Keeps a 368:460 shape at the available width. Example: screen 800 px and space
                // 64 px give width 736, ratio 2.0 and height 920.
                float ratio = (float) mWidthIndeed / 368;
                int mHeightIndeed = (int) (ratio * 460);

                mPopupWindow = new PopupWindow(view, mWidthIndeed, mHeightIndeed);
                mPopupWindow.setFocusable(true);
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                mPopupWindow.setOutsideTouchable(false);
                
                // Tapping the popup or its button closes the popup and opens WeatherWebActivity.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) { 
                        try {
                            if (mPopupWindow != null ) {
                                mPopupWindow.dismiss();
                                startLottery(context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                
                Button mButton = (Button) view.findViewById(R.id.weather_lottery_button);
                int mButtonWidth = (int) getResources().getDimension(R.dimen.lottery_button_width);
                int mButtonHeight = (int) getResources().getDimension(R.dimen.lottery_button_height);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mButtonWidth, mButtonHeight);
                int margin = getResources().getDimensionPixelOffset(R.dimen.lottery_button_margin);
                params.bottomMargin = margin;
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                mButton.setLayoutParams(params);
                mButton.setOnClickListener(new View.OnClickListener() {
                    
                    public void onClick(View arg0) {
                        try {
                            if (mPopupWindow != null ) { 
                                mPopupWindow.dismiss();
                                startLottery(context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
	}
	
	private void startLottery(Context context) {
	    Intent mIntent = new Intent();
        mIntent.setClass(context, WeatherWebActivity.class);
        startActivity(mIntent);
	}

	/**
	 * Shows the city's stored background if one is valid. Otherwise the record and files are
	 * removed or a blur build is awaited, and the weather default is shown. Returns true only when
	 * an image was applied.
	 */
	public boolean refreshBackground(MyCityBean bean) {
		long initViewTime=System.currentTimeMillis();
            if (bean != null) {
                ArrayList<CityBgBean> cityBgBeans = DbManager.getInstance(this).getCityBgs(bean.getCity_id());
                if (cityBgBeans == null || cityBgBeans.size() <= 0) {
                    showDefault(this, mCurrentCityWeather);
                    LogTool.getIns(getApplicationContext()).d("icmweather", " refreshBackground : cityBgBeans is null");
                    return false;
                }
                String cityCode = bean.getCity_id();
                CityBgBean cityBgBean = cityBgBeans.get(0);
                String filePathString = cityBgBean.getCity_pic_path();
                String cityMd5 = cityBgBean.getCity_no();
                String url = cityBgBean.getCity_pic_url();
                MemoryView.getIns().setCurrentCityCode(bean.getCity_id());
                // Without an MD5 in the first record, the day or night record is used ("1" by day,
                // "2" at night), and the other one if that is missing.
                if (TextUtils.isEmpty(cityMd5)) {
                    String isDay ="1";
                    if (DateUtils.isCurrentTimeNight()) {
                            isDay = "2";
                    }
                    CityBgBean c = DbManager.getInstance(this).getCityBg(bean.getCity_id(), isDay);
                    if (TextUtils.isEmpty(c.getCity_id())) {
                            if ("1".equals(isDay)) {
                                    isDay = "2";
                            } else {
                                    isDay = "1";
                            }
                            c = DbManager.getInstance(this).getCityBg(bean.getCity_id(), isDay);
                    }
                    cityMd5 = c.getCity_no();
                    filePathString = c.getCity_pic_path();
                } 
                // Reset here so the check below reflects only the setDownloadBackground calls made
                // by this refresh.
                isBlurBuilding = false;
                // The file is used when its MD5 matches. Otherwise the value in cityMd5 is passed
                // as the picture path when checkDownloadOrignFile accepts it.
                if (!TextUtils.isEmpty(cityMd5)){
                	if (FileUtils.checkDownloadFile(getApplicationContext(), filePathString, cityMd5)) {
            			if (setDownloadBackground(getApplicationContext(), filePathString, cityCode)) {
            				Log.d("haozi", "refreshBackground "+(System.currentTimeMillis()-initViewTime));
            				return true;
            			}
        			} else {
        				if (FileUtils.checkDownloadOrignFile(this, cityMd5)) {
        					if (setDownloadBackground(getApplicationContext(), cityMd5, cityCode)) {
        						Log.d("haozi", "refreshBackground "+(System.currentTimeMillis()-initViewTime));
        						return true;
        					}
        				}
        			}
                }
				// The image is fine but its blur file is being built, so the default is shown and
				// the files are kept.
				if (isBlurBuilding) {
					showDefault(this, mCurrentCityWeather);
					return false;
				}
				// When no image could be applied and no blur file is being built, the record and
				// both files (plain and _blur) are deleted so that a later download starts clean,
				// and the default is shown.
				try {
					LogTool.getIns(getApplicationContext()).e(TAG, "decode failed " + cityMd5 + "--" + url + "--" + cityMd5);
					DbManager.getInstance(this).deleteCityBgByCityNo(cityMd5);
					try {
						FileUtils.deleteFile(this, filePathString);
						FileUtils.deleteFile(this, filePathString + "_blur");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
            // Both a null city and a failed image end here with the weather default shown.
            LogTool.getIns(getApplicationContext()).d("icmweather", " refreshBackground bean is null");
            try {
                    showDefault(this, mCurrentCityWeather);
                    mOldPicPathString = "";
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
                    // If showDefault threw, the bundled placeholder pair is tried. Both bitmaps
                    // must load, else neither is used and both are recycled.
                    if (mNormalImageView != null && mBlurredImageView != null) {
                            mOldPicPathString = "";
                            Bitmap b1 = WeatherUtils.getAssertBitmap(this, "bg_na.jpg");
                            Bitmap b2 = WeatherUtils.getAssertBitmap(this, "bg_na_blur.jpg");
                            if (b1 != null && !b1.isRecycled() && b2 != null && !b2.isRecycled()) {
                                    mNormalImageView.setImageBitmap(b1);

                                    if (bCurretBitmap != null && !bCurretBitmap.isRecycled()) {
                                            bCurretBitmap.recycle();
                                            bCurretBitmap = null;
                                    }

                                    bCurretBitmap = b1;
                                    mBlurredImageView.setImageBitmap(b2);

                                    if (bCurretBlurBitmap != null && !bCurretBlurBitmap.isRecycled()) {
                                            bCurretBlurBitmap.recycle();
                                            bCurretBlurBitmap = null;
                                    }

                                    bCurretBlurBitmap = b2;
                            } else {
                                    if (b1 != null) {
                                            b1.recycle();
                                    }

                                    if (b2 != null) {
                                            b2.recycle();
                                    }

                            }
                    }
            }
            return false;
	}

	/**
	 * Posts the fade-in to the UI thread, so it can be started from any thread.
	 */
	private void showPageScrollAnimal () {
			runOnUiThread(new Runnable () {

					@Override
					public void run() {
							try {
									mNormalImageView.startAnimation(AnimationUtils.loadAnimation(SmartWeatherActivity.this, R.anim.fade_in));
							} catch (Exception e) {
									e.printStackTrace();
							}
					}
			});
	}
	/**
	 * Decodes the image and its blur file and shows both. A missing or unreadable blur file starts
	 * a background blur build and sets isBlurBuilding, and the call returns false.
	 */
	public boolean setDownloadBackground(final Context context, final  String picPath, final String cityCode) {

		LogTool.getIns(context.getApplicationContext()).d("icmweather", "cityCode : " + cityCode
				+ " setDownloadBackground: " + picPath);
		boolean result = false;
		// A repeat request for the image already shown returns true without decoding.
		if (!TextUtils.isEmpty(mOldPicPathString) 
				&& mOldPicPathString.equals(picPath)) { 
			result = true;
		} else {
			try {
				Bitmap bm = null;
				result = false;
				BitmapFactory.Options options = new BitmapFactory.Options();
				FileInputStream fis = null;
				try {
					// RGB_565 uses 2 bytes per pixel instead of 4, halving memory for an opaque
					// background.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					fis =new FileInputStream(picPath);
					bm = BitmapFactory.decodeStream(fis, null, options);
				} catch (OutOfMemoryError e) {
					try {
						// After an out-of-memory error, decoding is retried with downsampling at 3
						// and then at 6; a third failure is caught by the outer handler.
						options.inSampleSize = 3;
						bm = BitmapFactory.decodeFile(picPath, options);
					} catch (OutOfMemoryError ee) {
						options.inSampleSize = 6;
						bm = BitmapFactory.decodeFile(picPath, options);
					}
				} finally {
					if (fis != null) {
						fis.close();
					}
				}
				
				// The image could not be decoded, and the caller treats false as failure.
				if (bm == null || bm.isRecycled()) {
					return false;
				}
				LogTool.getIns(context.getApplicationContext()).d("icmweather", "cityCode : " + cityCode
						+ "setDownloadBackground: bm is ok");
				
				// The blur file sits beside the image at the name FileUtils.getBlurImageName2
				// gives; it is decoded the same way, with retries at 4 and 8.
				String blurPath = FileUtils.getBlurImageName2(picPath);
				Bitmap blurBitmap = null;
				if (FileUtils.isFileExist(context,blurPath)) {
					LogTool.getIns(context.getApplicationContext()).d("icmweather", "cityCode : " + cityCode
							+ " blurPath : " + blurPath);
					BitmapFactory.Options blurOptions = new BitmapFactory.Options();
					try {
						blurBitmap = BitmapFactory.decodeFile(blurPath);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						blurOptions.inSampleSize = 4;
						try {
							blurBitmap = BitmapFactory.decodeFile(blurPath, blurOptions);
						} catch (OutOfMemoryError e2) {
							blurOptions.inSampleSize = 8;
							blurBitmap = BitmapFactory.decodeFile(blurPath, blurOptions);
						} 
					}
					// A blur file that exists but does not decode is built again on a new thread.
					// It will be used on a later refresh, since this call cannot succeed without
					// it.
					if (blurBitmap == null) {
						LogTool.getIns(context.getApplicationContext()).d("icmweather", "cityCode : " + cityCode 
								+ " blurPath : decode failed try blur again " + blurPath);
						isBlurBuilding = true;
						final String picPath_blur =picPath;
						final String blurPath_blur = blurPath;
						new Thread(new Runnable() {

								@Override
								public void run() {
										
										Blur.blurFile(context, picPath_blur, blurPath_blur);
								}
						}).start();
					}
				} else {
					LogTool.getIns(context.getApplicationContext()).d("icmweather", "cityCode : " + cityCode
							+ " blurPath :notexsited " + blurPath);
					isBlurBuilding = true;
					final String picPath_blur =picPath;
					final String blurPath_blur = blurPath;
					new Thread(new Runnable() {

							@Override
							public void run() {
									
									Blur.blurFile(context, picPath_blur, blurPath_blur);
							}
					}).start();
				}

				// The images are shown only as a pair, so the two layers never come from different
				// pictures.
				if (bm != null && blurBitmap != null) {
					showPageScrollAnimal();
					mNormalImageView.setImageBitmap(bm);
					mBlurredImageView.setImageBitmap(blurBitmap);

					try {
						// The blurred layer's alpha is taken from MemoryView, so the new image
						// keeps the blend set by scrolling.
						mBlurredImageView.getDrawable().setAlpha(MemoryView.getIns().ImageViewAlphar);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mNormalImageView.invalidate();
					result = true;
					mOldPicPathString = picPath;
					// The old bitmaps are recycled only after both views show the new ones.
					if (bCurretBitmap != null
							&& !bCurretBitmap.isRecycled()) {
						bCurretBitmap.recycle();
						bCurretBitmap = null;
					}
					
					if (bCurretBlurBitmap != null 
							&& !bCurretBlurBitmap.isRecycled()) {
						bCurretBlurBitmap.recycle();
						bCurretBlurBitmap = null;
					}
					
					bCurretBitmap = bm;
					bCurretBlurBitmap = blurBitmap;
					try {
						// Marks the current page as showing a real image rather than the default.
						System.gc();
						((BaseScrollItem)viewList.get(mCurrentIndex)).bIsDefaultPic = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Only one of the pair decoded; both are recycled so no half pair stays in
					// memory.
					LogTool.getIns(context.getApplicationContext()).d("icmweather", "cityCode : " + cityCode +" setDownloadBackground: bm is error");
					try {
						
						if (bm != null && !bm.isRecycled()) {
							bm.recycle();
						}
						
						if (blurBitmap != null && !blurBitmap.isRecycled()) {
							blurBitmap.recycle();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	
	/**
	 * Shows a built-in background for the weather type, or the "na" pair when the weather, its
	 * type or its code is missing. Each layer is replaced only if its bitmap loaded.
	 */
	public void showDefault(Context context, CityWeatherInfoBean bean) {
		// Clearing the path means the next downloaded image will not be skipped as already shown.
		mOldPicPathString = "";
		Bitmap bg = null;
		Bitmap blurbg = null;
		if (bean != null) {
			try {
				ActualBean actualBean = bean.getmActualBean();
				if (actualBean != null) {
					int weatherCode = WeatherUtils.getWeatherCodeFromString(actualBean.getActual_weather_type());
					// A negative code means the weather type string is not recognised.
					if (weatherCode < 0) {
							bg = WeatherUtils.getAssertBitmap(context, "bg_na.jpg");
							blurbg = WeatherUtils.getAssertBitmap(context, "bg_na_blur.jpg");
					} else {
                                    bg = WeatherUtils.getDefaultWeatherBackground(context, weatherCode, false);
                                    blurbg = WeatherUtils.getDefaultWeatherBackground(context, weatherCode, true);
					}
				} else {
					bg = WeatherUtils.getAssertBitmap(context, "bg_na.jpg");
					blurbg = WeatherUtils.getAssertBitmap(context, "bg_na_blur.jpg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				bg = WeatherUtils.getAssertBitmap(context, "bg_na.jpg");
				blurbg = WeatherUtils.getAssertBitmap(context, "bg_na_blur.jpg");
			}
		} else {
			bg = WeatherUtils.getAssertBitmap(context, "bg_na.jpg");
			blurbg = WeatherUtils.getAssertBitmap(context, "bg_na_blur.jpg");
		}
		
		// The new bitmap is set before the old one is recycled; if it failed to load, the old one
		// stays on screen.
		if (bg != null && !bg.isRecycled()) {
			mNormalImageView.setImageBitmap(bg);
			if (bCurretBitmap != null
					&& !bCurretBitmap.isRecycled()) {
				bCurretBitmap.recycle();
				bCurretBitmap = null;
			}
			
			bCurretBitmap = bg;
		}

		if (blurbg != null && !blurbg.isRecycled()) {
			mBlurredImageView.setImageBitmap(blurbg);
			if (bCurretBlurBitmap != null 
					&& !bCurretBlurBitmap.isRecycled()) {
				bCurretBlurBitmap.recycle();
				bCurretBlurBitmap = null;
			}
			
			bCurretBlurBitmap = blurbg;
		}

		/* 添加Alpha */
		if (mBlurredImageView.getDrawable() != null) {
			mBlurredImageView.getDrawable().setAlpha(MemoryView.getIns().ImageViewAlphar);
		}
		mNormalImageView.invalidate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST_CODE_CITY_MANAGE returns from the city manager. A changed list goes through
		// MSG_MODIFY_CITY, and a plain selection only switches the page.
		if (resultCode == RESULT_OK && requestCode == InvariantUtils.REQUEST_CODE_CITY_MANAGE && data != null) {
			boolean result = data.getBooleanExtra("isNeedRefreshCityList", false);
			boolean bOnlyAdd = data.getBooleanExtra("OnlyaddCity", false);
			String delteString = data.getStringExtra("deleteCity");
			// Any non-empty id in deleteCity turns off only-add. Example: "a,b" does, while ",,"
			// splits to no parts and leaves the flag as returned.
			if (!TextUtils.isEmpty(delteString)) {
				String[] delStrings = delteString.split(",");
				for (int j = 0; j < delStrings.length; j++) {
					if (!TextUtils.isEmpty(delStrings[j])) {
						bOnlyAdd = false;
						break;
					}
				}
			}
			addCityArray = data.getStringExtra("addCity");
			int index = data.getIntExtra("index", -1);
			// A selection alone jumps straight to the page. A changed list first broadcasts
			// DefaultCity and then rebuilds through MSG_MODIFY_CITY.
			if (result || index >= 0) {
				if (result) {
					MessageUtils.sendBroadcast(this, "DefaultCity");
					MessageUtils.sendMessage(InvariantUtils.MSG_MODIFY_CITY, bOnlyAdd ? 1 : 0);
				} else {
					try {
						Log.d("haozi", "setcurrent citymanager");
						if (index >= 0) {
							viewPager.setCurrentItem(index);
							setCurrent(index);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Ends the first-resume window for onNewIntent and resets the back-press count.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isOnCreate =false;
		mCancelCount = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("haozi", "onResume");
	}

	/**
	 * Receives controller results through ProxyListener. The weather results are reposted with
	 * MessageUtils so that the page updates happen in onHandleMsg.
	 */
	class ReturnResult extends Result {

		@Override
		public void getWeatherData(ArrayList<ResponseBean> beans) {
			Log.d("haozi", "smartweather getCityWeatherReq"+ System.currentTimeMillis() + "ms");
			// Empty or null batches are dropped, so MSG_REFRESH_OTHER_RESULT always gets at least
			// one response.
			if (beans != null && beans.size() > 0) {
				MessageUtils.sendMessage(InvariantUtils.MSG_REFRESH_OTHER_RESULT, 0, beans);
			}
		}

		@Override
		public void getCityBgReq(int cityCheckResult, String cityId) {
			
			// cityCheckResult : 0为下载成功，非0为下载失败
			try {
				// A 0 result with a city id means the background download succeeded; the cities
				// and weather are reloaded, but no page is redrawn here.
				if (cityCheckResult == 0 && !TextUtils.isEmpty(cityId)) {
					myCityBeans = DbManager.getInstance(SmartWeatherActivity.this).getMycitys();
					cityWeathers = getCityWeathers(SmartWeatherActivity.this,myCityBeans);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void getCityWeatherReq(int resultCode, CityWeatherInfoBean weatherInfoBean) {
			Log.d("haozi", "smartweather  getCityWeatherReq"+ System.currentTimeMillis() + "ms");
			MessageUtils.sendMessage(InvariantUtils.MSG_REFRESH_RESULT, resultCode, weatherInfoBean);
		}
	}

	private void saveCityListLocally() {
		if (myCityBeans != null && myCityBeans.size() > 0) {
			StringBuffer citys = new StringBuffer();
			for (MyCityBean myCityBean : myCityBeans) {
				citys.append(myCityBean.getCity_id());
				citys.append("/");
			}
			PreferencesUtils.setStringPreference(this,CITY_LIST_STRING,citys.toString());
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			if (myCityBeans != null && myCityBeans.size() > 0) {
				mTempWeathers.clear();
				for (MyCityBean myCityBean : myCityBeans) {
					CityWeatherInfoBean infoBean =  DbManager.getInstance(SmartWeatherActivity.this).getCityWthInfo(myCityBean);
					if (infoBean != null) { 
						mTempWeathers.add(infoBean);
					}
				}
				cityWeathers = mTempWeathers;
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			isNeedRefreshCityList = false;
			super.onPostExecute(result);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	
	private boolean isHorizontalScrolled=false;
	/**
	 * The page change runs as message 4 after 10 ms, so this callback returns quickly.
	 */
	@Override
	public void onPageSelected(final int position) {
		Message msg = mHandler.obtainMessage();
		msg.what = 4;
		msg.arg1 = position;
		mHandler.sendMessageDelayed(msg, 10);
		Log.d("haozi", "switch to page: " + position);
		// The first horizontal swipe is stored and counted once; isHorizontalScrolled was loaded
		// from the same preference in startView.
		if (!isHorizontalScrolled) {
			isHorizontalScrolled=true;
			PreferencesUtils.setBooleanPreference(this, horizontalScrolled, true);
			DotInfo dot =new DotInfo("1020700", System.currentTimeMillis());
			StatisticsImpl.getIns().writeDot(getApplicationContext(), dot);
	   }
	}

	public void scrollAll(float height) {
	}

	/**
	 * Unregisters the result callback, clears MemoryView's cached pages and recycles every bitmap
	 * this activity owns.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ProxyListener.getIns().removeResultCallback(result);
		try {

			MemoryView.getIns().cleanView();
			if (bCurretBitmap != null 
					&& !bCurretBitmap.isRecycled()) {
				bCurretBitmap.recycle();
				bCurretBitmap = null;
			}

			if (bCurretBlurBitmap != null
					&& !bCurretBlurBitmap.isRecycled()) {
				bCurretBlurBitmap.recycle();
				bCurretBlurBitmap = null;
			}
			if (home_guide_add != null
					&& !home_guide_add.isRecycled()) {
				home_guide_add.recycle();
				home_guide_add = null;
			}
			if (home_guide_up != null
					&& !home_guide_up.isRecycled()) {
				home_guide_up.recycle();
				home_guide_up = null;
			}

			if (home_guide_more != null
					&& !home_guide_more.isRecycled()) {
				home_guide_more.recycle();
				home_guide_more = null;
			}
			if (shadleBitmap != null
					&& !shadleBitmap.isRecycled()) {
				shadleBitmap.recycle();
				shadleBitmap = null;
			}
			if (firstStartBitmap != null && !firstStartBitmap.isRecycled()) {
				firstStartBitmap.recycle();
				firstStartBitmap = null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Turns the trend view off so the next visit starts with the forecast.
		exitWeather(this);
	}
	
	/**
	 * Kills the process unless the floatwindow preferences mark a download in progress; in that
	 * case the process keeps running after finish.
	 */
	private void killProcess(Context context){
		try {
				SharedPreferences sp = context.getSharedPreferences("floatwindow", 0);
				boolean bdownloading = false;
				if (sp != null) {
					bdownloading = sp.getBoolean("downloading", false);
				}
				if (!bdownloading) {
					android.os.Process.killProcess(android.os.Process.myPid());
					System.gc();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
