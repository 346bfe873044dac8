/*
 * A Button with a progress fill under its own drawing: updateProgress clamps to 0..100 and
 * invalidates, and onDraw paints the fill before the Button draws.
 */
package com.selrelia.android.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button filled from the left, behind its label, as far as the progress 0..100.
 */
public class ProgressButton extends Button {

	private int mProgress = 0;
	private Paint mPaint = new Paint();

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0x6633B5E5);
	}

	public void updateProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Width 200 at progress 40 fills 80 px; drawing before super keeps the label above the
		// fill.
		canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
		super.onDraw(canvas);
	}
}
