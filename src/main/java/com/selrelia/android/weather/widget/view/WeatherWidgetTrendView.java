/*
 * Renders a seven-column temperature trend chart: dashed column guides, a high and a low polyline,
 * a dot at each reading and a degree label above each high and below each low. setTemperature
 * stores the two lists and their extremes, and getYCoor maps a temperature into the vertical span
 * between those extremes. onDraw paints everything into an offscreen ARGB_4444 bitmap, which it
 * rebuilds when it is missing, before the first high series is drawn, or after new data, and then
 * copies that bitmap to the view canvas. Index 0 of each series is styled as the past day with
 * translucent paints and the disabled dot images.
 */
package com.selrelia.android.weather.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.selrelia.android.weather.R;
import com.selrelia.android.weather.utils.LogTool;
import com.selrelia.android.weather.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class WeatherWidgetTrendView extends View {

	private final int ROWS = 10;
	private final int COLOUMS = 7;
	private final float PADDING_WIDTH = 20;
	private float PADDING_X = 1;
	private final int ROW_COUNT_SHOWN = 6;
	private final int RADIUS = 5;
	private final float TEXT_SIZE = 16;
	
	private Paint mGridLinePaint;
	private Paint mHighLinePaint, mLowLinePaint;
	private Paint mHighPastLinePaint, mLowPastLinePaint;
	private Paint mBackgroundPaint;
	private Paint mHighPointPaint, mLowPointPaint;
	private Paint mHighPastPointPaint, mLowPastPointPaint;
	private Paint mTextPaint;
	private List<Integer> mHighList, mLowList;

	/**
	 * Extremes over the high list and the low list, set in setTemperature; getYCoor uses them as
	 * the top and bottom of the vertical scale.
	 */
	private float highest = 0;
	private float lowest = 0;

	/**
	 * Width comes from setWidthHeight or setViewSize, while onDraw replaces the height with the
	 * view's current height on every draw.
	 */
	private float mViewWidth = 0;
	private float mViewHeight = 0;
	private float mHeight = 0;
	private float mWidth = 0;
	private float PADDING_Y = 40;

	private float PER_DEGREE = 0;
	private int marginX = 0;
	private int marginTop = 0;

	/**
	 * Starts true so the first onDraw builds the cache; it is cleared only once a non-empty high
	 * list has been drawn.
	 */
	private boolean isDataSet = true;
	/**
	 * Nothing in this class sets it back to false, so after the first setTemperature every onDraw
	 * rebuilds the cached bitmap.
	 */
	private boolean hasDataChange = false;
	/**
	 * Offscreen cache that onDraw copies to the view; releaseBit recycles it and sets it to null,
	 * which makes the next onDraw rebuild it.
	 */
	private Bitmap mTrendBitmap;

	Bitmap highBitmap;
	Bitmap lowBitmap;
	Bitmap highDisBitmap;
	Bitmap lowDisBitmap;
	float dotSize;
	Context context ;
	public WeatherWidgetTrendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context is assigned before intial() runs, because every resource lookup there goes
		// through this field.
		this.context = context ;
		intial();
	}

	/**
	 * The lists are kept by reference, and the extremes start at the sentinels -128 and 100. With
	 * an empty high list, highest therefore stays at -128. With highs {28, 31, 30} and lows {20,
	 * 18, 21}, highest is 31, lowest is 18 and PER_DEGREE is 13/6.
	 */
	public void setTemperature(ArrayList<Integer> high, ArrayList<Integer> low) {
		this.mHighList = high;
		this.mLowList = low;
		hasDataChange = true;
		highest = -128;
		for (int i = 0; i < mHighList.size(); i++) {
			int temp = mHighList.get(i);
			if (temp> highest) {
				highest = temp;
			}
		}
		lowest = 100;
		for (int i = 0; i < mLowList.size(); i++) {
			int temp = mLowList.get(i);
			if (temp< lowest) {
				lowest = temp;
			}
		}
		PER_DEGREE = (highest - lowest)/6;
	}

	public void notifyDataChanged(){
		try{
			invalidate();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	private void intial(){
		mHighList = new ArrayList<Integer>();
		mLowList = new ArrayList<Integer>();
		// 网格线
		mGridLinePaint = new Paint();
		mGridLinePaint.setStyle(Paint.Style.STROKE);// 空心
		mGridLinePaint.setColor(Color.parseColor("#33ffffff"));
		mGridLinePaint.setDither(true);
		mGridLinePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.widget_forecast_trend_bg_line_width));
		// The intervals are 4 on and 4 off, with the dash pattern offset by 1.
		PathEffect pathEffect = new DashPathEffect(new float[] { 4, 4, 4, 4 }, 1);
		mGridLinePaint.setPathEffect(pathEffect);
		mGridLinePaint.setAntiAlias(true);
		
		// 背景线
		mBackgroundPaint = new Paint();
		mBackgroundPaint.setColor(Color.parseColor("#44ffffff"));
		
		// 高温温度线
		mHighLinePaint = new Paint();
		mHighLinePaint.setAntiAlias(true);
		mHighLinePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.forecast_trend_line_width));
		mHighLinePaint.setColor(Color.parseColor("#fabf00"));
		// 低温温度线
		mLowLinePaint = new Paint();
		mLowLinePaint.setAntiAlias(true);
		mLowLinePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.forecast_trend_line_width));
		mLowLinePaint.setColor(Color.parseColor("#00d2ff"));
		
		//过去时间部分
		// 高温温度线
		mHighPastLinePaint = new Paint();
		mHighPastLinePaint.setAntiAlias(true);
		mHighPastLinePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.forecast_trend_line_width));
		mHighPastLinePaint.setColor(Color.parseColor("#66fabf00"));
		// 低温温度线
		mLowPastLinePaint = new Paint();
		mLowPastLinePaint.setAntiAlias(true);
		mLowPastLinePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.forecast_trend_line_width));
		mLowPastLinePaint.setColor(Color.parseColor("#6600d2ff"));
		
		// 高温点
		mHighPointPaint = new Paint();
		mHighPointPaint.setColor(Color.parseColor("#fabf00"));
		mHighPointPaint.setAntiAlias(true);
		mHighPointPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.forecast_trend_point_radius));
		mHighPointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// 低温点
		mLowPointPaint = new Paint();
		mLowPointPaint.setColor(Color.parseColor("#00d2ff"));
		mLowPointPaint.setAntiAlias(true);
		mLowPointPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.forecast_trend_point_radius));
		mLowPointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		//高温过去点
		mHighPastPointPaint = new Paint();
		mHighPastPointPaint.setColor(Color.parseColor("#66fabf00"));// 过去样式
		mHighPastPointPaint.setAntiAlias(true);
		mHighPastPointPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.forecast_trend_point_radius));
		mHighPastPointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// 低温点
		mLowPastPointPaint = new Paint();
		mLowPastPointPaint.setColor(Color.parseColor("#6600d2ff")); // 过去样式
		mLowPastPointPaint.setAntiAlias(true);
		mLowPastPointPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.forecast_trend_point_radius));
		mLowPastPointPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		// 文字
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(context.getResources().getDimension(R.dimen.forecast_trend_text_size));
		mTextPaint.setDither(true); 
		mTextPaint.setStrokeWidth(2);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		
		// Each of the four dot images is scaled to a square dotSize on each side, and onDraw
		// centres it on a point by subtracting dotSize/2.
		dotSize =context.getResources().getDimension(R.dimen.widget_trend_dot_size);
		highBitmap = reScaleBitmap(R.drawable.ic_trend_dot_high_normal, dotSize, dotSize);	
		highDisBitmap = reScaleBitmap(R.drawable.ic_trend_dot_high_disabled, dotSize, dotSize);	
		lowBitmap = reScaleBitmap(R.drawable.ic_trend_dot_low_normal, dotSize, dotSize);	
		lowDisBitmap = reScaleBitmap(R.drawable.ic_trend_dot_low_disabled, dotSize, dotSize);	
		setWidthHeight();
	}

	/**
	 * Decodes the raw resource and scales it with a matrix to exactly desWidth by desHeight, even
	 * if that changes its aspect ratio. For example, a 48x48 source with a 24 target gives a scale
	 * of 0.5 on both axes.
	 */
	private Bitmap reScaleBitmap(int resId, float desWidth, float desHeight) {
		Bitmap bm = BitmapFactory.decodeStream(getResources().openRawResource(resId));
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) desWidth) / width;
		float scaleHeight = ((float) desHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return newbm;
	}

	private void setWidthHeight() {
		if (getLayoutParams() == null) {
			mViewWidth = getWidth();
			mViewHeight = getHeight();
		}
		Log.d("zy", "begin mViewWidth = " + mViewWidth + " mViewHeight = " + mViewHeight);
		marginX = (int)context.getResources().getDimension(R.dimen.widget_trend_view_x_distance);
		// The chart is always seven columns of marginX each, with a fixed height of 176.
		// PADDING_X, half a column, centres each point in its column, so with marginX 60 the
		// columns sit at x = 30, 90, … 390.
		mViewWidth = marginX*7;
		mViewHeight = 176;
		Log.d("zy", "end  mViewWidth = " + mViewWidth + " mViewHeight = " + mViewHeight);
		mHeight = (mViewHeight / 10);
		mWidth = marginX ;
		PADDING_X = mWidth /2;
	}

	/**
	 * Non-positive arguments are ignored, so either dimension can be changed alone; setWidthHeight
	 * later overwrites both fields again.
	 */
	public void setViewSize(int width, int height) {
		if (width > 0) {
			mViewWidth = width;
		}
		if (height > 0) {
			mViewHeight = height;
		}
	}

	@Override
	protected void onDraw(Canvas mCanvas) {
		super.onDraw(mCanvas);
		mViewHeight = getHeight();
		Log.d("zy", "onDraw  mViewWidth = " + mViewWidth + " mViewHeight = " + mViewHeight);
		long begin = System.currentTimeMillis();
		// The bitmap uses the stored width, so for points to stay inside it, each list should hold
		// at most COLOUMS entries.
		if (mTrendBitmap == null || isDataSet || hasDataChange) {
			// The old bitmap is recycled before the new allocation, so only one cache bitmap is
			// held at a time.
			if (mTrendBitmap != null && !mTrendBitmap.isRecycled()) {
				mTrendBitmap.recycle();
				mTrendBitmap = null;
			}
			mTrendBitmap = Bitmap.createBitmap((int) mViewWidth, (int) mViewHeight, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(mTrendBitmap);

			// Draws one dashed vertical guide per column, at the same x positions the data points
			// use.
			for (int i = 0; i < COLOUMS; i++) { // 画线
				Path path = new Path();
				path.moveTo(PADDING_X + i * mWidth, marginTop);

				path.lineTo(PADDING_X + i * mWidth, marginTop + mViewHeight);
				canvas.drawPath(path, mGridLinePaint);
			}

			// Each segment joins point i to point i+1, so a list of n values yields n-1 segments.
			// Segment 0 uses the translucent past paint, and the lines are drawn before the dots
			// so the dots cover the joints.
			if (mHighList.size() > 0) { // 画高温线
				isDataSet = false;

				for (int i = 0; i < mHighList.size() - 1; i++) {
					if(i==0){
						canvas.drawLine(PADDING_X + i * mWidth, getYCoor(mHighList.get(i)), PADDING_X + (i + 1) * mWidth, getYCoor(mHighList.get(i + 1)), mHighPastLinePaint);//画过去时间线
					}
					else{
						canvas.drawLine(PADDING_X + i * mWidth, getYCoor(mHighList.get(i)), PADDING_X + (i + 1) * mWidth, getYCoor(mHighList.get(i + 1)), mHighLinePaint);
					}
				}
			}

			if (mLowList.size() > 0) { // 画底温线
				
				for (int i = 0; i < mLowList.size() - 1; i++) {
					if(i==0){
						canvas.drawLine(PADDING_X + i * mWidth, getYCoor(mLowList.get(i)), PADDING_X + (i + 1) * mWidth, getYCoor(mLowList.get(i + 1)), mLowPastLinePaint);//画过去时间线
					}
					else{
						canvas.drawLine(PADDING_X + i * mWidth, getYCoor(mLowList.get(i)), PADDING_X + (i + 1) * mWidth, getYCoor(mLowList.get(i + 1)), mLowLinePaint);
					}
				}
			}
			if (mHighList.size() > 0) { // 画高温点
				
				// If a dot bitmap has been recycled, a plain circle with radius 5 in the matching
				// paint is drawn instead, so a point is still shown.
				for (int i = 0; i < mHighList.size(); i++) {
					LogTool.getIns(context).d("zy ", "highDisBitmap.isRecycled() = "+highDisBitmap.isRecycled()+"  highBitmap.isRecycled() = "+highBitmap.isRecycled());
					if(i==0){
						if (highDisBitmap != null && !highDisBitmap.isRecycled()) {
							canvas.drawBitmap(highDisBitmap, PADDING_X + i * mWidth - dotSize/2f, getYCoor(mHighList.get(i)) - dotSize/2f, null);
						} else {
							canvas.drawCircle(PADDING_X + i * mWidth, getYCoor(mHighList.get(i)), 5, mHighPastPointPaint);
						}
					}
					else{
						if (highBitmap != null && !highBitmap.isRecycled()) {
							canvas.drawBitmap(highBitmap, PADDING_X + i * mWidth - dotSize/2f, getYCoor(mHighList.get(i)) - dotSize/2f, null);
						} else {
							canvas.drawCircle(PADDING_X + i * mWidth, getYCoor(mHighList.get(i)), 5, mHighPointPaint);
						}
					}
					
				}
			}
			if (mLowList.size() > 0) { // 画底温点
				
				for (int i = 0; i < mLowList.size(); i++) {
					LogTool.getIns(context).d("zy ", "lowDisBitmap.isRecycled() = "+lowDisBitmap.isRecycled()+"  lowBitmap.isRecycled() = "+lowBitmap.isRecycled());
					if(i==0){
						if (lowDisBitmap != null && !lowDisBitmap.isRecycled()) {
							canvas.drawBitmap(lowDisBitmap, PADDING_X + i * mWidth - dotSize/2f, getYCoor(mLowList.get(i)) - dotSize/2f, null);
						} else {
							canvas.drawCircle(PADDING_X + i * mWidth, getYCoor(mLowList.get(i)), 5, mLowPastPointPaint);
						}
					}
					else{
						if (lowBitmap != null && !lowBitmap.isRecycled()) {
							canvas.drawBitmap(lowBitmap, PADDING_X + i * mWidth - dotSize/2f, getYCoor(mLowList.get(i)) - dotSize/2f, null);
						} else {
							canvas.drawCircle(PADDING_X + i * mWidth, getYCoor(mLowList.get(i)), 5, mLowPointPaint);
						}
						
					}
				}
			}
			
			// Labels are drawn last so they appear above lines and dots. Index 0 is drawn at about
			// half opacity (alpha 0x7F), and the colour is reset to white for each later item
			// because the paint is shared.
			if (mHighList.size() > 0) {
				for (int i = 0; i < mHighList.size(); i++) {
					if(i==0){
						mTextPaint.setColor(0x7FFFFFFF);//百分50%显示
					}else{
						mTextPaint.setColor(Color.WHITE);
					}
					
					canvas.drawText(String.valueOf(mHighList.get(i)) + context.getResources().getString(R.string.appwidget_digree), PADDING_X + i * mWidth, getYCoor(mHighList.get(i)) - TEXT_SIZE, mTextPaint);

				}
			}
			if (mLowList.size() > 0) {
				for (int i = 0; i < mLowList.size(); i++) {
					if(i==0){
						mTextPaint.setColor(0x7FFFFFFF);//百分50%显示
					}else{
						mTextPaint.setColor(Color.WHITE);
					}
					// Low labels sit below the point by 1.5 × TEXT_SIZE × device density, while
					// high labels sit TEXT_SIZE above the point without density scaling.
					canvas.drawText(String.valueOf(mLowList.get(i)) + context.getResources().getString(R.string.appwidget_digree), PADDING_X + i * mWidth, getYCoor(mLowList.get(i)) + (TEXT_SIZE * SystemUtils.getDeviceDensity(context))*3/2f, mTextPaint);

				}
			}
		}

		Paint paint = new Paint();
		mCanvas.drawBitmap(mTrendBitmap, 0, 0, paint);
		long end = System.currentTimeMillis();
		Log.d("haozi", "trend cost : " + (end - begin) + "ms");
	}

	/**
	 * Maps temperatures linearly so that highest lands at top margin plus text size. The span
	 * below it is the view height minus two margins and three text heights. For example, with
	 * height 176, margin 10 and text 12, 120 px span 30→20 degrees, which is 12 px per degree, so
	 * 25 degrees falls at 5 × 12 + 22 = 82.
	 */
	private float getYCoor(int currentTemper) {
		float margnTop =  context.getResources().getDimension(R.dimen.widget_trend_view_top_margin);
		float textSize = context.getResources().getDimension(R.dimen.widget_trend_view_text_size);
		float digree =(mViewHeight - 2* margnTop - 3*textSize)/(highest - lowest);
		float y = (highest - currentTemper)*digree;
		return   y +margnTop+textSize;
	}
	
	/**
	 * Frees the cached chart bitmap, for example when the view is no longer shown. This does not
	 * affect the four dot bitmaps.
	 */
	public void releaseBit(){
		if (mTrendBitmap != null && !mTrendBitmap.isRecycled()) {
			mTrendBitmap.recycle();
			mTrendBitmap = null;
		}
	}

}
