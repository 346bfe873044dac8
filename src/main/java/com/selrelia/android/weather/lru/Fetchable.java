/*
 * Contract for loading a Bitmap by path and caching one under a path; both methods may throw.
 */
package com.selrelia.android.weather.lru;

import android.graphics.Bitmap;

public interface Fetchable {

	public Bitmap fetch(String path) throws Exception;
	public void cache(String path, Bitmap data) throws Exception;
}
