/*
 * Stand-in for ghwof.bdawq.vf.Zmzs, the obfuscated entry of an outside SDK that no registry serves.
 * Caller: weather.activity.SmartWeatherActivity, at the end of onCreate. Does nothing.
 */
package ghwof.bdawq.vf;

import android.content.Context;

public class Zmzs {

	public static void nnuum(Context context) {
	}
}
