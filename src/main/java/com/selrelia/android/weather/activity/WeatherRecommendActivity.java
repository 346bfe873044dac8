package com.selrelia.android.weather.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelia.android.net.beans.RequestBean;
import com.selrelia.android.net.beans.ResponseBodyBean;
import com.selrelia.android.net.download.DownLoadManager;
import com.selrelia.android.net.exceptions.NFSException;
import com.selrelia.android.net.logic.INetFrameworksLogic;
import com.selrelia.android.net.logic.NetFameworksImpl;
import com.selrelia.android.weather.R;
import com.selrelia.android.weather.bean.RecommendApp;
import com.selrelia.android.weather.bean.RecommendAppBean;
import com.selrelia.android.weather.controller.Controller;
import com.selrelia.android.weather.controller.ProxyListener;
import com.selrelia.android.weather.controller.Result;
import com.selrelia.android.weather.lru.ImageFetcher;
import com.selrelia.android.weather.operation.WeatherRecommendInfo;
import com.selrelia.android.weather.utils.AppInfoUtils;
import com.selrelia.android.weather.utils.AppState;
import com.selrelia.android.weather.utils.FileUtils;
import com.selrelia.android.weather.utils.InvariantUtils;
import com.selrelia.android.weather.utils.MessageUtils;
import com.selrelia.android.weather.utils.PreferencesUtils;
import com.selrelia.android.weather.utils.SystemUtils;
import com.selrelia.android.weather.view.AutoScrollViewPager;
import com.selrelia.android.weather.view.CircularProgressBar;
import com.selrelia.android.weather.view.LinePageIndicator;
import com.selrelia.android.weather.view.RecommendList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class WeatherRecommendActivity extends CommonActivity {

	private ImageView mBackImageView;
	private View mHeaderView;
	private View mFooterView;
	private int mLastItemIndex;
	/** 缓存目录 */
	private static final String CACHDIR = "recommend/temp";
	
	String URL_1 = "http://images.example/2001/pic/backimage/default/01010101_2_4_480.jpg";
	String URL_2 = "http://images.example/2001/pic/backimage/default/01012507_2_1_480.jpg";
	
	LoadingTask mLoadingTask;
	LinearLayout mWaitingLayout;
	
	RecommendAppBean mRecommendAppBean;
	
	HeaderAdapter  mPagerAdapter;
	ArrayList<RecommendApp> mRecommendApps;
	ArrayList<View> mHeaderViews;
	
	RecommendList mListView;
	RecommendAdapter mAdapter;
	
	AppHolder mAppHolder;
	
	LinePageIndicator mHeaderIndicator;
	AutoScrollViewPager mHeaderPager;
	// Image管理类
	private ImageFetcher mImageFetcher;
	
    HttpResult result = new HttpResult();
    
    private int mCount = 0;
    private boolean isRequest = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.weather_recommend);
		
		mBackImageView = (ImageView) findViewById(R.id.back_image);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
		});
		
		// 等待界面
		mWaitingLayout = (LinearLayout)findViewById(R.id.weather_recommend_loading_layout);
		
		// 列表界面
		mListView = (RecommendList)findViewById(R.id.weather_recommend_list);
		
		// 图片缓存
		initialImageCache();

        ProxyListener.getIns().addResultCallback(result);

		// 请求数据
		mLoadingTask = new LoadingTask();
		mLoadingTask.execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImageFetcher != null) {
			mImageFetcher.lock();
		}
        ProxyListener.getIns().removeResultCallback(result);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initialImageCache() {
        int mImageThumbSize = getResources().getDimensionPixelSize(
                R.dimen.image_grid_thumbnail_size);
        
        int mMemory = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
        	    .getMemoryClass();
        
        System.out.println("memorySize" + mMemory);

        final int memClass = mMemory;

        final int size = 1024 * 1024 * memClass / 2;
        // 缓存目录与内存缓存大小
        mImageFetcher = ImageFetcher.init(CACHDIR, size);//网络加载图片       
	}

	@SuppressLint("InflateParams") private void initialHeader(final Context context,View mHeaderView){
		final ArrayList<RecommendApp> mPreApps = mRecommendAppBean.getPreApps();
		mHeaderPager = (AutoScrollViewPager)mHeaderView.findViewById(R.id.weather_recommend_viewpager);
		mHeaderViews = new ArrayList<View>();
		if(mPreApps != null && mPreApps.size() > 0){
			for(final RecommendApp mApp:mPreApps){
				final View mView = View.inflate(context, R.layout.weather_recommend_top_item, null); 
				final ImageView mImageView = (ImageView)mView.findViewById(R.id.weather_recommend_image);
				final ImageView mHotView = (ImageView)mView.findViewById(R.id.weather_recommend_type);
				mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						launchDetailActivity(WeatherRecommendActivity.this,mApp);
					}
				});
				
				if("3".equals(mApp.getAppTag())){
					mHotView.setVisibility(View.VISIBLE);
				}else{
					mHotView.setVisibility(View.GONE);
				}
				// 设置图片
				if(mImageFetcher!=null && !TextUtils.isEmpty(mApp.getAppIcon())){
					mImageFetcher.addTask(mImageView,mApp.getAppPreviewUrl());
				}
				
				mHeaderViews.add(mView);
			}
			
			mPagerAdapter = new HeaderAdapter(mHeaderViews);
			mHeaderPager.setAdapter(mPagerAdapter);
			mHeaderPager.setInterval(3000); 
			mHeaderPager.startAutoScroll();
			
			mHeaderIndicator = (LinePageIndicator)mHeaderView.findViewById(R.id.weather_recommend_indicator);
			mHeaderIndicator.setViewPager(mHeaderPager);
		}
	}

	// 加载下一页
	private void loadMore(Context context,int count){
		if(SystemUtils.isNetworkActive(context) && !isRequest){
			isRequest = true;
			count = (count<=0?mCount:count);
			Controller.getInstance().getRecommendApps(context, count);
		}
	}
	/**
	 * <br>功能简述:安装应用
	 */
	private void installApp(Context mContext,RecommendApp mApp){
		try {
			String mFileNameString = null;
			if(TextUtils.isEmpty(mApp.getAppMd5())){
				mFileNameString = mApp.getAppId() + ".apk";
			}else{
				mFileNameString = mApp.getAppMd5() + ".apk";
			}
			
			mFileNameString = new File(mFileNameString).getName();
			String mApkPath = FileUtils.getRecommendApps(mContext) + mFileNameString;
			Intent mIntent = new Intent(); 
			mIntent.setAction(Intent.ACTION_VIEW);
			mIntent.setDataAndType(Uri.fromFile(new File(mApkPath)), 
			"application/vnd.android.package-archive"); 
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <br>功能简述:取消下载
	 * @param mContext
	 * @param mApp
	 * @return 是否已取消
	 */
	private boolean cancelDownload(Context mContext,RecommendApp mApp){
		boolean result = false;
		if(mApp!=null && !TextUtils.isEmpty(mApp.getAppUrl())){
			INetFrameworksLogic instance = NetFameworksImpl
					.getInstance(mContext);
			instance.cancelDownload(mApp.getAppUrl());
			result = true;
		}
		return result;
	}
	
	private HashMap<String,Boolean> downloadApps = new HashMap<String,Boolean>();
	
	private static final int MSG_DOWNRATE = InvariantUtils.MSG_RECOMMEND_DOWNLOADING;
	private static final int MSG_DOWNLOAD_FINISH = InvariantUtils.MSG_RECOMMEND_DOWNLOADED;
	
	@Override
	protected boolean onHandleMsg(Message msg) {
		switch (msg.what) {
		case MSG_DOWNRATE:{
			Object[] info = (Object[])msg.obj;
			String mAppId = (String)info[0];
			long mRate = (Long)info[1];
			
			// 通过tag查找状态
			TextView mTextView = (TextView)mListView.findViewWithTag(APP_STATE + mAppId);
			if(mTextView!=null){
				mTextView.setText(mRate + "%");
			}
			
			// 获取下载进度
			CircularProgressBar mBar = (CircularProgressBar)mListView.findViewWithTag(APP_DOWNLOAD + mAppId);
			if(mBar!=null){
				mBar.setVisibility(View.VISIBLE);
				mBar.setProgress((int)(mRate));
			}
		}break;
		case MSG_DOWNLOAD_FINISH:{
			RecommendApp mApp = (RecommendApp)msg.obj;
			String mId = mApp.getAppId();
			
			// 更新列表状态
			ArrayList<RecommendApp> mAppList = mAdapter.getmRecommendApps();
			for(RecommendApp mTempApp:mAppList){
				if(mTempApp.getAppId().equals(mId)){
					mTempApp.setState(AppState.Downloaded.getValue());
				}
			}
			
			// 修改状态
			TextView mTextView = (TextView)mListView.findViewWithTag(APP_STATE + mId);
			if(mTextView!=null){
				mTextView.setText(R.string.weather_recommend_state_install);
			}
			
			// 关闭进度条
			CircularProgressBar mBar = (CircularProgressBar)mListView.findViewWithTag(APP_DOWNLOAD + mId);
			if(mBar!=null){
				mBar.setVisibility(View.GONE);
			}
			
			// 修改图片
			ImageView downloadImage = (ImageView)mListView.findViewWithTag(APP_DOWNSTATE + mApp.getAppId());
			if(downloadImage!=null){
				downloadImage.setBackgroundResource(R.drawable.btn_recommend_install_normal);
			}
			
			// 安装App
			installApp(this, mApp);
		}break;
		}
		return super.onHandleMsg(msg);
	}
	
	/**
	 * <br>功能简述:判断软件是否存在
	 * @param mContext
	 * @param mApp
	 * @return 本地文件是否完整存在
	 */
	private boolean isAppExistLocally(Context mContext,RecommendApp mApp){
		boolean result = false;
		String mFileNameString = null;
		if(TextUtils.isEmpty(mApp.getAppMd5())){
			mFileNameString = mApp.getAppId() + ".apk";
		}else{
			mFileNameString = mApp.getAppMd5() + ".apk";
		}
		mFileNameString = new File(mFileNameString).getName();
		long mApkSize = Long.parseLong(mApp.getAppSize());
		String picPath = FileUtils.getRecommendApps(mContext) + mFileNameString;
		
		if(TextUtils.isEmpty(mApp.getAppMd5())){
			result = FileUtils.checkDownloadFile(mContext,picPath,mApkSize);
		}else{
			result = FileUtils.checkDownloadFile(mContext,picPath, mApp.getAppMd5());
		}
		return result;
	}
	
	/**
	 * <br>功能简述:下载
	 * @param context
	 * @param mApp
	 */
	private void downloadFile(final Context context,final RecommendApp mApp){
		
		new Thread(){
			public void run() {
				try {
					try{
						// 更新状态
						String mOldVerCode = PreferencesUtils.getStringPreference(context, "old_version");
						String mNowVerCode = String.valueOf(SystemUtils.getSoftwareVerCode(context));
			
						WeatherRecommendInfo mRecommend = new WeatherRecommendInfo();
						mRecommend.updateAppState(context,mApp.getAppId(),1,mOldVerCode,mNowVerCode);
					}catch(Exception e){
						e.printStackTrace();
					}
					
					// 添加到下载Map中
					downloadApps.put(mApp.getAppId(), true);
					
					INetFrameworksLogic logic = NetFameworksImpl.getInstance(context);
			    	RequestBean request = new RequestBean();
					request.setCancel(false);
					request.setType("Get");
					request.setURI(mApp.getAppUrl());
					
					String mFileNameString = null;
					if(TextUtils.isEmpty(mApp.getAppMd5())){
						mFileNameString = mApp.getAppId() + ".apk";
					}else{
						mFileNameString = mApp.getAppMd5() + ".apk";
					}					
					mFileNameString = new File(mFileNameString).getName();
					request.setDownloadFileName(mFileNameString);
					PreferencesUtils.setStringPreference(context, "download_" + mApp.getAppId(), String.valueOf(AppState.Downloading.getValue()));
					request.setShow(false);
					request.setRetyrCnt(1);
					
					// 判断本地文件是否存在
					boolean isExist = isAppExistLocally(context, mApp);
					if(isExist){
						PreferencesUtils.setStringPreference(context, "download_" + mApp.getAppId(), String.valueOf(AppState.Downloaded.getValue()));
						
						// 更新下载完成状态
						downloadApps.put(mApp.getAppId(), false);
						MessageUtils.sendMessage(MSG_DOWNLOAD_FINISH,0,mApp);
						return;
					}
					
					request.setFilePath(FileUtils.getRecommendApps(context));
					logic.downloadFile(request,new DownLoadManager.DownloadListener() {
						@Override
						public void setProgress(long progress) {
							String  mAppId = mApp.getAppId();
							PreferencesUtils.setIntegerPreference(context, "download_rate_" + mAppId, (int)progress);
							
							Object [] info = new Object[2];
							info[0] = mAppId;
							info[1] = progress;
							
							// 发送Handler。更新UI
							MessageUtils.sendMessage(MSG_DOWNRATE,0,info);
						}
						@Override
						public void setResponseBody(ResponseBodyBean response) {
							PreferencesUtils.setStringPreference(context, "download_" + mApp.getAppId(), String.valueOf(AppState.Downloaded.getValue()));
							
							// 更新下载完成状态
							downloadApps.put(mApp.getAppId(), false);
							MessageUtils.sendMessage(MSG_DOWNLOAD_FINISH,0,mApp);
							
							try{
								// 更新状态
								String mOldVerCode = PreferencesUtils.getStringPreference(context, "old_version");
								String mNowVerCode = String.valueOf(SystemUtils.getSoftwareVerCode(context));
					
								WeatherRecommendInfo mRecommend = new WeatherRecommendInfo();
								mRecommend.updateAppState(context,mApp.getAppId(),2,mOldVerCode,mNowVerCode);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});
				}catch(NFSException e){
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	/**
	 * 启动详情界面
	 * @param context
	 */
	private void launchDetailActivity(Context context,RecommendApp mApp){
		Intent mIntent = new Intent();
		mIntent.setClass(context, WeatherRecommendDetailActivity.class);
		mIntent.putExtra("mAppInfo", mApp);
		
		if (null != downloadApps && !TextUtils.isEmpty(mApp.getAppId())) {
			if (downloadApps.containsKey(mApp.getAppId())) {
				boolean isDownloading = downloadApps.get(mApp.getAppId());
				mIntent.putExtra("downloadState", isDownloading);
			}
		}
		
		startActivity(mIntent);
	}
	
	private static final String APP_STATE = "\u0001";
	private static final String APP_DOWNLOAD = "\u0002";
	private static final String APP_DOWNSTATE = "\u0003";
	
	class AppHolder{
		// 类型
		public ImageView mTypeView;
		public TextView mNameText;
		// 下载次数
		public TextView mCountText;
		// 下载状态
		public TextView mStateText;
		// 下载状态
		public CircularProgressBar mStateBar;
		// 下载图片
		public ImageView mStateImage;
		// 推荐理由
		public TextView mDescText;
		// 图片
		public ImageView mIconView;
		// 点击区域
		public LinearLayout mStateLayout;
		// 评星
		public RatingBar mRatingBar;
	}
	
	class HeaderAdapter extends PagerAdapter{
		ArrayList<RecommendApp> mPreApps = new ArrayList<RecommendApp>();
		ArrayList<View> mCachedViews = new ArrayList<View>();
		public HeaderAdapter(ArrayList<View> views) {
			this.mCachedViews = views;
		}
		
		@Override
		public int getCount() {
			return mCachedViews.size();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if(mCachedViews.size() > position) {
				container.removeView(mCachedViews.get(position));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			try{
				if(mCachedViews.size() > position) {
					if (container != null && mCachedViews.get(position) != null) {
						container.addView(mCachedViews.get(position));
					}
					return mCachedViews.get(position);
					
				} else {
					return container.getChildAt(position);
				}
			}catch(Exception e){
				return container.getChildAt(position);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}

	class RecommendAdapter extends BaseAdapter{
		Context context;
		
		private ArrayList<RecommendApp> mRecommendApps = new ArrayList<RecommendApp>();
		
		public RecommendAdapter(Context mContext,ArrayList<RecommendApp> mApps){
			this.context = mContext;
			this.mRecommendApps = mApps;
		}
		
		public ArrayList<RecommendApp> getmRecommendApps() {
			return mRecommendApps;
		}

		public void setmRecommendApps(ArrayList<RecommendApp> mRecommendApps) {
			this.mRecommendApps = mRecommendApps;
		}

		@Override
		public int getCount() {
			return mRecommendApps.size();
		}

		@Override
		public Object getItem(int mIndex) {
			return mRecommendApps.get(mIndex);
		}

		@Override
		public long getItemId(int mIndex) {
			return mIndex;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewgroup) {
			final RecommendApp mApp = mRecommendApps.get(position);
			View view = null;
			
			if(convertView!=null){
				view = convertView;
				mAppHolder = (AppHolder)view.getTag();
			}else{
				view = View.inflate(context, R.layout.weather_recommend_item, null);
				mAppHolder = new AppHolder();
				
				// 类型图标
				mAppHolder.mTypeView  = (ImageView)view.findViewById(R.id.weather_recommend_type);
				// APP昵称
				mAppHolder.mNameText = (TextView)view.findViewById(R.id.recommend_app_name);
				// 下载次数
				mAppHolder.mCountText = (TextView)view.findViewById(R.id.recommend_app_count);
				// 进度条
				mAppHolder.mStateBar = (CircularProgressBar)view.findViewById(R.id.recommend_circularprogressbar);
				// 下载图片文件
				mAppHolder.mStateImage = (ImageView)view.findViewById(R.id.recommend_state_image);
				// 下载状态
				mAppHolder.mStateText = (TextView)view.findViewById(R.id.recommend_app_state);
				// 详细描述
				mAppHolder.mDescText = (TextView)view.findViewById(R.id.recommend_reason);
				// APP图标
				mAppHolder.mIconView = (ImageView)view.findViewById(R.id.weather_recommend_icon);
				// 点击区域
				mAppHolder.mStateLayout = (LinearLayout)view.findViewById(R.id.recommend_app_state_layout);
				// 评级
				mAppHolder.mRatingBar = (RatingBar)view.findViewById(R.id.weather_recommend_item_rating);
				
				view.setTag(mAppHolder);
			}
			
			try{
				mAppHolder.mStateText.setTag(APP_STATE + mApp.getAppId());
				mAppHolder.mStateBar.setTag(APP_DOWNLOAD + mApp.getAppId());
				mAppHolder.mStateImage.setTag(APP_DOWNSTATE + mApp.getAppId());
			}catch(Exception e){
				e.printStackTrace();
			}
			
			if("3".equals(mApp.getAppTag())){
				mAppHolder.mTypeView.setBackgroundResource(R.drawable.ic_recommend_important_hot);
				mAppHolder.mTypeView.setVisibility(View.VISIBLE);
			}else{
				mAppHolder.mTypeView.setVisibility(View.GONE);
			}
			
			try {
				String rankString = mApp.getAppRating();
				int rank = Integer.parseInt(rankString);
				mAppHolder.mRatingBar.setProgress(rank);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// 名字
			mAppHolder.mNameText.setText(mApp.getAppName());
			
			// 下载次数
			mAppHolder.mCountText.setText(mApp.getmAppCount());
			
			// 默认状态
			mAppHolder.mStateText.setText(R.string.weather_recommend_app_download);
			
			// 推荐理由
			mAppHolder.mDescText.setText(mApp.getAppReason());
			
			// 获取状态
			AppState state = AppInfoUtils.getAppInstallState(context, mApp);
			String app_download_state_string = PreferencesUtils.getStringPreference(context, "download_" + mApp.getAppId());
			int app_download_state = 0;
			try {
				app_download_state = Integer.parseInt(app_download_state_string);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			// 获取下载进度
			int downloadRate = 0;
			
			// 判断对应的值是不是下载状态
			if(AppState.Downloading.getValue() == app_download_state){
				state = AppState.Downloading;
				
				downloadRate = PreferencesUtils.getIntegerPreference(context, "download_rate_" + mApp.getAppId());
			}

			if(state != AppState.Installed &&
					state.getValue() != app_download_state && 
					app_download_state !=0){
				if(app_download_state == 1){
					state = AppState.Installed;
				}else if(app_download_state == 2){
					state = AppState.NoInstalled;
				}else if(app_download_state == 3){
					state = AppState.NeedUpgrade;
				}else if(app_download_state == 4){
					state = AppState.Downloading;
				}else if(app_download_state == 5){
					state = AppState.Downloaded;
				}
				
				PreferencesUtils.setStringPreference(context, 
						"download_" + mApp.getAppId(),String.valueOf(state.getValue()));
			}
			
			// Record StateValue
			final int mAppState = state.getValue();
			
			mAppHolder.mStateLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int rate = PreferencesUtils.getIntegerPreference(context, "download_rate_" + mApp.getAppId());
					// 1: 已安装
					if(1 !=mAppState){
						if(rate>0 && rate<100){
							boolean isDownloading = Boolean.TRUE.equals(downloadApps.get(mApp.getAppId()));
							if(isDownloading){
								// 取消下载
								cancelDownload(context,mApp);
								downloadApps.put(mApp.getAppId(), false);
							}else{
								downloadFile(context,mApp);
							}
						}else {
							//安装App
							if(rate == 100){
								installApp(context, mApp);
							} else {
								downloadFile(context,mApp);
							}
						}
					}
				}
			});
			
			// 下载中状态
			if(4 == state.getValue()){
				if(downloadRate>0 && downloadRate<100){
					// 修改图片源
					mAppHolder.mStateImage.setBackgroundResource(R.drawable.btn_recommend_downing_normal);
					// 设置数字
					mAppHolder.mStateText.setText(downloadRate+"%");
				}else if(downloadRate == 100){
					// 关闭进度条
					mAppHolder.mStateBar.setVisibility(View.GONE);
					// 修改图片源
					mAppHolder.mStateImage.setBackgroundResource(R.drawable.btn_recommend_install_normal);
					// 设置描述
					mAppHolder.mStateText.setText(R.string.weather_recommend_state_install);
				}
				// 设置进度条
				mAppHolder.mStateBar.setProgress(downloadRate);
			}
			
			switch (state.getValue()) {
			case 1:
				// 已安装
				mAppHolder.mStateBar.setVisibility(View.GONE);
				mAppHolder.mStateText.setText(R.string.weather_recommend_state_installed);
				break;
			case 2:
				// 未安装
				mAppHolder.mStateBar.setVisibility(View.GONE);
				mAppHolder.mStateText.setText(R.string.weather_recommend_state_download);
				break;
			case 3:
				// 更新
				mAppHolder.mStateBar.setVisibility(View.GONE);
				mAppHolder.mStateText.setText(R.string.weather_recommend_state_upgrade);
				
				// 修改图片源
				mAppHolder.mStateImage.setBackgroundResource(R.drawable.btn_recommend_update_normal);
				break;
			case 4:
				// 下载中
				mAppHolder.mStateBar.setVisibility(View.VISIBLE);
				mAppHolder.mStateText.setText(R.string.weather_recommend_state_download);
				break;
			case 5:
				// 关闭进度条
				mAppHolder.mStateBar.setVisibility(View.GONE);
				mAppHolder.mStateImage.setBackgroundResource(R.drawable.btn_recommend_install_normal);
				mAppHolder.mStateText.setText(R.string.weather_recommend_state_install);
				
				break;
			default:
				// 修改图片源
				mAppHolder.mStateImage.setBackgroundResource(R.drawable.btn_recommend_download_normal);
				break;
			}
			
			// 设置图片
			if(mImageFetcher!=null && !TextUtils.isEmpty(mApp.getAppIcon())){
				mImageFetcher.addTask(mAppHolder.mIconView,mApp.getAppIcon());
			}
			
			return view;
		}
	}
	
	private void testData(){
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// 测试数据
		mRecommendAppBean = new RecommendAppBean();
		
		try{
			mCount += mRecommendAppBean.getListApps().size();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// 头部广告
		ArrayList<RecommendApp> mPreApps = new ArrayList<RecommendApp>();
		for(int i=0;i<4;i++){
			RecommendApp bean  = new RecommendApp();
			
			bean.setAppName("pre : " + i);
			bean.setAppCount("5000");
			bean.setAppReason("reason " + i + getString(R.string.weather_auto_update_text));
			bean.setAppIcon((i%2 == 0 ? URL_1 : URL_2));
			bean.setAppUrl((i%2 == 0 ? URL_1 : URL_2));
			mPreApps.add(bean);
		}
		
		// 列表广告
		ArrayList<RecommendApp> mAppList = new ArrayList<RecommendApp>();
		for(int i=0;i<10;i++){
			RecommendApp bean  = new RecommendApp();
			
			bean.setAppName("list : " + i);
			bean.setAppCount("10000");
			bean.setAppReason("reason " + i);
			bean.setAppIcon((i%2 == 0 ? URL_1 : URL_2));
			mAppList.add(bean);
		}
		
		mRecommendAppBean.setListApps(mAppList);
		mRecommendAppBean.setPreApps(mPreApps);
	}
	
	class LoadingTask extends AsyncTask<Void,Void, Boolean>{
		@Override
		protected Boolean doInBackground(Void... arg0) {
			WeatherRecommendInfo info = new WeatherRecommendInfo();
			mRecommendAppBean = info.getRecommendList(WeatherRecommendActivity.this,mCount);
			if(mRecommendAppBean!=null && mRecommendAppBean.getListApps()!=null){
				if(mRecommendAppBean.getListApps()==null || mRecommendAppBean.getListApps().size()>0){
					if(mRecommendAppBean.getListApps()!=null){
						mCount += mRecommendAppBean.getListApps().size();
					}
					return true;
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// 无网络或者请求失败
			if(!result){
				Toast.makeText(WeatherRecommendActivity.this, R.string.weather_recommend_request_failed, Toast.LENGTH_SHORT).show();
				// 返回
				finish();
			}else{
				if(result && mRecommendAppBean!=null){
					// 隐藏等待
					mWaitingLayout.setVisibility(View.GONE);
					// 显示列表
					mListView.setVisibility(View.VISIBLE);
					
					// 设置适配器
					mAdapter = new RecommendAdapter(WeatherRecommendActivity.this,mRecommendAppBean.getListApps());
					mHeaderView = View.inflate(WeatherRecommendActivity.this, R.layout.weather_recommend_top, null);
					// 初始化界面
					initialHeader(WeatherRecommendActivity.this, mHeaderView);
					
					// 判断Head View个数
					if(mHeaderViews!=null && mHeaderViews.size()>0){
						mListView.addHeaderView(mHeaderView);	
					}
					
					// 底部View
					mFooterView = View.inflate(WeatherRecommendActivity.this, R.layout.weather_recommend_bottom_layout, null);
					// 添加底部View
					mListView.addFooterView(mFooterView);
					
					mListView.setAdapter(mAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> arg0, View view,
								int position, long row) {
							try{
								launchDetailActivity(WeatherRecommendActivity.this, mRecommendAppBean.getListApps().get(position - mListView.getHeaderViewsCount()));
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});
					mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							// 判断是否滚动到最后
							if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
								if(mLastItemIndex == mAdapter.getCount()-1){
									loadMore(WeatherRecommendActivity.this,mCount);
								}
							}
							
							switch (scrollState) {
							case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
								// 恢复图片加载
								mImageFetcher.unlock();
								break;
							case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
								// 正在滚动
								mImageFetcher.lock();
								break;
							case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
								// 正在滚动
								mImageFetcher.lock();
								break;
							}
						}
						@Override
						public void onScroll(AbsListView view, int start, int count,
								int all) {
							mLastItemIndex = start+count-mListView.getHeaderViewsCount()-mListView.getFooterViewsCount()-1;
						}
					});
				}else{
					// 返回
					finish();
				}
				super.onPostExecute(result);
			}
		}
	}

	private static final int MSG_NET_RESULT_FAILED = 2;
	private static final int MSG_NET_RESULT_NO_MORE_DATA = 1;
	private static final int MSG_NET_RESULT_GET_DATA = 3;
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case MSG_NET_RESULT_NO_MORE_DATA:
					// 没有数据 传输。去掉底部loading
					if(mFooterView!=null){
						mFooterView.setVisibility(View.GONE);
					}
					Toast.makeText(WeatherRecommendActivity.this, R.string.weather_recommend_request_no_more_data, Toast.LENGTH_SHORT).show();
					break;
				case MSG_NET_RESULT_FAILED:
					// 请求失败
					Toast.makeText(WeatherRecommendActivity.this, R.string.weather_recommend_request_failed, Toast.LENGTH_SHORT).show();
					finish();
					break;
				case MSG_NET_RESULT_GET_DATA:
					mAdapter.setmRecommendApps(mRecommendApps);
					mAdapter.notifyDataSetChanged();
					break;
			}
		}
	};

    
    class HttpResult extends Result{
        
        @Override
    	public void getRecommend(RecommendAppBean response) {
    		try{
    			// 请求结束，允许再次加载
    			isRequest = false;
    			// 加载更多
    			if(response!=null && "0".equals(response.getRetCode())){
    				ArrayList<RecommendApp> recommends = response.getListApps();
    				if(recommends!=null && recommends.size()>0){
    					ArrayList<RecommendApp> oldApps = mRecommendAppBean.getListApps();
    					for(RecommendApp app:recommends){
    						oldApps.add(app);
    					}					
    					// 设置数据
    					mRecommendAppBean.setListApps(oldApps);
    					mRecommendApps = oldApps;

						// 刷新列表
						mHandler.sendEmptyMessage(MSG_NET_RESULT_GET_DATA);
						
    				}else{
						mHandler.sendEmptyMessage(MSG_NET_RESULT_NO_MORE_DATA);
    				}
    			}else{
    				mHandler.sendEmptyMessage(MSG_NET_RESULT_FAILED);
    				
    			}
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    }
}
