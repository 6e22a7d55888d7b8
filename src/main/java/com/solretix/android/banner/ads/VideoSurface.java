/*
 * Starts playback as soon as its surface is created. An IOException from startPlayback sends
 * message 4 to the activity's playbackHandler. Size changes and surface destruction are ignored.
 */
package com.solretix.android.banner.ads;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 视频播放界面，画面准备好后开始播放
 */
class VideoSurface extends SurfaceView implements SurfaceHolder.Callback {
	final VideoPlayerActivity activity;

	VideoSurface(Context context, VideoPlayerActivity activity) {
		super(context);
		this.activity = activity;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			activity.startPlayback(null, 0);
		} catch (IOException e) {
			// 与准备失败相同：提示播放失败并关闭
			activity.playbackHandler.sendEmptyMessage(4);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
