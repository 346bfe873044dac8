/*
 * A PagerAdapter whose pages are a caller-supplied list of Views, added to and removed from the
 * ViewPager container directly. instantiateItem returns the View itself as the page key, and
 * isViewFromObject matches keys by identity. notifyDataSetChanged arms a counter, so the next
 * getCount() calls to getItemPosition report POSITION_NONE, forcing the pager to rebuild its pages
 * after the list changes. Failures are also written through LogTool once a Context has been set.
 */
package com.selrelia.android.weather.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.selrelia.android.weather.utils.LogTool;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends PagerAdapter {

	/**
	 * Held by reference, not copied, so changes to the caller's list change getCount without any
	 * notification.
	 */
	private List<View> viewList = new ArrayList<View>();
	private int childCount = 0;
	private Context context;

	public HomePagerAdapter(List<View> viewList2) {
		viewList = viewList2;
		try {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setViewList(List<View> viewLit) {
		viewList = viewLit;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void notifyDataSetChanged() {
		// Must run before super, because ViewPager calls getItemPosition for each existing page
		// while handling the change, and the counter has to be set by then.
		childCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.d("haozi", "destroyItem");
		// The page object itself is removed. If the list shrank and position is past its end, the
		// case is also logged.
		container.removeView((View) object);
		if (viewList.size() <= position) {
			Log.d("haozi", "oldViewList.size() <= position" + viewList.size() + "<=" + position);
			if (context!=null) {
				LogTool.getIns(context.getApplicationContext()).e("viewpager", Thread.currentThread().getStackTrace()[2].getLineNumber() + "destroyItem " +position + " container count " + container.getChildCount() + " viewList count " + viewList.size());
			}
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Returns POSITION_NONE for at most childCount calls after a notify; for example, with 3
		// pages the first three calls return NONE, and later ones fall back to super, which
		// reports POSITION_UNCHANGED.
		if (childCount > 0) {
			childCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		try {
			if (viewList.size() > position) {
				if(container!=null && viewList.get(position)!=null)
				{
					// A null list entry is not added to the container, but it is still returned as
					// the page key.
					container.addView(viewList.get(position));
				}
				return viewList.get(position);
			} else {
				// When position is past the end of the list, whatever child the container holds at
				// that index (possibly null) is returned, and nothing is added.
				return container.getChildAt(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
			String cityCode = "null";
			try {
				// Assumes the entry is a BaseScrollItem; any failure here leaves "null" as the
				// logged city code.
				cityCode = ((BaseScrollItem) viewList.get(position)).getCityWeatherInfoBean().getmCityId();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			if (context!=null) {
				LogTool.getIns(context.getApplicationContext()).e("viewpager", Thread.currentThread().getStackTrace()[2].getLineNumber() + "instantiateItem " +position + " container count " + container.getChildCount() + " viewList count " + viewList.size() +e.getMessage());
				
			}
			Log.e("haozi", "main Activity add View failed" + position + "/" + cityCode);
			return viewList.size() > position ? viewList.get(position) : null;
		}
	}

}
