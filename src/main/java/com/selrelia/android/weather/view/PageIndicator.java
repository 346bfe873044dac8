/*
 * Defines the contract for a page indicator bound to a ViewPager. The indicator receives the
 * pager's page-change callbacks, can forward them to another listener, and refreshes through
 * notifyDataSetChanged.
 */
package com.selrelia.android.weather.view;

import android.support.v4.view.ViewPager;

/**
 * 圆点指示器接口
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
	void setViewPager(ViewPager view);

	void setViewPager(ViewPager view, int initialPosition);

	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	
	void notifyDataSetChanged();
}
