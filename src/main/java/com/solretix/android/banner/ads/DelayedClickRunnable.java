package com.solretix.android.banner.ads;

/**
 * Posted by AdContainer.postClick: once the scale animation has played, the ad's click goes on.
 */
class DelayedClickRunnable implements Runnable {
	final AdContainer container;

	DelayedClickRunnable(AdContainer container) {
		this.container = container;
	}

	public void run() {
		new ImageFetchThread(container).start();
	}
}
