// Stand-in for the StartApp SDK, which is not served here: it never has an ad.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
	/**
	 * Ignores every argument; the real init starts the SDK.
	 */
	public static void init(Context context, String appId, boolean returnAds) {
	}
}
