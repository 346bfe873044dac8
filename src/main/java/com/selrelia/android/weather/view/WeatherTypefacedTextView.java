/*
 * Sets its typeface at construction from MemoryView.getIns()'s cache of the asset font; if the
 * cache returns null, the TextView keeps its default typeface.
 */
package com.selrelia.android.weather.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the thin Helvetica font, shared through MemoryView's typeface cache.
 */
public class WeatherTypefacedTextView extends TextView {

	public WeatherTypefacedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface face = MemoryView.getIns().getCacheTypeface(context, "fonts/Helvetica_thin.ttf");
		if (face != null) {
			setTypeface(face);
		}
	}
}
