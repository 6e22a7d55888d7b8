/*
 * Runs the container's ad info dispatch off the calling thread, reporting through the container's
 * callback handler.
 */
package com.solretix.android.banner.ads;

class ImageFetchThread extends Thread {
	ImageFetchThread(AdContainer container) {
		super();
		this.container = container;
	}

	public void run() {
		container.adInfo.dispatch(container.callbackHandler);
	}

	final AdContainer container;
}
