/*
 * Entry points for recording a dot, uploading stored statistics and checking whether statistics
 * are on.
 */
package com.selrelia.android.weather.dotstatistics;

import android.content.Context;

public interface IStatistic {
	public void writeDot(Context context, DotInfo info);
	public void uploadDotStatistic(Context context);
	public boolean isEnable();
}
