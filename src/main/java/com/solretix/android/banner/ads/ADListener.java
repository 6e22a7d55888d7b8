package com.solretix.android.banner.ads;

public abstract interface ADListener {
	public abstract void onReceiveAd(AdView paramAd);

	public abstract void onAdClosed(AdView paramAd);

	void onAdFailed();
}
