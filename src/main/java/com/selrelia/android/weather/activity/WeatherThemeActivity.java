/*
 * Shows a grid of themes that are loaded in the background, switching between a loading view, the
 * grid and an error view. onCreate shows only the loading layout, builds the image fetcher and
 * ties image loading to the grid's scroll state, then starts RefreshDataTask. The task reads
 * themes from the local database when no network is active, and from WeatherSubjectInfo when one
 * is. It marks the theme matching the stored "using_theme" setting, then posts REFRESH_UI or
 * REFRESH_ERROR to mHandler, which swaps visibility and fills the adapter. mThemes is written by
 * the background task and read afterwards by the handler.
 */
package com.selrelia.android.weather.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.bean.ThemeBean;
import com.selrelia.android.weather.lru.ImageFetcher;
import com.selrelia.android.weather.operation.WeatherSubjectInfo;
import com.selrelia.android.weather.provider.DbManager;
import com.selrelia.android.weather.utils.SystemUtils;
import com.selrelia.android.weather.view.WeatherThemeAdapter;

import java.util.ArrayList;

public class WeatherThemeActivity extends FragmentActivity {

    GridView mGridView;

    LinearLayout mLoadingLayout;

    LinearLayout mLoadingFailedLayout;

    ImageView mBackImageView;

    /**
     * REFRESH_UI and REFRESH_ERROR are the only message codes mHandler acts on; any other code is
     * ignored.
     */
    private static final int REFRESH_UI = 1;

    private static final int REFRESH_ERROR = 2;

    /**
     * Cache directory name handed to ImageFetcher.init together with the memory budget.
     */
    private static final String CACHDIR = "theme/temp";

    private ImageFetcher mImageFetcher;

    private static final String DEFAULT_THEM_ID = "default"; // 默认主题ID

    /**
     * Created with the activity on the main thread, so its messages run there and can safely touch
     * the views.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_UI:
                    mGridView.setVisibility(View.VISIBLE);
                    mLoadingFailedLayout.setVisibility(View.GONE);
                    mLoadingLayout.setVisibility(View.GONE);
                    // The adapter is built on the first refresh; later refreshes hand the new list
                    // to the same adapter instead of making another.
                    if (mThemeAdapter == null) {
                        mThemeAdapter = new WeatherThemeAdapter(
                                WeatherThemeActivity.this, mThemes);
                    } else {
                        mThemeAdapter.setmThemes(mThemes);
                    }
                    if (mImageFetcher != null) {
                        mThemeAdapter.setImageFetcher(mImageFetcher);
                    }
                    // Setting the adapter again and calling notifyDataSetChanged redraws the grid
                    // from the current mThemes.
                    mGridView.setAdapter(mThemeAdapter);
                    mThemeAdapter.notifyDataSetChanged();
                    break;
                case REFRESH_ERROR:
                    mLoadingFailedLayout.setVisibility(View.VISIBLE);
                    mLoadingLayout.setVisibility(View.GONE);
                    mGridView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    WeatherThemeAdapter mThemeAdapter;
    ArrayList<ThemeBean> mThemes;
    /**
     * Set by RefreshDataTask: true when themes came from the database because no network was
     * active, which lets onPostExecute show an empty local list instead of the error layout.
     */
    private boolean isLocal = false;
    private boolean isLocalDataEmpty = false;
    private RefreshDataTask mRefreshTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置View
        setContentView(R.layout.weather_theme);

        mBackImageView = (ImageView) findViewById(R.id.back_image);

        // 设置返回按钮作用
        mBackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // 数据View
        mGridView = (GridView) findViewById(R.id.weather_theme_grid);

        mLoadingLayout = (LinearLayout) findViewById(R.id.weather_theme_loading_layout);

        mLoadingFailedLayout = (LinearLayout) findViewById(R.id.weather_theme_loading_error_layout);

        // Only the loading layout is visible until RefreshDataTask reports back through mHandler.
        mGridView.setVisibility(View.GONE);

        mLoadingFailedLayout.setVisibility(View.GONE);

        mLoadingLayout.setVisibility(View.VISIBLE);

        // 初始化图片加载工具
        initialImageCache();

