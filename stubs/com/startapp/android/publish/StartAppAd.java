// Stand-in for the StartApp SDK, which is not served here: it never has an ad.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
	public StartAppAd(Context context) {
	}

	/**
	 * Does nothing; the real one fetches an ad.
	 */
	public void loadAd() {
	}

	public void onBackPressed() {
	}
}
