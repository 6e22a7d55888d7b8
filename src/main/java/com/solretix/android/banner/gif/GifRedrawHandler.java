package com.solretix.android.banner.gif;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Invalidates the GifView on the UI thread when the decoder or the animator asks for a redraw.
 */
class GifRedrawHandler extends Handler {
	final GifView view;

	GifRedrawHandler(GifView view) {
		// Bound to the main looper so invalidate runs on the UI thread, even when messages come
		// from the decoder or animator threads.
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		this.view.invalidate();
	}
}
