/*
 * Pairs a decoded bitmap with its delay and a reference to another frame, forming a singly linked
 * chain.
 */
package com.solretix.android.banner.gif;

import android.graphics.Bitmap;

public class GifFrame {
	public GifFrame(Bitmap im, int del) {
		image = im;
		delay = del;
	}

	public Bitmap image;
	public int delay;
	public GifFrame nextFrame = null;
}
