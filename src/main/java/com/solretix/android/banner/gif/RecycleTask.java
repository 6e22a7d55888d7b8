/*
 * Runs on the UI thread through GifView.post. It frees the view's decoder and recycles its current
 * bitmap, then nulls both so onDraw skips drawing.
 */
package com.solretix.android.banner.gif;

class RecycleTask implements Runnable {
	final GifView view;

	RecycleTask(GifView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (this.view.decoder != null) {
			this.view.decoder.free();
			this.view.decoder = null;
		}
		if (this.view.currentFrame != null) {
			this.view.currentFrame.recycle();
			this.view.currentFrame = null;
		}
	}
}
