/*
 * A full-screen activity that plays the video whose URL arrives in the intent extra "URL".
 * onCreate shows a cancelable loading dialog, sets a VideoSurface as content and surface callback,
 * and creates a MediaPlayer that reports to this activity. startPlayback sets the data source and
 * runs progressRunnable on a new thread, and onPrepared dismisses the dialog and starts playing.
 * Completion and errors finish the activity, losing focus pauses it, and onDestroy stops, releases
 * and clears the proxy properties.
 */
package com.solretix.android.banner.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class VideoPlayerActivity extends Activity implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, View.OnTouchListener {
	private VideoSurface videoView;
	MediaPlayer mediaPlayer;
	File videoFile;
	ProgressDialog loadingDialog;
	int duration;
	Handler playbackHandler = new PlaybackHandler(this);
	Runnable progressRunnable = new ProgressRunnable(this);

	/**
	 * Disables the surface until onPrepared re-enables it, and resets the player so a new data
	 * source can be set. The source is the intent's URL rather than the video or position
	 * arguments. Proxy properties are set only when ProxyHelper resolves a proxy for that URL.
	 */
	final void startPlayback(File video, int position) throws IOException {
		this.videoView.setEnabled(false);
		this.mediaPlayer.reset();

		String videoUrl = getIntent().getStringExtra("URL");
		AdLog.info("VideoPlayerActivity", "url = " + videoUrl);
		String[] wapUrl = ProxyHelper.resolveProxy(this, videoUrl);
		AdLog.debug("solreTix", "wapUrl is " + wapUrl);
		if (wapUrl != null)
			enableProxy();
		this.mediaPlayer.setDataSource(videoUrl);
		// The progress runnable runs on its own thread, off the UI thread.
		new Thread(this.progressRunnable).start();
	}

	private void stopPlayback() {
		this.mediaPlayer.stop();
	}

	private void pausePlayback() {
		if (this.mediaPlayer.isPlaying())
			this.mediaPlayer.pause();
	}

	/**
	 * Writes JVM-wide system properties visible to all code in the process. Values are left alone
	 * if proxySet is already present, and disableProxy in onDestroy removes all three.
	 */
	public void enableProxy() {
		Properties props = System.getProperties();
		if (!props.containsKey("proxySet")) {
			props.put("proxySet", "true");
			props.put("proxyHost", "10.0.0.172:80");
			props.put("proxyPort", Integer.valueOf(80));
		}
	}

	public void disableProxy() {
		Properties props = System.getProperties();
		props.remove("proxySet");
		props.remove("proxyHost");
		props.remove("proxyPort");
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		AdLog.info("VideoPlayerActivity", "percent = " + percent + "%");
	}

	/**
	 * Stops the player and closes the activity; onDestroy then releases the player.
	 */
	public void onCompletion(MediaPlayer mp) {
		AdLog.info("VideoPlayerActivity", "*********************************");
		stopPlayback();
		finish();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.OPAQUE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AdLog.info("VideoPlayerActivity", "onCreate()position = "
				+ this.savedPosition);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int h = metric.heightPixels;
		int w = metric.widthPixels;
		// Cancelable, and dismissed by onPrepared or onError.
		this.loadingDialog = new ProgressDialog(this);
		this.loadingDialog.setMessage("正在加载,请稍后...");
		this.loadingDialog.setIndeterminate(false);
		this.loadingDialog.setCancelable(true);
		this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.loadingDialog.show();
		this.videoView = new VideoSurface(this, this);
		setContentView(this.videoView);
		this.videoView.setOnTouchListener(this);
		// The surface's fixed size matches the display's pixel size read above.
		this.videoView.getHolder().setFixedSize(w, h);
		this.videoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		this.videoView.getHolder().addCallback(this.videoView);
		this.videoView.setOnTouchListener(this);
		// Listeners are registered before any data source is set, so preparation, buffering,
		// completion and error events all reach this activity. The display is bound to the
		// surface's holder.
		this.mediaPlayer = new MediaPlayer();
		this.mediaPlayer.setOnBufferingUpdateListener(this);
		this.mediaPlayer.setOnPreparedListener(this);
		this.mediaPlayer.setOnCompletionListener(this);
		this.mediaPlayer.setOnErrorListener(this);
		this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		this.mediaPlayer.setDisplay(this.videoView.getHolder());
	}

	/**
	 * When a player exists, it saves the position only if playing, stops, then releases. An
	 * IllegalStateException is printed, and the finally removes the proxy properties either way.
	 */
	protected void onDestroy() {
		super.onDestroy();
		AdLog.info("VideoPlayerActivity", "onDestroy()");

		if (this.mediaPlayer != null)
			try {
				if (this.mediaPlayer.isPlaying()) {
					AdLog.info("VideoPlayerActivity", "surfaceDestroyed");
					this.savedPosition = this.mediaPlayer.getCurrentPosition();
					AdLog.info("VideoPlayerActivity", "onDestroty----------> position" + this.savedPosition);
					this.mediaPlayer.stop();
				}
				this.mediaPlayer.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} finally {
				disableProxy();
			}
	}

	/**
	 * Stops and releases the player that reported the error and closes the loading dialog before
	 * finishing.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mp.stop();
		mp.release();
		if (this.loadingDialog != null)
			this.loadingDialog.dismiss();
		// handled here: the released player must not reach onCompletion
		finish();
		return true;
	}

	/**
	 * Re-enables the surface disabled in startPlayback and starts playback as soon as preparation
	 * completes.
	 */
	public void onPrepared(MediaPlayer mp) {
		AdLog.info("VideoPlayerActivity", "onPrepared()");
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}
		this.videoView.setEnabled(true);
		this.mediaPlayer.start();
	}

	/**
	 * Passes the touch to the Activity's own onTouchEvent and returns its result.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (v.equals(this.videoView)) {
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Only pauses, when focus is lost while playing; regaining focus does not resume.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		AdLog.info("VideoPlayerActivity", "onWindowFocusChanged() = " + hasFocus);

		if ((this.mediaPlayer != null) && (this.mediaPlayer.isPlaying())
				&& (!hasFocus))
			pausePlayback();
	}

	/**
	 * Set in onDestroy when the player was playing; otherwise it is only logged in onCreate.
	 */
	private int savedPosition;
}
