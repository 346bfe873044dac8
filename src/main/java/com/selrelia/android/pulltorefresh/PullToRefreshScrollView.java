/*
 * Supplies a ScrollView as the refreshable content and allows a pull only while that ScrollView is
 * at its very top.
 */
package com.selrelia.android.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView. The child declared in XML goes into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context, null);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		// Any scroll offset above 0 lets the ScrollView treat a downward move as a normal scroll.
		return mRefreshableView.getScrollY() == 0;
	}
}
