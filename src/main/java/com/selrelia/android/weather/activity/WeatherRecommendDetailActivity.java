/*
 * Shows the detail screen for one recommended app passed in the launching intent and drives its
 * download and install. onCreate reads the intent extras, builds the image cache, gallery and view
 * references, shows a loading layout and starts LoadingTask. That task fetches extra details off
 * the UI thread and merges them into mRecommendApp; onPostExecute then either finishes the
 * activity or reveals the content and calls initialPager and setViewData. Downloads run on a plain
 * thread that records progress in preferences keyed "download_"+id and "download_rate_"+id and
 * posts messages through MessageUtils, which onHandleMsg turns into UI updates. isTaskDownloading
 * is shared between that thread and the click handlers.
 */
package com.selrelia.android.weather.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelia.android.net.beans.RequestBean;
import com.selrelia.android.net.beans.ResponseBodyBean;
import com.selrelia.android.net.download.DownLoadManager;
import com.selrelia.android.net.exceptions.NFSException;
import com.selrelia.android.net.logic.INetFrameworksLogic;
import com.selrelia.android.net.logic.NetFameworksImpl;
import com.selrelia.android.weather.R;
import com.selrelia.android.weather.bean.RecommendApp;
import com.selrelia.android.weather.bean.RecommendAppDetails;
import com.selrelia.android.weather.lru.ImageFetcher;
import com.selrelia.android.weather.operation.WeatherRecommendInfo;
import com.selrelia.android.weather.utils.AppInfoUtils;
import com.selrelia.android.weather.utils.AppState;
import com.selrelia.android.weather.utils.FileUtils;
import com.selrelia.android.weather.utils.InvariantUtils;
import com.selrelia.android.weather.utils.MessageUtils;
import com.selrelia.android.weather.utils.PreferencesUtils;
import com.selrelia.android.weather.view.CircularProgressBar;
import com.selrelia.android.weather.view.ProgressButton;

import java.io.File;
import java.util.ArrayList;

public class WeatherRecommendDetailActivity extends CommonActivity {
	
	ImageView mBackImageView; // top back imageview
	
	public ImageView mIconView;
	public TextView mNameText; // title
	public TextView mCountText;   // download count;
	
	public TextView mDescText; // recommend reason;
	
	public  CircularProgressBar mStateBar;
	public  ImageView           mStateImage;
	public  TextView            mStateText;
	public  LinearLayout        mStateLayout;
	
	public  RatingBar   mRatingBar;
	public  TextView    mVersionText;
	public  TextView    mUpdateTimeText;
	public  TextView    mCompanyText;
	public  TextView    mDetailsText;
	
	public ProgressButton mDownloadButton;

	ArrayList<View>     mPagedViews;
	RecommendApp        mRecommendApp;
	LoadingTask         mLoadingTask;
	
	LinearLayout        mLoadingLayout;
	RelativeLayout      mContentLayout;
	public ImageView     mShareImage;
	
	Gallery             mGallery;
	ImageAdapter        mAdapter;
	RelativeLayout      mPagerLayout;
	public ImageView     mTypeView;
	
	/**
	 * Created in initialImageCache before any view needs it; both the gallery adapter and the icon
	 * loading skip fetching while it is null.
	 */
	private ImageFetcher mImageFetcher;
	
