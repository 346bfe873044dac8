/*
 * Both changes are thin wrappers, and the library still does the dragging itself. The pull check
 * runs only after setPullToRefreshScrollView has been called; until then every touch goes straight
 * to the library.
 */
package com.selrelia.android.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selrelia.android.pulltorefresh.PullToRefreshScrollView;

/**
 * The home page list: rows are dragged and dropped by the DragSortListView library. Positions
 * passed to the DropListener count the header views, so the first header is position 0. A
 * downward move while the list rests at its top is left to the pull-to-refresh view set here,
 * which sits in the list's header.
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {

	private PullToRefreshScrollView mPullToRefreshScrollView;
	private float mDownY;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullToRefreshScrollView(PullToRefreshScrollView view) {
		mPullToRefreshScrollView = view;
	}

	@Override
	public void setDropListener(final DropListener l) {
		super.setDropListener(l == null ? null : new DropListener() {
			@Override
			public void drop(int from, int to) {
				int headers = getHeaderViewsCount();
				// Example: with two header views, a drag from row 0 to row 3 reaches the listener
				// as drop(2, 5).
				l.drop(from + headers, to + headers);
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mPullToRefreshScrollView != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// The down position is kept so that later moves can tell a downward pull from an
				// upward scroll.
				mDownY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() > mDownY
					&& getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0) {
				// The move is declined only when the finger goes down and the first row is fully
				// visible at the top. Otherwise the library may start a drag or a scroll.
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
