/*
 * Anything that can render itself as one line of the statistics file.
 */
package com.selrelia.android.weather.dotstatistics;

public interface IDotInfo {
	public String getInfo();
}