	/**
	 * Seeded from the "downloadState" extra, set true when a download thread starts and false when
	 * it completes or is paused; click handlers read it to choose between pausing and resuming. It
	 * is written from the download thread and read on the UI thread.
	 */
	private boolean isTaskDownloading = false;
	/**
	 * Cache subdirectory name handed to ImageFetcher.init.
	 */
	private final static String CACHDIR = "recommend/temp";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_recommend_details);
		mBackImageView = (ImageView)findViewById(R.id.back_image);
		mBackImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// If reading the extras throws, the fields keep their defaults: mRecommendApp stays null
		// and isTaskDownloading stays false.
		try {
			mRecommendApp = (RecommendApp)getIntent().getSerializableExtra("mAppInfo");
			isTaskDownloading = getIntent().getBooleanExtra("downloadState", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The image cache must exist before initialPager creates the adapter. initialPager runs
		// here with the intent's image list and again once the details have loaded.
		initialImageCache();
		initialPager(this);
		initialViews(this);
		mLoadingLayout = (LinearLayout)findViewById(R.id.weather_recommend_loading_layout);
		mContentLayout = (RelativeLayout)findViewById(R.id.recommend_detail_whole_layout);
		// Content stays hidden until LoadingTask.onPostExecute swaps the two layouts.
		mLoadingLayout.setVisibility(View.VISIBLE);
		mContentLayout.setVisibility(View.GONE);
		mLoadingTask = new LoadingTask();
		mLoadingTask.execute();
	}
	
	private int getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}
	
	/**
	 * Derives a left margin for the gallery from the parent's measured width. With an item width
	 * of 200 and spacing of 10: an unmeasured parent (0) gives -400, a 150-wide parent gives
	 * 75-100-10 = -35, and a 720-wide parent gives 720-200-20 = 500.
	 */
	private void alignGalleryLeft(Context context, RelativeLayout parent, Gallery mGallery, ArrayList<String> mImageList) {
		int mGalleryWidth = parent.getMeasuredWidth();
		int mItemWidth = context.getResources().getDimensionPixelSize(R.dimen.weather_recommend_detail_gallery_item_width);
		int mItemSpacing = context.getResources().getDimensionPixelSize(R.dimen.weather_recommend_detail_gallery_space);
		int offset = 0;
		if ( mGalleryWidth == 0 ) { // not measured yet
			offset = -mItemWidth*2;
		}  else if ( mGalleryWidth <= mItemWidth ) {
			offset = mGalleryWidth /2 -  mItemWidth/2 - mItemSpacing;
		} else { // mGalleryWidth > mItemWidth
			offset = mGalleryWidth - mItemWidth - mItemSpacing*2;
		}
	
		// The cast relies on the gallery sitting in a layout whose params carry margins, as
		// RelativeLayout's do; only the left margin is replaced.
		ViewGroup.MarginLayoutParams layoutParams = (android.view.ViewGroup.MarginLayoutParams )mGallery.getLayoutParams();
		Log.e("haozi", "offset 0 :"+layoutParams.leftMargin+"/"+layoutParams.rightMargin);
		layoutParams.setMargins(offset, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
		Log.e("haozi", "offset 1 :"+offset+"/"+layoutParams.rightMargin);
	}
	
	/**
	 * Does nothing when mRecommendApp is null. Views are looked up once and cached across calls.
	 * The image strip is shown only for a non-empty image list, and each call installs a fresh
	 * adapter, so the second call picks up any images the details brought.
	 */
	private void initialPager(Context context) {
		
		
		if ( mRecommendApp != null ) {
			ArrayList<String> mImageList = mRecommendApp.getAppImages();
			if ( mPagerLayout == null ) mPagerLayout = (RelativeLayout)findViewById(R.id.weather_recommend_detail_images_layout);
			if ( mGallery == null ) mGallery              = (Gallery)findViewById(R.id.weather_recommend_detail_viewpager);
			if ( mImageList != null && mImageList.size() > 0 ) {
				mPagerLayout.setVisibility(View.VISIBLE);
				mAdapter = new ImageAdapter(context);
		        mAdapter.setImageList(mImageList);
		        mGallery.setAdapter(mAdapter);
		       
		        alignGalleryLeft(context, mPagerLayout, mGallery, mImageList);
			} else {
				mPagerLayout.setVisibility(View.GONE);
			}
		}
	}
	
	private void initialImageCache() {
		int targetSize = getResources().getDimensionPixelSize(R.dimen.image_grid_thumbnail_size);
		int memorySize = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		System.out.println("memorySize"+memorySize);
		// getMemoryClass reports the heap limit in megabytes; half of it is converted to bytes, so
		// a class of 64 gives 1024*1024*64/2 = 33,554,432 bytes.
		int cacheSize = 1024 * 1024 * memorySize / 2;
		mImageFetcher = ImageFetcher.init(CACHDIR,cacheSize);
	}
	
	/**
	 * Must run after setContentView. The share click reads mRecommendApp when tapped, so it shares
	 * whatever app data is current at that moment.
	 */
	private void initialViews(Context context) {
		
		mTypeView               = (ImageView)findViewById(R.id.weather_recommend_type);
		mNameText               = (TextView)findViewById(R.id.recommend_app_name);
		mCountText              = (TextView)findViewById(R.id.recommend_app_count);
		mStateBar               = (CircularProgressBar) findViewById(R.id.recommend_circularprogressbar);
		mStateImage             = (ImageView)findViewById(R.id.recommend_state_image);
		mStateText              = (TextView)findViewById(R.id.recommend_app_state);
		mDescText               = (TextView)findViewById(R.id.recommend_reason);
					
		mIconView               = (ImageView)findViewById(R.id.weather_recommend_icon);
		mStateLayout            = (LinearLayout)findViewById(R.id.recommend_app_state_layout);
		
		mRatingBar              = (RatingBar)findViewById(R.id.weather_recommend_item_rating);
		mDetailsText            = (TextView)findViewById(R.id.weather_recommend_app_desc);
		mVersionText            = (TextView)findViewById(R.id.recommend_detail_version);
		mUpdateTimeText         = (TextView)findViewById(R.id.recommend_detail_time);
		mCompanyText            = (TextView)findViewById(R.id.recommend_detail_company);
		mShareImage             = (ImageView)findViewById(R.id.recommend_app_share);
		mDownloadButton         = (ProgressButton)findViewById(R.id.recommend_detail_download_button);
		
		mShareImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				shareMessage(WeatherRecommendDetailActivity.this);
			}
		});
	}
	
	/**
	 * Formats the share string resource with the app name and URL and opens a text/plain chooser
	 * titled with the activity title. The context must be an Activity because of the cast; any
	 * exception, including a null mRecommendApp, is logged and swallowed.
	 */
	private void shareMessage(Context context) {
		try {
			String message = getString(R.string.weather_recommend_detail_share, mRecommendApp.getAppName(), mRecommendApp.getAppUrl());
			Intent mIntent = new Intent(android.content.Intent.ACTION_SEND);
	        mIntent.setType("text/plain");    
	        mIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
	        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        context.startActivity(Intent.createChooser(mIntent, ((Activity) context).getTitle()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills every view from the app bean, reconciles the stored download state with the detected
	 * install state, and wires the two action controls. A tag of "3" shows the hot badge.
	 */
	private void setViewData(final Context context, final RecommendApp mApp) {
		
		if ( "3".equals(mApp.getAppTag()) ) {
			mTypeView.setBackgroundResource(R.drawable.ic_recommend_important_hot);
			mTypeView.setVisibility(View.VISIBLE);
		} else {
			mTypeView.setVisibility(View.GONE);
		}
		
		// A missing or non-numeric rating is logged and leaves the rating bar unchanged.
		try {
			String rankString = mApp.getAppRating();
			int rank = Integer.parseInt(rankString);
			mRatingBar.setProgress(rank);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mNameText.setText(mApp.getAppName());      // title
		mCountText.setText(mApp.getmAppCount());   // downcount
		
		mStateText.setText(R.string.weather_recommend_app_download);
		mDownloadButton.setText(R.string.weather_recommend_app_download);
		mDescText.setText(mApp.getAppReason());
		
		// Starts from the state AppInfoUtils detects on the device. A missing or unparseable
		// stored value leaves app_download_state at 0.
		AppState state = AppInfoUtils.getAppInstallState(context, mApp);
		String app_download_state_string = PreferencesUtils.getStringPreference(context, "download_"+mApp.getAppId());
		int app_download_state = 0;
		try {
			app_download_state = Integer.parseInt(app_download_state_string);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		int downloadRate = 0;
		// A stored Downloading code is trusted over detection, and the last saved percentage is
		// read for the progress display.
		if ( AppState.Downloading.getValue() == app_download_state ) {
			state = AppState.Downloading;
			downloadRate = PreferencesUtils.getIntegerPreference(context, "download_rate_"+mApp.getAppId());
		} 
		// When detected and stored codes disagree, a device install or stored 1 wins; otherwise
		// stored 2 to 5 choose the state and a stored 0 keeps the detected one. For example, a
		// stored "5" maps to AppState.Downloaded. The chosen state's value is then written back.
		if ( state.getValue() != app_download_state ) {
			if ( state == AppState.Installed || app_download_state == 1 ) state = AppState.Installed;
			else if ( app_download_state == 2 ) state = AppState.NoInstalled;
			else if ( app_download_state == 3 ) state = AppState.NeedUpgrade;
			else if ( app_download_state == 4 ) state = AppState.Downloading;
			else if ( app_download_state == 5 ) state = AppState.Downloaded;
			PreferencesUtils.setStringPreference(context, "download_"+mApp.getAppId(), String.valueOf(state.getValue()));
		}

		// Captured once at bind time. Later progress reaches the click handlers only through the
		// rate preference they re-read on every tap.
		final int mAppState = state.getValue();
		// Each tap re-reads the saved rate. Installed apps do nothing. A rate of 1 to 99 toggles:
		// with a rate of 42 and isTaskDownloading true it cancels, and the next tap restarts
		// downloadFile. A rate of 100 installs, and 0 or a missing rate starts a fresh download.
		mStateLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				int rate = PreferencesUtils.getIntegerPreference(context, "download_rate_"+mApp.getAppId());
				if ( 1 == mAppState ) {
					// installed: nothing to do
				} else if (rate > 0 && rate < 100) {
					if ( isTaskDownloading ) { // pause download
						cancelDownload(context, mApp);
						isTaskDownloading = false;
					} else { // resume download
						downloadFile(context, mApp);
					}
				} else if ( rate == 100 ) {
					installApp(context, mApp);
				}
				else {
					downloadFile(context, mApp);
				}
			}
		});
		//下载按钮
		mDownloadButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				int rate = PreferencesUtils.getIntegerPreference(context, "download_rate_"+mApp.getAppId());
				if ( 1 == mAppState ) {
					// installed: nothing to do
				} else if (rate > 0 && rate < 100) {
					if ( isTaskDownloading ) { // pause download
						cancelDownload(context, mApp);
						isTaskDownloading = false;
					} else { // resume download
						downloadFile(context, mApp);
					}
				} else if ( rate == 100 ) {
					installApp(context, mApp);
				}
				else {
					downloadFile(context, mApp);
				}
			}
		});
		// In the downloading state the saved rate picks the look: 1 to 99 shows the percentage and
		// button progress, and 100 switches to the install label. The switch below runs afterwards
		// and sets the texts again for its case.
		if ( 4 == state.getValue() ) {
			if ( downloadRate > 0 && downloadRate < 100 ) {
				
				mStateImage.setBackgroundResource(R.drawable.btn_recommend_downing_normal);
				mStateText.setText(downloadRate+"%");
				mDownloadButton.setText(downloadRate+"%");
				mDownloadButton.updateProgress(downloadRate);
			} else if ( downloadRate == 100 ) {
				mStateBar.setVisibility(View.GONE);
				mStateImage.setBackgroundResource(R.drawable.btn_recommend_install_normal);
				mStateText.setText(R.string.weather_recommend_state_install);
				mDownloadButton.setText(R.string.weather_recommend_state_install);
			}
			mStateBar.setProgress(downloadRate);
		}
		// set app state, downloading, installing
		switch (state.getValue()) {
		case 1: // installed
			mStateBar.setVisibility(View.GONE);
			mStateText.setText(R.string.weather_recommend_state_installed);
			mDownloadButton.setText(R.string.weather_recommend_state_installed);
			
			break;

		//no install
		case 2:
			mStateBar.setVisibility(View.GONE);
			mStateText.setText(R.string.weather_recommend_state_download);
			mDownloadButton.setText(R.string.weather_recommend_state_download);
			break;
		//need update		
		case 3:
			mStateBar.setVisibility(View.GONE);
			mStateText.setText(R.string.weather_recommend_state_upgrade);
			mStateImage.setBackgroundResource(R.drawable.btn_recommend_update_normal);
			mDownloadButton.setText(R.string.weather_recommend_state_upgrade);
			break;

		// downloading
		case 4: 
			mStateBar.setVisibility(View.VISIBLE);
			mStateText.setText(R.string.weather_recommend_state_download);
			mDownloadButton.setText(R.string.weather_recommend_state_download);
			break;

		// downloaded
		case 5:
			mStateBar.setVisibility(View.GONE);
			mStateImage.setBackgroundResource(R.drawable.btn_recommend_install_normal); 
			mStateText.setText(R.string.weather_recommend_state_install);
			mDownloadButton.setText(R.string.weather_recommend_state_install);
			break;
		default: // download
			mStateImage.setBackgroundResource(R.drawable.btn_recommend_download_normal);
			break;
		}

		mDetailsText.setText(mApp.getAppDetails());
		mVersionText.setText(mApp.getAppVersion());
		mUpdateTimeText.setText(mApp.getAppUpdateTime());
		mCompanyText.setText(mApp.getAppCompany());
		
		// The icon loads asynchronously, and only when a fetcher exists and the icon URL is
		// non-empty.
		if ( (mImageFetcher != null) && (! TextUtils.isEmpty(mApp.getAppIcon()))  ) {
			mImageFetcher.addTask(mIconView, mApp.getAppIcon());
		}
	}
	
	// cancel app download
	private boolean cancelDownload(final Context context, final RecommendApp mApp) {
		if ( mApp != null && !TextUtils.isEmpty(mApp.getAppUrl())) {
			INetFrameworksLogic logic = NetFameworksImpl.getInstance(context);
			logic.cancelDownload(mApp.getAppUrl());
			return true;
		} 
		return false;
	}
	
	// install downloaded apk
	private void installApp(final Context context, final RecommendApp mApp) {
		try {
			String name = "";
			if ( TextUtils.isEmpty(mApp.getAppMd5()) ) {
				name = mApp.getAppId()+".apk";
			} else {
				name = mApp.getAppMd5()+".apk";
			}
			String apk = FileUtils.getRecommendApps(context)+ name;
			Intent mIntent = new Intent();   
			mIntent.setAction(Intent.ACTION_VIEW);   
			mIntent.setDataAndType(Uri.fromFile(new File(apk)),   
			                                "application/vnd.android.package-archive");
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected boolean onHandleMsg(Message msg) {
		switch (msg.what) {
			case InvariantUtils.MSG_RECOMMEND_DOWNLOADING: { // download progress
				Object[] objects = (Object[])msg.obj;
				String mAppState = (String)objects[0];
				// The unboxing needs a Long; setProgress puts an autoboxed long here.
				long   mDownProgress = (Long)objects[1];
				if ( !TextUtils.equals(mAppState, mRecommendApp.getAppId()) ) break;
				
				mStateText.setText(mDownProgress+"%");
				mDownloadButton.setText(mDownProgress+"%");
				mDownloadButton.updateProgress((int)mDownProgress);
				mStateBar.setVisibility(View.VISIBLE);
				mStateBar.setProgress((int)mDownProgress);
			}
			break;
			
			case InvariantUtils.MSG_RECOMMEND_DOWNLOADED: { // download finished
				RecommendApp mApp = (RecommendApp)msg.obj;
				if ( !TextUtils.equals(mApp.getAppId(), mRecommendApp.getAppId()) ) break;
				mRecommendApp.setState(AppState.Downloaded.getValue());
				mStateText.setText(R.string.weather_recommend_state_install);
				mDownloadButton.setText(R.string.weather_recommend_state_install);
				mStateBar.setVisibility(View.GONE);
				mStateImage.setBackgroundResource(R.drawable.btn_recommend_install_normal); 
				installApp(this, mApp);
			}
			break;
			
		}
		return super.onHandleMsg(msg);
	}
	
	/**
	 * With an MD5 the local file is checked against the hash; without one it is checked against
	 * the declared size. A non-numeric size makes Long.parseLong throw, and the catch in
	 * downloadFile then ends that download attempt.
	 */
	private boolean isAppExistLocally(final Context context, final RecommendApp mApp) {
		String fileNameString = "";
		if ( TextUtils.isEmpty(mApp.getAppMd5()) ) {
			fileNameString = mApp.getAppId()+".apk";
		} else {
			fileNameString = mApp.getAppMd5()+".apk";
		}
		long mApkSize = Long.parseLong(mApp.getAppSize());
		
		String picPath = FileUtils.getRecommendApps(context)+fileNameString;
		boolean result = false ;
		if (TextUtils.isEmpty(mApp.getAppMd5())) {
			result = FileUtils.checkDownloadFile(context,picPath,mApkSize);
		}else{
			result = FileUtils.checkDownloadFile(context,picPath,mApp.getAppMd5()) ;
		}
		return result;
	}
	
	/**
	 * Runs on a new thread. The Downloading state is stored before the local-file check. If a
	 * matching APK already exists, the state becomes Downloaded and the downloaded message is
	 * posted without touching the network. Otherwise a GET request with one retry and no visible
	 * notification is handed to the network framework along with a progress listener.
	 */
	private void downloadFile(final Context context, final RecommendApp mApp) {
		new Thread() {
			public void run() {
				try {
					isTaskDownloading = true;
					INetFrameworksLogic logic = NetFameworksImpl.getInstance(context);
					RequestBean request = new RequestBean();
					request.setCancel(false);
					request.setType("Get");
					request.setURI(mApp.getAppUrl());
					if ( TextUtils.isEmpty(mApp.getAppMd5()) ) {
						request.setDownloadFileName(mApp.getAppId()+".apk");
					} else {
						request.setDownloadFileName(mApp.getAppMd5()+".apk");
					}
					PreferencesUtils.setStringPreference(context, "download_"+mApp.getAppId(), 
							String.valueOf(AppState.Downloading.getValue()));
					request.setShow(false);
					request.setRetyrCnt(1);
					request.setFilePath(FileUtils.getRecommendApps(context));
					
					boolean isExist = isAppExistLocally(context, mApp);
					if ( isExist ) {
						PreferencesUtils.setStringPreference(context, "download_"+mApp.getAppId(), 
								String.valueOf(AppState.Downloaded.getValue()));
						
						MessageUtils.sendMessage(InvariantUtils.MSG_RECOMMEND_DOWNLOADED, 0, mApp);
					} else {
						logic.downloadFile(request, new DownLoadManager.DownloadListener() {
							
							@Override
							public void setProgress(long progess) {
								String mAppId = mApp.getAppId();
								PreferencesUtils.setIntegerPreference(context, "download_rate_"+mAppId, (int)progess);
								Object[] object = new Object[2];
								object[0] = mAppId;
								object[1] = progess;
								MessageUtils.sendMessage(InvariantUtils.MSG_RECOMMEND_DOWNLOADING, 0, object);
							}
							
							@Override
							public void setResponseBody(ResponseBodyBean response) {
								PreferencesUtils.setStringPreference(context, "download_"+mApp.getAppId(), 
										String.valueOf(AppState.Downloaded.getValue()));
								isTaskDownloading = false;
								MessageUtils.sendMessage(InvariantUtils.MSG_RECOMMEND_DOWNLOADED, 0, mApp);
							}
						});
					}
				
				} catch (NFSException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Fetches the app details off the UI thread by app id. The result counts as success only when
	 * details arrive and setAppDetails returns a non-negative value; on failure onPostExecute
	 * closes the activity.
	 */
	class LoadingTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {
			WeatherRecommendInfo info = new WeatherRecommendInfo();
			boolean success = false;
			RecommendAppDetails details = info.getRecommendDetails(WeatherRecommendDetailActivity.this, mRecommendApp.getAppId());
			if ( details != null ) {
				if ( mRecommendApp.setAppDetails(details) >= 0 ) {
					success = true;
				}
				else {
					success = false;
				}
			}
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if ( result ) {
				mContentLayout.setVisibility(View.VISIBLE);
				mLoadingLayout.setVisibility(View.GONE);
				// initialPager runs again because the details may bring the image list;
				// setViewData comes last, so the displayed state reflects the preferences at that
				// moment.
				initialPager(WeatherRecommendDetailActivity.this);
				setViewData(WeatherRecommendDetailActivity.this, mRecommendApp);
			} else {
				finish();
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Shows the app screenshots in the gallery. setImageList must be called before the adapter is
	 * attached, because getCount dereferences the list. Items and ids are simply the position.
	 */
	public class ImageAdapter extends BaseAdapter {
		
        // 需要一个Context对象来获得res.
        private Context mContext;
        int mGalleryItemBackground;    
        private ArrayList<String> mImageList;
        public ImageAdapter(Context context) {
            this.mContext = context;
           
        }
        public void setImageList(ArrayList<String> imageList) {
        	mImageList = imageList;
        }
        public int getCount() {
             return mImageList.size();
        }
        public Object getItem(int position) {
             return position;
        }
        public long getItemId(int position) {
             return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
        	View view = null;
        	if ( convertView == null ) {
        		view = View.inflate(mContext, R.layout.weather_recommend_detail_image_layout, null);
        	} else {
        		view = convertView;
        	}
        	ImageView mImageView = (ImageView)view.findViewById(R.id.weather_recommend_image);
        	// The placeholder is set before fetching, so a recycled view never keeps showing the
        	// previous screenshot while the new one loads.
        	mImageView.setImageResource(R.drawable.img_introduce_default);
        	if ( (mImageFetcher != null) && (! TextUtils.isEmpty(mImageList.get(position))) ) {
        			mImageFetcher.addTask(mImageView, mImageList.get(position));
        	}
        	return view;
        }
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
