/*
 * Renders a forecast chart of daily high and low temperatures into an offscreen bitmap, which
 * onDraw then copies to the screen. setTemperature stores the two lists and derives the highest
 * high, the lowest low and a degrees-per-row scale. getYCoor uses these to map a temperature to a
 * y pixel, and notifyDataChanged invalidates the view so that the next onDraw rebuilds the cached
 * bitmap. The constructor prepares the paints, the four scaled dot bitmaps and the grid geometry
 * that onDraw reads. Index 0 of each list is drawn in a translucent style, and each point i sits
 * at x = PADDING_Y + i * mWidth.
 */
package com.selrelia.android.weather.view;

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
import com.selrelia.android.weather.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the high and low temperature trend.
 */
public class WeatherTrendView extends View {

    /**
     * Grid rows spanning the plot height; the data range is fitted into ROW_COUNT_SHOWN of them.
     */
    private final int ROWS = 10;
    /**
     * Number of vertical grid lines; the width is split into COLOUMS + 1 = 8 pitches, so the seven
     * lines sit half a pitch in from the left.
     */
    private final int COLOUMS = 7;
    private final float PADDING_WIDTH = 20;
    private final float PADDING_X = 20;
    private final float PADDING_POINT = 1;
    /**
     * Leaves (ROWS - ROW_COUNT_SHOWN) / 2 = 2 empty rows above the highest high and below the
     * lowest low.
     */
    private final int ROW_COUNT_SHOWN = 6;

    /**
     * Radius in pixels of the fallback circle drawn when a dot bitmap is null or recycled.
     */
    private final int RADIUS = 4;
    /**
     * Pixel gap between a high point and its label baseline; low labels use this value scaled by
     * device density instead.
     */
    private final float TEXT_SIZE = 16;
    Context context;
    /**
     * Edge length in pixels of each scaled dot bitmap; also used to centre the bitmaps on their
     * points.
     */
    float dotSize;
    /**
     * The Dis variants are drawn for index 0 and the others for every later point; any of them may
     * be null if scaling failed.
     */
    Bitmap highBitmap;
    Bitmap highDisBitmap;
    Bitmap lowBitmap;
    Bitmap lowDisBitmap;
    private Paint mGridLinePaint;
    private Paint mTextPaint;
    private Paint mHighLinePaint;
    private Paint mHighPastLinePaint;
    private Paint mLowPastLinePaint;
    private Paint mLowLinePaint;
    private Paint mHighPointPaint;
    private Paint mHighPastPointPaint;
    private Paint mLowPointPaint;
    private Paint mLowPastPointPaint;
    private Paint mBackgroundPaint;

    /**
     * Held by reference from setTemperature, so later changes made by the caller appear at the
     * next cache rebuild.
     */
    private List<Integer> mHighList;
    private List<Integer> mLowList;

    /**
     * Highest high and lowest low as computed by setTemperature; getYCoor measures every y
     * downward from highest.
     */
    private float highest = 0;
    private float lowest = 0;

    /**
     * Pixel size of the cached bitmap; after setWidthHeight the height always equals the
     * forecast_trend_height dimension.
     */
    private float mViewHeight = 0;
    private float mViewWidth = 0;

    /**
     * Height of one grid row and horizontal pitch between columns, both derived in setWidthHeight.
     */
    private float mHeight = 0;
    private float mWidth = 0;
    /**
     * Despite the name, this is the x offset of the first column, set to half a column pitch.
     */
    private float PADDING_Y = 10;
    /**
     * Degrees of temperature per grid row; it stays zero until setTemperature runs.
     */
    private float PER_DEGREE = 0;

    /**
     * isDataSet forces a rebuild until a non-empty high list has been drawn. hasDataChange is set
     * by setTemperature and is not cleared anywhere here, so after the first call every onDraw
     * rebuilds the cache.
     */
    private boolean isDataSet = true;
    private boolean hasDataChange = false;

    /**
     * Complete chart image; unless a rebuild is due, onDraw only copies it to the screen.
     */
    private Bitmap mTrendBitmap;

