package com.solretix.android.banner.ads;

/**
 * Posted by AdContainer.postClick: once the scale animation has played, the ad's click goes on.
 * It runs on the UI thread, as dispatch needs for an image ad (it shows the loading dialog there
 * and leaves the image's download to AdImageLoader).
 */
class DelayedClickRunnable implements Runnable {
	final AdContainer container;

	DelayedClickRunnable(AdContainer container) {
		this.container = container;
	}

	/**
	 * adInfo and callbackHandler are read when this runs, not when it was posted.
	 */
	public void run() {
		container.adInfo.dispatch(container.callbackHandler);
	}
}
