/*
 * A state machine of RESET, PULL_TO_REFRESH and REFRESHING, driven by touch events. The header is
 * shown by scrolling the whole layout to a negative y. onInterceptTouchEvent decides whether a
 * move becomes a pull, and onTouchEvent follows the finger and, on release, either starts a
 * refresh or resets. Subclasses supply the refreshable view and the at-top test. The host must
 * call onRefreshComplete after onRefresh to leave REFRESHING and hide the header.
 */
package com.selrelia.android.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical layout holding a small header above a refreshable view. The header sits just above
 * the top edge; pulling the content down while the refreshable view is at its top reveals it.
 * Released past the header's height, the view turns to State.REFRESHING, keeps the header shown
 * and calls the OnRefreshListener until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	public enum State {
		RESET, PULL_TO_REFRESH, REFRESHING
	}

	/** The header: a small spinner and the last-updated label. */
	public static class LoadingLayout extends LinearLayout {
		ProgressBar mProgress;
		TextView mLabel;

		public LoadingLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgress.setVisibility(View.INVISIBLE);
			addView(mProgress);
			mLabel = new TextView(context);
			mLabel.setTextColor(Color.WHITE);
			mLabel.setTextSize(12);
			mLabel.setPadding(8, 0, 0, 0);
			addView(mLabel);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			mLabel.setText(label);
		}
	}

	/**
	 * Content moves half the finger distance, so showing the full header takes a pull of twice its
	 * height.
	 */
	private static final float FRICTION = 2.0f;

	protected T mRefreshableView;
	private LoadingLayout mHeader;
	private int mHeaderHeight;
	private int mTouchSlop;
	private float mInitialX, mInitialY;
	private boolean mIsBeingDragged = false;
	private Mode mMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnContentClickListener mListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 48 dp converted to pixels; at density 2.0 the header is 96 px.
		mHeaderHeight = (int) (48 * getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context);
		// super.addView is used because this class's own addView sends children into the
		// refreshable view.
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		mRefreshableView = createRefreshableView(context);
		// Added after the header, so the header is child 0 and is laid out above the content.
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// the header is laid out above the top edge
		setPadding(0, -mHeaderHeight, 0, 0);

		// A tap that no clickable child takes reaches the refreshable view itself.
		mRefreshableView.setOnTouchListener(new OnTouchListener() {
			private float mDownX, mDownY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDownX = event.getX();
					mDownY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					// A tap is an up event within the touch slop of the down point on both axes.
					if (mListener != null && Math.abs(event.getX() - mDownX) < mTouchSlop
							&& Math.abs(event.getY() - mDownY) < mTouchSlop) {
						mListener.onContentDismissOrShow();
					}
					break;
				}
				// Returning false leaves the event to the view's own handling, so the content
				// still scrolls and children still get clicks.
				return false;
			}
		});
	}

	protected abstract T createRefreshableView(Context context);

	/** Whether the refreshable view is scrolled to its top, so a pull may start. */
	protected abstract boolean isReadyForPull();

	/** Children declared in XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setmListener(OnContentClickListener listener) {
		mListener = listener;
	}

	public LoadingLayout getLoadingLayoutProxy() {
		return mHeader;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public State getState() {
		return mState;
	}

	public boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	public void onRefreshComplete() {
		// Only a running refresh is ended, and in any other state the call does nothing.
		if (mState == State.REFRESHING) {
			reset();
		}
	}

	/**
	 * Drops a pull in progress and disarms pulling until setMode arms it again. A running
	 * refresh is left alone.
	 */
	public void onCancleRefresh() {
		if (mState != State.REFRESHING) {
			// DISABLED makes onInterceptTouchEvent decline every event, so pulling stays off until
			// setMode(PULL_FROM_START) is called.
			mMode = Mode.DISABLED;
			mIsBeingDragged = false;
			reset();
		}
	}

	private void reset() {
		mState = State.RESET;
		mHeader.mProgress.setVisibility(View.INVISIBLE);
		// Scrolling back to 0 hides the header again behind the negative top padding.
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While a refresh runs, no new pull starts and touches go to the content.
		if (mMode != Mode.PULL_FROM_START || mState == State.REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = event.getX();
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mInitialY;
			// A pull starts only when the downward distance passes the touch slop, exceeds the
			// sideways distance and the content is at its top. Example: with a slop of 16 px, a
			// move 20 px down and 5 px sideways starts a pull, but 20 px down and 25 px sideways
			// does not.
			if (!mIsBeingDragged && dy > mTouchSlop && dy > Math.abs(event.getX() - mInitialX) && isReadyForPull()) {
				mIsBeingDragged = true;
				mState = State.PULL_TO_REFRESH;
				// Stops ancestors, such as a list that holds this view, from taking the rest of
				// the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		// Once this is true, the rest of the gesture goes to onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that were not claimed as a pull are not consumed here.
		if (!mIsBeingDragged) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Example: a finger 200 px below the down point scrolls to -100. Moving back above the
			// start point is clamped at 0.
			scrollTo(0, -(int) (Math.max(0, event.getY() - mInitialY) / FRICTION));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			// Example: with a 96 px header, a release at scrollY -100 starts a refresh and one at
			// -90 resets. A CANCEL always resets.
			if (event.getAction() == MotionEvent.ACTION_UP && -getScrollY() >= mHeaderHeight) {
				mState = State.REFRESHING;
				mHeader.mProgress.setVisibility(View.VISIBLE);
				// Snaps to exactly the header height, so the header stays fully shown while the
				// listener works.
				scrollTo(0, -mHeaderHeight);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
			} else {
				reset();
			}
			break;
		}
		return true;
	}
}
