/*
 * Callback that reports each frame's decode result and index; GifView implements it.
 */
package com.solretix.android.banner.gif;

public  interface GifAction{
	public void onFrame(boolean success, int frameIndex);
}
