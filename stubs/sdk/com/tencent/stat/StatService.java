/*
 * Stand-in for com.tencent.stat.StatService of Tencent's MTA statistics SDK, which no registry
 * serves. Caller: weather.activity.SmartWeatherActivity, behind a flag that is off. Records nothing.
 */
package com.tencent.stat;

import android.content.Context;

public class StatService {

	public static void trackCustomEvent(Context context, String eventId, String... args) {
	}
}