        // 监听滑动状态机，优化内存分配问题
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                // Image loading is locked while the finger drags or the grid flings, and unlocked
                // once scrolling stops, so thumbnails are fetched only for the rows that stay on
                // screen.
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断当滚动停止时加载可视范围内的图片
                        mImageFetcher.unlock();
                        break;
                    // 由于用户的操作，屏幕产生滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        mImageFetcher.lock();
                        break;
                    // 判断当手指抛滑屏幕的时候
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        mImageFetcher.lock();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            }
        });

        // Started after initialImageCache, so mImageFetcher already exists when REFRESH_UI
        // attaches it to the adapter.
        mRefreshTask = new RefreshDataTask(this);
        mRefreshTask.execute();
    }

    /**
     * 初始化图片加载工具cache
     */
    private void initialImageCache() {
        // The cache gets half of the per-app memory class, which getMemoryClass reports in
        // megabytes: a 64 MB class gives 1024 * 1024 * 64 / 2 = 33554432 bytes.
        int mImageThumbSize = getResources().getDimensionPixelSize(
                R.dimen.image_grid_thumbnail_size);
        // 加载图片的配置信息为内存的1/2
        ActivityManager activityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        int largeMemoryClass = activityManager.getMemoryClass();
        System.out.println("memorySize" + largeMemoryClass);
        int cacheSize = 1024 * 1024 * largeMemoryClass / 2;
        mImageFetcher = ImageFetcher.init(CACHDIR, cacheSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消主线程加载图片任务
        if (mImageFetcher != null) {
            // Leaves the fetcher in the same locked state used during scrolling, so no further
            // loads are released after the activity is destroyed.
            mImageFetcher.lock();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mImageFetcher != null) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mImageFetcher != null) {
        }
    }

    /**
     * Builds four ThemeBean objects with ids "0" to "3" and no other field set.
     */
    private ArrayList<ThemeBean> testData() {
        ArrayList<ThemeBean> testArrayList = new ArrayList<ThemeBean>();
        for (int i = 0; i < 4; i++) {
            ThemeBean bean = new ThemeBean();
            bean.setmThemeId(String.valueOf(i));
            testArrayList.add(bean);
        }
        return testArrayList;
    }

    /**
     * Loads and flags the theme list off the main thread; onPostExecute then runs on the main
     * thread and posts the outcome to mHandler.
     */
    private class RefreshDataTask extends AsyncTask<Void, Void, Void> {

        Context context;

        /**
         * Resets both flags, so a new task never starts with the values left by an earlier run.
         */
        public RefreshDataTask(Context context) {
            this.context = context;
            isLocal = false;
            isLocalDataEmpty = false;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Without an active network the list comes only from the database; with one it comes
            // only from WeatherSubjectInfo, with no fallback to the database.
            if (!SystemUtils.isNetworkActive(context)) {
                isLocal = true;
                mThemes = DbManager.getInstance(context).getThemes();
                if (mThemes == null || mThemes.size() <= 0) {
                    // 本地数据为空，无法浏览
                    isLocalDataEmpty = true;
                }
            } else {
                WeatherSubjectInfo info = new WeatherSubjectInfo();
                mThemes = info.getThemes(context, "0", 0);
                isLocal = false;
            }
            // Each bean whose id equals the stored using_theme value, ignoring case, is marked in
            // use and gets setUsing("1"); if ids repeat, several beans can be marked.
            String themeID = DbManager.getInstance(context).getSetValue(
                    "using_theme");
            boolean usingFound = false;
            if (themeID != null && mThemes != null) {
                for (ThemeBean bean : mThemes) {
                    if (themeID.equalsIgnoreCase(bean.getmThemeId())) {
                        bean.setmUsingState(true);
                        bean.setUsing("1");
                        usingFound = true;
                    }
                }
            }

            // When no bean matched the stored id, a bean with id "default", in any case, gets the
            // in-use flag but not setUsing("1").
            if (!usingFound && mThemes != null && mThemes.size() > 0) {
                for (ThemeBean bean : mThemes) {
                    if (DEFAULT_THEM_ID.equalsIgnoreCase(bean.getmThemeId())) {
                        bean.setmUsingState(true);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A local list reaches the grid even when it is empty, a network list needs at least
            // one theme, and a null list from either source shows the error layout.
            if (isLocal && mThemes != null) {
                mHandler.sendEmptyMessage(REFRESH_UI);
            } else if (mThemes != null && mThemes.size() > 0) {
                if (mThemes != null) {
                    mHandler.sendEmptyMessage(REFRESH_UI);
                }
            } else {
                mHandler.sendEmptyMessage(REFRESH_ERROR);
            }
        }

    }
}
