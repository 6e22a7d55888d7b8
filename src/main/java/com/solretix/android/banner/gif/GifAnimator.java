package com.solretix.android.banner.gif;

/**
 * Steps a GifView through its decoder's frames: shows each frame, asks for a redraw and waits the
 * frame's delay, until the view stops running or loses its decoder.
 */
class GifAnimator extends Thread {
	final GifView view;

	GifAnimator(GifView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// running is checked before each frame, so clearing it stops the loop after the current
		// sleep.
		while (this.view.running) {
			GifDecoder decoder = this.view.decoder;
			// next() wraps to the first frame, so this is null only before any frame is decoded or
			// after free(). The animator then exits instead of waiting.
			GifFrame frame = decoder != null ? decoder.next() : null;
			if (frame == null) {
				break;
			}
			this.view.currentFrame = frame.image;
			GifRedrawHandler handler = this.view.redrawHandler;
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage());
			}
			try {
				// Frames with no control extension have delay 0, so they follow each other with no
				// pause.
				sleep(frame.delay);
			} catch (InterruptedException e) {
				// An interrupt ends the animation.
				break;
			}
		}
	}
}
