// Stand-in for the AdMob SDK, which is not served here: no ad ever loads, so none shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener mAdListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	/**
	 * Fails at once, inside this call; the real SDK reports the result later, asynchronously.
	 */
	public void loadAd(AdRequest request) {
		// 3: no ad to fill the request.
		mAdListener.onAdFailedToLoad(3);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
