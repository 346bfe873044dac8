/*
 * A plain ListView subclass adding nothing beyond the two-argument constructor used for layout
 * inflation.
 */
package com.selrelia.android.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of recommended apps.
 */
public class RecommendList extends ListView {

	public RecommendList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
