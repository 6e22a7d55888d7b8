package com.solretix.android.banner.ads;

class ImageFetchThread extends Thread {
	ImageFetchThread(AdContainer container) {
		super();
		adHolder = container;
	}

	public void run() {
		adHolder.adInfo.dispatch(adHolder.callbackHandler);
	}

	final AdContainer adHolder;
}
