/*
 * A timer task that asks its AdView for a fresh ad each time the timer fires.
 */
package com.solretix.android.banner.ads;

import java.util.TimerTask;

/**
 * 定时刷新广告
 */
class AdRefreshTask extends TimerTask {
	final AdView adView;

	AdRefreshTask(AdView adView) {
		this.adView = adView;
	}

	public void run() {
		adView.requestFreshAd();
	}
}
