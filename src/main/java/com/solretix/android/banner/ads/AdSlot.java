/*
 * Requests one ad and builds its AdContainer on this thread, styled with the AdView's text colour,
 * background colour and alpha. It then posts to the UI thread to add the view, run a random rotate
 * animation and queue the click URL and aim for reporting. Last, it tells the listener whether the
 * ad arrived or failed.
 */
package com.solretix.android.banner.ads;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 请求一条广告，在后台线程里建好广告视图，再交给UI线程以动画换上
 */
class AdSlot extends Thread {
	final AdView adView;

	AdSlot(AdView adView) {
		this.adView = adView;
	}

	public void run() {
		Context context = adView.getContext();
		final PopupHolder ad = AdSettings.requestAd(context, false,
				"http://www.adserver.example/adreq/getAd.action",
				AdUtils.getScreenSizeCode(context));
		final AdContainer container = ad == null ? null : new AdContainer(ad,
				context, adView.clickHandler, adView.uiHandler);
		if (container != null) {
			container.applyTextColor(adView.getTextColor());
			container.setBackgroundColor(adView.getBackgroundColor());
			container.setBackgroundAlpha(adView.getBackgroundAlpha());
		}
		AdView.handler.post(new Runnable() {
			public void run() {
				if (container != null) {
					adView.adInfo = ad;
					adView.pendingBannerView = container;
					adView.addView(container, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, AdView.adHeight));
					// The random value times four, cut to an int, picks animation 0 to 3; for
					// example, 0.8 gives 3.2 and so animation 3.
					new RotateAnimRunnable(adView, container, (int) (Math.random() * 4)).run();
					// "200008" is the server's order to hide; any other ad is shown and counted
					if (!"200008".equals(ad.adCode)) {
						AdView.pendingPackages.add(new String[] { ad.getClickUrl(), ad.aim });
						adView.uiHandler.sendEmptyMessage(2);
					}
				}
				if (adView.listener != null) {
					if (container != null) {
						adView.listener.onReceiveAd(adView);
					} else {
						adView.listener.onAdFailed();
					}
				}
			}
		});
		// Cleared right after posting, not after the UI work, so a new request may start before
		// this ad is on screen.
		adView.isRequesting = false;
	}
}
