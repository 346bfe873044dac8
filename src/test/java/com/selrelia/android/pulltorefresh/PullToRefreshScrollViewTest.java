/*
 * Sends synthetic touch gestures to a PullToRefreshScrollView holding one TextView in a bare
 * Activity, counting onRefresh calls and onContentDismissOrShow taps in fields. A long drag must
 * start one refresh that only onRefreshComplete ends. A short drag springs back to RESET, and a
 * drag of zero distance counts as a tap.
 */
package com.selrelia.android.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The home refresh rests on these: a pull past the header refreshes until onRefreshComplete; a tap is a content click. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshScrollViewTest {

	private PullToRefreshScrollView view;
	private int refreshes, taps;

	@Before
	public void setUp() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		view = new PullToRefreshScrollView(activity);
		view.addView(new TextView(activity));
		activity.setContentView(view);
		// Runs posted work, such as the layout after setContentView, before any gesture is sent.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshes++;
			}
		});
		view.setmListener(new OnContentClickListener() {
			@Override
			public void onContentDismissOrShow() {
				taps++;
			}
		});
	}

	private void drag(float dy) {
		// Down at y = 20, ten moves each dy / 10 further at 10 ms steps, then up at 120 ms;
		// drag(300) ends at y = 320.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 20 + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 20 + dy, 0));
	}

	@Test
	public void pullPastTheHeaderRefreshesUntilComplete() {
		drag(300);
		assertEquals(1, refreshes);
		assertTrue(view.isRefreshing());
		// onCancleRefresh, as named, leaves a running refresh in place.
		view.onCancleRefresh();
		assertTrue(view.isRefreshing());

		view.onRefreshComplete();
		assertFalse(view.isRefreshing());
		assertEquals(0, view.getScrollY());
		assertEquals(0, taps);
	}

	@Test
	public void aShortPullSpringsBackAndATapIsAContentClick() {
		drag(40);
		assertEquals(0, refreshes);
		assertEquals(PullToRefreshBase.State.RESET, view.getState());
		assertEquals(0, view.getScrollY());
		assertEquals(0, taps);

		drag(0);
		assertEquals(1, taps);
		assertEquals(0, refreshes);
	}
}
