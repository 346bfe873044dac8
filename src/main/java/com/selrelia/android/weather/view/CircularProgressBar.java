/*
 * Draws a progress ring: setProgress clamps to 0..100 and invalidates, and onDraw paints a faint
 * full circle, then a white arc over it, with one reused Paint whose colour is switched between
 * the two draws.
 */
package com.selrelia.android.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: a faint full circle with an arc from the top, clockwise, for the progress 0..100.
 */
public class CircularProgressBar extends View {

	private int mProgress = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = mPaint.getStrokeWidth() / 2;
		// The stroke straddles the oval's edge, so insetting by half its width keeps the ring
		// inside the view.
		mOval.set(half, half, getWidth() - half, getHeight() - half);
		mPaint.setColor(0x40FFFFFF);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(Color.WHITE);
		// Angle -90 is the top; progress 25 sweeps 360 * 25 / 100 = 90 degrees, clockwise to the
		// right.
		canvas.drawArc(mOval, -90, 360 * mProgress / 100f, false, mPaint);
	}
}
