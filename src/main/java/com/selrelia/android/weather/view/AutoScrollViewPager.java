/*
 * Advances the pager one page per interval with a self-reposting Runnable on a Handler:
 * startAutoScroll schedules it, each run moves to the next page modulo the count and reschedules,
 * and detaching from the window removes it.
 */
package com.selrelia.android.weather.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that, once startAutoScroll is called, moves to the next page every interval and
 * wraps from the last page to the first.
 */
public class AutoScrollViewPager extends ViewPager {

	private long mInterval = 3000;
	private Handler mHandler = new Handler();
	private Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				// With 4 pages, page 3 goes to (3 + 1) % 4 = 0; with no adapter or a single page
				// the run only reschedules.
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void startAutoScroll() {
		// Removing first keeps a repeated start from queueing a second chain of runs.
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, mInterval);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}
}
