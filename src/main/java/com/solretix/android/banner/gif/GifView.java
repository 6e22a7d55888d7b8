/*
 * Custom view that shows a GIF from raw bytes. setGifData starts a GifDecoder that calls back
 * onFrame, and imageType decides whether that callback grabs the first frame, starts a GifAnimator
 * or only asks for a redraw. Redraws are posted through redrawHandler, which is created in
 * onMeasure. onDraw paints currentFrame, scaled to destRect when setGifSize supplied a size.
 * freeResources clears running and posts a RecycleTask that frees the decoder and recycles the
 * bitmap on the UI thread.
 */
package com.solretix.android.banner.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.solretix.android.banner.ads.AdLog;

public class GifView extends View implements GifAction {
	GifDecoder decoder = null;
	Bitmap currentFrame = null;
	boolean running = true;
	boolean waiting = false;
	/**
	 * -1 means no size was given; onMeasure then uses the decoder's size and onDraw draws the
	 * bitmap unscaled.
	 */
	private int gifWidth = -1, gifHeight = -1;
	private Rect destRect = null;
	private GifAnimator animator = null;


	private GifView.GifImageType imageType = GifView.GifImageType.SYNC_DECODER;

	/**
	 * Until onMeasure creates it, sendRedraw drops every redraw request.
	 */
	GifRedrawHandler redrawHandler = null;



	public GifView(Context context) {
		super(context);

	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void sendRedraw() {
		if (this.redrawHandler != null) {
			this.redrawHandler.sendMessage(this.redrawHandler.obtainMessage());
		}
	}

	/**
	 * Any earlier decoder is freed before the new one starts. currentFrame is not cleared here, so
	 * onDraw keeps showing the old bitmap until a new frame is assigned.
	 */
	private void startDecoding(byte[] gif_bytes) {
		if (this.decoder != null) {
			this.decoder.free();
			this.decoder = null;
		}
		this.decoder = new GifDecoder(gif_bytes, this);
		this.decoder.start();
	}

	public void freeResources() {
		AdLog.info("lxs", "GifView is free " +currentFrame);
		this.running = false;
		// Posting makes the release run on the UI thread, in order with drawing, rather than on
		// the caller's thread.
		this.post(new RecycleTask(this));
	}

	/**
	 * Non-positive sizes are ignored and any earlier size is kept.
	 */
	public void setGifSize(int w, int h) {
		if (w > 0 && h > 0) {
			this.gifWidth = w;
			this.gifHeight = h;
			this.destRect = new Rect();
			this.destRect.left = 0;
			this.destRect.top = 0;
			this.destRect.right = w;
			this.destRect.bottom = h;
		}
	}

	/**
	 * The index is read as 1 for the first frame, -1 once decoding ends, and anything else for a
	 * later frame. WAIT_FINISH shows nothing until the end. COVER shows the first frame and
	 * animates at the end if there are several frames. SYNC_DECODER shows the first frame and
	 * starts animating on the next one while decoding continues.
	 */
	@Override
	public void onFrame(boolean success, int frameIndex) {
		// freeResources may clear the field on the UI thread while the decoder calls back
		GifDecoder decoder = this.decoder;
		if (success) {
			if (decoder != null) {
				switch (this.imageType) {
				case WAIT_FINISH:
					if (frameIndex == -1) {
						if (decoder.getFrameCount() > 1) {
							(new GifAnimator(this)).start();
						} else {
							this.sendRedraw();
						}
					}
					break;
				case COVER:
					if (frameIndex == 1) {
						this.currentFrame = decoder.getImage();
						this.sendRedraw();
					} else if (frameIndex == -1) {
						if (decoder.getFrameCount() > 1) {
							if (this.animator == null) {
								this.animator = new GifAnimator(this);
								this.animator.start();
							}
						} else {
							this.sendRedraw();
						}
					}
					break;
				case SYNC_DECODER:
					if (frameIndex == 1) {
						this.currentFrame = decoder.getImage();
						this.sendRedraw();
					} else if (frameIndex == -1) {
						this.sendRedraw();
					} else {
						if (this.animator == null) {
							this.animator = new GifAnimator(this);
							this.animator.start();
						}
					}
					break;
				}
			}
		} else {
			// A failed decode is only logged, and the view keeps whatever frame it already had.
			AdLog.warn("gif","parse error");
		}

	}
	public void setGifData(byte[] gif){
		this.startDecoding(gif);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		this.freeResources();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.decoder != null) {
			// Falls back to the decoder's current image when no frame has been assigned yet.
			if (this.currentFrame == null) {
				this.currentFrame = this.decoder.getImage();
			}
			if (currentFrame != null) {
				// Saving and restoring keeps the padding translation from affecting later drawing
				// on this canvas.
				int saveCount = canvas.getSaveCount();
				canvas.save();
				canvas.translate(this.getPaddingLeft(), this.getPaddingTop());
				if (this.gifWidth != -1 && this.gifHeight != -1) {
					canvas.drawBitmap(this.currentFrame, null, this.destRect, null);
				} else {
					canvas.drawBitmap(this.currentFrame, 0, 0, null);
				}
				canvas.restoreToCount(saveCount);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The handler is built here because onMeasure runs on the UI thread, which binds redraw
		// messages to that thread's looper.
		if (this.redrawHandler == null){
			this.redrawHandler = new GifRedrawHandler(this);
		}
		int pleft = this.getPaddingLeft();
		int pright = this.getPaddingRight();
		int ptop = this.getPaddingTop();
		int pbottom = this.getPaddingBottom();

		int widthSize;
		int heightSize;

		int w;
		int h;
		// Before any data is set, the view asks for a 1x1 content area.
		if (this.decoder == null) {
			w = 1 ;
			h = 1 ;
		} else {
			// a size given by setGifSize is the size drawn
			w = this.gifWidth != -1 ? this.gifWidth : this.decoder.width;
			h = this.gifHeight != -1 ? this.gifHeight : this.decoder.height;
		}

		// Example: a 100x50 GIF with 10 px padding on every side gives 120x70 before the minimum
		// size and the measure spec apply.
		w += pleft + pright;
		h += ptop + pbottom;

		w = Math.max(w, getSuggestedMinimumWidth());
		h = Math.max(h, getSuggestedMinimumHeight());

		widthSize = resolveSize(w, widthMeasureSpec);
		heightSize = resolveSize(h, heightMeasureSpec);

		setMeasuredDimension(widthSize, heightSize);
	}

	/**
	 * Decoding display modes, interpreted in onFrame; the default is SYNC_DECODER.
	 */
	public enum GifImageType {
		WAIT_FINISH(0),
		SYNC_DECODER(1),
		COVER(2);

		GifImageType(int i) {
			nativeInt = i;
		}
		final int nativeInt;
	}
}
