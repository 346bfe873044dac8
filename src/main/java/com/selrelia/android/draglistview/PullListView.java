/*
 * Adds an elastic pull-up to a list: once the last item is visible, upward finger moves shift the
 * content by half the drag instead of scrolling. On release, a non-zero offset is posted to run(),
 * which eases it back to 0 and clears the stored down position for the next gesture.
 */
package com.selrelia.android.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

public class PullListView extends ListView implements Runnable {

    /**
     * Y of the gesture's first down; 0 means none is recorded.
     */
    private float mLastDownY = 0;

    /**
     * Current content offset in pixels; positive means shifted up.
     */
    private int mDistance = 0;

    /**
     * Pixels removed per frame in run(); set to 1 on release.
     */
    private int mStep = 0;

    /**
     * Sign of the offset at release, so run() can tell when it has stepped past zero.
     */
    private boolean mPositive = false;

    private String Tag = "PullListview";

    public PullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PullListView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean post_updated = false;
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                Log.d(Tag,"ActionDown"+ mLastDownY+mDistance);
                // A running spring-back keeps mDistance non-zero, so a new down is not recorded
                // until run() finishes.
                if (mLastDownY==0&&mDistance==0){
                    mLastDownY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.d(Tag,"ActionUP"+ mDistance);
                if(mDistance!=0) {
                    mStep=1;
                    mPositive= mDistance >0;
                    post(this);
                }else {
                    mLastDownY = 0;// 重置
                    mDistance=0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(Tag,"ActionMove"+ mDistance+"/"+mLastDownY);
                if (mLastDownY!=0) {
                    mDistance = (int) (mLastDownY - event.getY());
                    Log.d(Tag,"mLastDownY not 0,scroll with"+"mDistance"+ mDistance);
                    // Pulled up past the last item: follow the finger at half speed
                    if(mDistance>0){
                        if(getLastVisiblePosition()==getCount()-1) {
                            mDistance/=2;
                            scrollTo(0,mDistance);
                            post_updated = true;
                            // Leaves the switch, skipping the reset below and the list's own
                            // scrolling for this move.
                            break;
                        }

                    }
                }
                // Any move that is not a pull-up drops the offset, so UP won't start a
                // spring-back.
                mDistance=0;
                break;
        }
        if(!post_updated)
            post_updated = super.onTouchEvent(event);
        return post_updated;
    }

    // Springs the list back towards offset 0 with a growing step
    @Override
    public void run() {
        mDistance=mDistance+((mDistance>0)?-mStep:mStep);
        scrollTo(0,mDistance);
        if ((mPositive&&mDistance<=0)||(!mPositive&&mDistance>=0)){
            scrollTo(0,mDistance=0);
            mLastDownY=0;
            Log.d(Tag,"post "+0);
        }else{
            // Example: release at 40 with step 1 gives 39, step becomes 40, the next frame gives
            // -1, which passes zero and snaps to 0.
            mStep+=Math.abs(mDistance);
            postDelayed(this,10);

        }
    }


}
