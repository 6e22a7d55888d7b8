/*
 * Three callbacks for ad received, closed and failed; failure carries no view.
 */
package com.solretix.android.banner.ads;

public abstract interface ADListener {
	public abstract void onReceiveAd(AdView adView);

	public abstract void onAdClosed(AdView adView);

	void onAdFailed();
}