    public WeatherTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        intial();
    }

    /**
     * Expects non-null lists. The high maximum starts at -128 and the low minimum at 100, so highs
     * {25, 30, 28} and lows {18, 20, 19} give highest 30, lowest 18 and PER_DEGREE (30 - 18) / 6 =
     * 2. If highest equals lowest, PER_DEGREE is 0 and getYCoor's float division yields non-finite
     * y values rather than an exception. This method does not redraw; call notifyDataChanged
     * afterwards.
     */
    public void setTemperature(ArrayList<Integer> high, ArrayList<Integer> low) {
        mHighList = high;
        mLowList = low;
        hasDataChange = true;
        highest = -128;
        for (int i = 0; i < mHighList.size(); i++) {
            int temp = mHighList.get(i);
            if (temp > highest) {
                highest = temp;
            }
        }

        lowest = 100;
        for (int i = 0; i < mLowList.size(); i++) {
            int temp = mLowList.get(i);
            if (temp < lowest) {
                lowest = temp;
            }
        }

        PER_DEGREE = (highest - lowest) / ROW_COUNT_SHOWN;
    }

    /**
     * Only requests a redraw; whether the cache is rebuilt depends on the flags. Any exception
     * from invalidate is printed, not rethrown.
     */
    public void notifyDataChanged() {
        try {
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds each paint once; every series has an opaque paint and a translucent "past" paint for
     * both lines and points. The method ends by computing the grid geometry, which relies on the
     * size fields still being zero at this point.
     */
    private void intial() {
        mHighList = new ArrayList<Integer>();
        mLowList = new ArrayList<Integer>();
        mGridLinePaint = new Paint();
        mGridLinePaint.setStyle(Paint.Style.STROKE);
        mGridLinePaint.setColor(Color.parseColor("#66e0e0e0"));
        mGridLinePaint.setDither(true);
        mGridLinePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.forecast_trend_bg_line_width));
        // Dash intervals of 4 pixels on and 4 off, with the pattern starting 1 pixel in.
        PathEffect pathEffect = new DashPathEffect(new float[]{4, 4, 4, 4}, 1);
        mGridLinePaint.setPathEffect(pathEffect);
        mGridLinePaint.setAntiAlias(true);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.parseColor("#44ffffff"));

        mHighLinePaint = new Paint();
        mHighLinePaint.setAntiAlias(true);
        mHighLinePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.forecast_trend_line_width));
        mHighLinePaint.setColor(Color.parseColor("#fabf00"));

        mLowLinePaint = new Paint();
        mLowLinePaint.setAntiAlias(true);
        mLowLinePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.forecast_trend_line_width));
        mLowLinePaint.setColor(Color.parseColor("#00d2ff"));

        mHighPastLinePaint = new Paint();
        mHighPastLinePaint.setAntiAlias(true);
        mHighPastLinePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.forecast_trend_line_width));
        mHighPastLinePaint.setColor(Color.parseColor("#66fabf00"));

        mLowPastLinePaint = new Paint();
        mLowPastLinePaint.setAntiAlias(true);
        mLowPastLinePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.forecast_trend_line_width));
        mLowPastLinePaint.setColor(Color.parseColor("#6600d2ff"));

        mHighPointPaint = new Paint();
        mHighPointPaint.setColor(Color.parseColor("#fabf00"));
        mHighPointPaint.setAntiAlias(true);
        mHighPointPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.forecast_trend_point_radius));
        mHighPointPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mLowPointPaint = new Paint();
        mLowPointPaint.setColor(Color.parseColor("#00d2ff"));
        mLowPointPaint.setAntiAlias(true);
        mLowPointPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.forecast_trend_point_radius));
        mLowPointPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mHighPastPointPaint = new Paint();
        mHighPastPointPaint.setColor(Color.parseColor("#66fabf00"));
        mHighPastPointPaint.setAntiAlias(true);
        mHighPastPointPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.forecast_trend_point_radius));
        mHighPastPointPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mLowPastPointPaint = new Paint();
        mLowPastPointPaint.setColor(Color.parseColor("#6600d2ff"));
        mLowPastPointPaint.setAntiAlias(true);
        mLowPastPointPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.forecast_trend_point_radius));
        mLowPastPointPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(context.getResources().getDimension(R.dimen.forecast_trend_text_size));
        mTextPaint.setDither(true);
        mTextPaint.setStrokeWidth(2.0f);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Every dot bitmap is scaled to a dotSize square; a null result makes onDraw draw a circle
        // instead.
        dotSize = context.getResources().getDimension(R.dimen.widget_trend_dot_size);
        highBitmap = reScaleBitmap(R.drawable.ic_trend_dot_high_normal, dotSize,
                dotSize);
        highDisBitmap = reScaleBitmap(
                R.drawable.ic_trend_dot_high_disabled, dotSize,
                dotSize);
        lowBitmap = reScaleBitmap(R.drawable.ic_trend_dot_low_normal, dotSize,
                dotSize);
        lowDisBitmap = reScaleBitmap(
                R.drawable.ic_trend_dot_low_disabled, dotSize,
                dotSize);
        setWidthHeight();
    }

    /**
     * Decodes a raw drawable and scales it with a matrix to desWidth by desHeight; for example, a
     * 48-pixel image with desWidth 24 gets scale 0.5. The source is recycled after scaling. If
     * scaling throws or runs out of memory, the method returns null.
     */
    private Bitmap reScaleBitmap(int resId, float desWidth, float desHeight) {
        Bitmap newbm = null;
        Bitmap bm = BitmapFactory.decodeStream(getResources()
                .openRawResource(resId));
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = desWidth / width;
        float scaleHeight = desHeight / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        try {
            // Filtering is enabled so that the resized dot is resampled smoothly.
            newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        return newbm;
    }

    /**
     * With no layout params both sizes start at -1, so the width becomes screen width minus
     * PADDING_WIDTH (1080 - 20 = 1060) and the height 0.66 of that. Otherwise both take the layout
     * param values.
     */
    private void setWidthHeight() {
        if (getLayoutParams() == null) {
            mViewWidth = -1;
            mViewHeight = -1;
        }

        if (mViewWidth == 0) {
            mViewWidth = getLayoutParams().width;
        } else if (mViewHeight < 0) {
            mViewWidth = context.getResources().getDisplayMetrics().widthPixels - PADDING_WIDTH;
        }

        if (mViewHeight == 0) {
            mViewHeight = getLayoutParams().height;
        } else if (mViewHeight < 0) {
            mViewHeight = mViewWidth * 0.66f;
        }

        // Replaces whatever height was chosen above.
        mViewHeight = context.getResources().getDimension(R.dimen.forecast_trend_height);
        // Divide ROWS according to the height
        mHeight = (mViewHeight - 20) / ROWS;
        // Divide COLOUMS according to the width
        mWidth = mViewWidth / (COLOUMS + 1);
        // The top 20 pixels are kept as a margin above the first grid line. With width 1060 the
        // pitch is 1060 / 8 = 132.5, so the first column sits at x 66.25 and the seventh at
        // 861.25.
        PADDING_Y = mWidth / 2;
    }

    /**
     * Accepts only positive sizes. It recomputes neither row height, column pitch nor PADDING_Y,
     * and it forces no rebuild, so the new size reaches the bitmap at the next rebuild while the
     * grid keeps its old spacing.
     */
    public void setViewSize(int width, int height) {
        if (width > 0) {
            mViewWidth = width;
        }
        if (height > 0) {
            mViewHeight = height;
        }
    }

    /**
     * Rebuilds the cache when it is absent, before a first non-empty high list has been drawn, or
     * after setTemperature, then copies it to the screen. Layers are drawn in this order: grid,
     * connecting lines, dots, labels, then the band between the high and low curves.
     */
    @Override
    protected void onDraw(Canvas mCanvas) {
        super.onDraw(mCanvas);
        long begin = System.currentTimeMillis();
        if (mTrendBitmap == null || isDataSet || hasDataChange) {
            // The old cache is recycled first so that its pixels are freed before the new
            // allocation.
            if (mTrendBitmap != null && !mTrendBitmap.isRecycled()) {
                mTrendBitmap.recycle();
                mTrendBitmap = null;
            }
            // Both sizes are truncated to int and must be positive, or createBitmap throws
            // IllegalArgumentException. ARGB_4444 uses half the memory of ARGB_8888 at lower
            // colour depth.
            mTrendBitmap = Bitmap.createBitmap((int) mViewWidth, (int) mViewHeight, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(mTrendBitmap);
            /** draw horizontal grid lines according to ROWS */
            for (int i = 0; i < ROWS + 1; i++) {
                // Draw ROWS according to their height
                Path path = new Path();
                // Draws ROWS + 1 lines from y 20 down to 20 + ROWS * mHeight, which equals
                // mViewHeight.
                path.moveTo(0, 20 + i * mHeight);
                path.lineTo(mViewWidth, 20 + i * mHeight);
                canvas.drawPath(path, mGridLinePaint);
            }

            /** draw COLOUMS according to COLOUMS of width */
            for (int i = 0; i < COLOUMS; i++) {
                // Draw GridLines according to their width
                Path path = new Path();
                // Vertical lines sit at the same x positions as the data points.
                path.moveTo(PADDING_Y + i * mWidth, 20);
                path.lineTo(PADDING_Y + i * mWidth, 20 + mHeight * ROWS);
                canvas.drawPath(path, mGridLinePaint);
            }

            // Empty lists skip all data drawing, so getYCoor is never reached before
            // setTemperature has set PER_DEGREE.
            if (mHighList.size() > 0) {
                // Only a non-empty high list ends the forced rebuilds.
                isDataSet = false;
                // Each pass joins point i to point i + 1, so n points give n - 1 segments. The
                // first segment uses the translucent paint.
                for (int i = 0; i < mHighList.size() - 1; i++) {
                    if (i == 0) {
                        canvas.drawLine(PADDING_Y + i * mWidth, getYCoor(mHighList.get(i)), PADDING_Y + (i + 1)
                                * mWidth, getYCoor(mHighList.get(i + 1)), mHighPastLinePaint);
                    } else {
                        canvas.drawLine(PADDING_Y + i * mWidth, getYCoor(mHighList.get(i)), PADDING_Y + (i + 1)
                                * mWidth, getYCoor(mHighList.get(i + 1)), mHighLinePaint);
                    }
                }
            }

            if (mLowList.size() > 0) {
                // Uses the same segment scheme for the low series, with the low paints.
                for (int i = 0; i < mLowList.size() - 1; i++) {
                    if (i == 0) {
                        canvas.drawLine(PADDING_Y + i * mWidth, getYCoor(mLowList.get(i)), PADDING_Y + (i + 1)
                                * mWidth, getYCoor(mLowList.get(i + 1)), mLowPastLinePaint);
                    } else {
                        canvas.drawLine(PADDING_Y + i * mWidth, getYCoor(mLowList.get(i)), PADDING_Y + (i + 1)
                                * mWidth, getYCoor(mLowList.get(i + 1)), mLowLinePaint);
                    }
                }
            }

            if (mHighList.size() > 0) {

                for (int i = 0; i < mHighList.size(); i++) {
                    Log.d("zy ", "highDisBitmap.isRecycled() = " + (highDisBitmap != null && highDisBitmap.isRecycled())
                            + "  highBitmap.isRecycled() = " + (highBitmap != null && highBitmap.isRecycled()));
                    // Index 0 gets the disabled dot. Bitmaps are shifted left and up by
                    // dotSize / 2, which centres them on the point.
                    if (i == 0) {
                        if (highDisBitmap != null && !highDisBitmap.isRecycled()) {
                            canvas.drawBitmap(highDisBitmap, PADDING_Y + i * mWidth
                                    - dotSize / 2, getYCoor(mHighList.get(i)) - dotSize / 2, null);
                        } else {
                            // The fallback circle is centred on the point itself, so it needs no
                            // dotSize offset.
                            canvas.drawCircle(PADDING_Y + i * mWidth, getYCoor(mHighList.get(i)), RADIUS, mHighPastPointPaint);
                        }

                    } else if (highBitmap != null && !highBitmap.isRecycled()) {
                        canvas.drawBitmap(highBitmap, PADDING_Y + i * mWidth
                                - dotSize / 2, getYCoor(mHighList.get(i)) - dotSize / 2, null);
                    } else {
                        canvas.drawCircle(PADDING_Y + i * mWidth, getYCoor(mHighList.get(i)), RADIUS, mHighPastPointPaint);
                    }
                }
            }

            if (mLowList.size() > 0) {
                for (int i = 0; i < mLowList.size(); i++) {
                    Log.d("zy ", "lowDisBitmap.isRecycled() = " + (lowDisBitmap != null && lowDisBitmap.isRecycled())
                            + "  lowBitmap.isRecycled() = " + (lowBitmap != null && lowBitmap.isRecycled()));
                    // Follows the same rule as the highs: index 0 gets the disabled low dot and
                    // later points the normal one, with circles when a bitmap is unusable.
                    if (i == 0) {
                        if (lowDisBitmap != null && !lowDisBitmap.isRecycled()) {
                            canvas.drawBitmap(lowDisBitmap, PADDING_Y + i
                                    * mWidth - dotSize / 2, getYCoor(mLowList.get(i)) - dotSize / 2, null);
                        } else {
                            canvas.drawCircle(
                                    PADDING_Y + i * mWidth, getYCoor(mLowList.get(i)), RADIUS, mLowPastPointPaint);
                        }
                    } else if (lowBitmap != null && !lowBitmap.isRecycled()) {
                        canvas.drawBitmap(lowBitmap, PADDING_Y + i * mWidth
                                - dotSize / 2, getYCoor(mLowList.get(i)) - dotSize / 2, null);
                    } else {
                        canvas.drawCircle(PADDING_Y + i * mWidth, getYCoor(mLowList.get(i)), RADIUS, mLowPointPaint);
                    }
                }
            }

            /** draw high temperature*/
            if (mHighList.size() > 0) {
                // mTextPaint centre-aligns text, so x is the point's own column; the high label
                // baseline sits TEXT_SIZE pixels above the point.
                for (int i = 0; i < mHighList.size(); i++) {
                    String s = String.valueOf(mHighList.get(i))
                            + context.getResources().getString(R.string.weather_str_smart_temperure_unit_simple);
                    canvas.drawText(s, i * mWidth + PADDING_Y, getYCoor(mHighList.get(i)) - TEXT_SIZE, mTextPaint);
                }
            }

            /** draw low temperature*/
            if (mLowList.size() > 0) {
                for (int i = 0; i < mLowList.size(); i++) {
                    String s = String.valueOf(mLowList.get(i))
                            + context.getResources().getString(R.string.weather_str_smart_temperure_unit_simple);
                    // The low label baseline goes 16 × density × 1.5 below the point, which is 48
                    // pixels when getDeviceDensity returns 2. The gap leaves room for the text,
                    // which rises above its baseline.
                    canvas.drawText(s, i * mWidth + PADDING_Y,
                            getYCoor(mLowList.get(i)) + TEXT_SIZE * SystemUtils.getDeviceDensity(context) * 3 / 2,
                            mTextPaint);
                }
            }

            /** draw bg*/
            if (mHighList.size() > 0) {
                // Fills the band between the two curves as one quad per pair of adjacent columns,
                // starting at column 1 so the first interval stays unfilled. mLowList is read at
                // the same indices, so the low list must be at least as long as the high list.
                for (int i = 1; i < mHighList.size() - 1; i++) {
                    Path path = new Path();
                    path.moveTo(i * mWidth + PADDING_Y, getYCoor(mHighList.get(i)));
                    path.lineTo((i + 1) * mWidth + PADDING_Y, getYCoor(mHighList.get(i + 1)));
                    path.lineTo((i + 1) * mWidth + PADDING_Y, getYCoor(mLowList.get(i + 1)));
                    path.lineTo(i * mWidth + PADDING_Y, getYCoor(mLowList.get(i)));
                    canvas.drawPath(path, mBackgroundPaint);
                }
            }
        }
        Paint paint = new Paint();
        // Runs on every draw, whether the cache was rebuilt or reused.
        mCanvas.drawBitmap(mTrendBitmap, 0, 0, paint);
        long end = System.currentTimeMillis();
        Log.d("haozi", "trend cost : " + (end - begin) + "ms");
    }

    /**
     * Get the Y axis coordinate of each degree of current temperature
     */
    private float getYCoor(int currentTemper) {
        // Rows below the top are (highest - t) / PER_DEGREE plus (10 - 6) / 2 = 2 in integer
        // arithmetic. With highest 30 and PER_DEGREE 2, a 30 maps to 2 × mHeight and an 18 maps to
        // 8 × mHeight.
        return mHeight * ((highest - currentTemper) / PER_DEGREE + (ROWS - ROW_COUNT_SHOWN)
                / 2);
    }

    /**
     * Frees the cached chart. Because the field becomes null, the next onDraw rebuilds the chart
     * instead of drawing a recycled bitmap.
     */
    public void releaseBit() {
        if (mTrendBitmap != null && !mTrendBitmap.isRecycled()) {
            mTrendBitmap.recycle();
            mTrendBitmap = null;
        }
    }
}
