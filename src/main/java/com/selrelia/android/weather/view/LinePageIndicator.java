/*
 * Draws one horizontal line per adapter page of an attached ViewPager and highlights the current
 * one. setViewPager registers the indicator as the pager's page-change listener. onPageSelected
 * and setCurrentItem record the current page and redraw, and every page-change callback is then
 * forwarded to the optional listener from setOnPageChangeListener. setCurrentItem uses mViewPager,
 * so setViewPager must be called first.
 */
package com.selrelia.android.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One short line per page of the pager, centred; the current page's line is bright.
 */
public class LinePageIndicator extends View implements PageIndicator {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mLineWidth;
	private float mGap;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mLineWidth = 12 * density;
		mGap = 4 * density;
		mPaint.setStrokeWidth(2 * density);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a pager with an adapter is attached.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		// Centres the row: with 3 pages at a density of 1 the row is 3 * 12 + 2 * 4 = 44 px, so a
		// 100 px wide view starts at x = 28.
		float x = (getWidth() - count * mLineWidth - (count - 1) * mGap) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// Only the line whose index equals mCurrentPage is drawn fully white.
			mPaint.setColor(i == mCurrentPage ? Color.WHITE : 0x66FFFFFF);
			canvas.drawLine(x, y, x + mLineWidth, y, mPaint);
			x += mLineWidth + mGap;
		}
	}
}
