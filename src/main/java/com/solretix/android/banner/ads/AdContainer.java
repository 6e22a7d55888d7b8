/*
 * Builds and runs a clickable banner: a RelativeLayout holding an image or GIF, title, description
 * and corner badge taken from a PopupHolder, over background bitmaps it paints itself. The
 * constructor lays out the children once. onSizeChanged then paints normal, pressed and focused
 * backgrounds at the real size, and touch, key, trackball and focus events swap between them. A
 * finished press goes through handleClick, a network check and postClick, which either calls
 * adInfo.dispatch(callbackHandler) at once or plays a scale animation and posts a delayed
 * runnable. release recycles the bitmaps this view created.
 */
package com.solretix.android.banner.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solretix.android.banner.gif.GifView;
import com.solretix.android.banner.util.StringUtil;

class AdContainer extends RelativeLayout implements
Animation.AnimationListener{
	
	/**
	 * When this is null the container stays empty and handleClick does nothing.
	 */
	PopupHolder adInfo; // 广告详细信息
	private Context context;
	/**
	 * Only stored by the setBackgroundColor override, and read when onSizeChanged paints the
	 * backgrounds.
	 */
	private int backgroundColor = Color.TRANSPARENT; //背景颜色
	/**
	 * The alpha, 0 to 255, of the base colour fill. Like backgroundColor, it only affects
	 * backgrounds painted after it changes.
	 */
	private int backgroundAlpha = 200; //背景透明度
	
	/**
	 * Starts at 8 and is recomputed to centre the image vertically once an image loads.
	 */
	private int iconMargin; //广告图片的外边距
	Handler callbackHandler; //广告回调消息处理器
	/**
	 * Receives message 1 when the ad code turns the ad off.
	 */
	private Handler messageHandler; // 广告消息接收处理器
	
	/**
	 * The background that was showing when a press began, put back when the press ends.
	 */
	private Drawable savedBackground; //背景图
	private BitmapDrawable normalBackground; //正常背景图
	private BitmapDrawable pressedBackground; //点击后的背景图
	private BitmapDrawable focusBackground; //聚焦时的背景图
	
	private int textColor = Color.WHITE; //标题文字的颜色
	protected ImageView imageView, badgeView; //图片控件 广告标签控件
	protected GifView gifView; //动画图片控件
	protected TextView titleView, descriptionView, textView; //标题文字控件,描述文字控件、空白文字控件
	/**
	 * Both are decoded here and owned by this view, which is why release recycles them.
	 */
	private Bitmap badgeBitmap, imageBitmap = null;
	private static final Typeface titleTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
	
	/**
	 * While this is true, setPressed refuses to enter the pressed state.
	 */
	private boolean clicked = false;
	

  public AdContainer(PopupHolder ad, Context context,
      Handler callbackHandler, Handler messageHandler) {
    super(context);

    setCallbackHandler(callbackHandler);
    this.context = context;
    // Must be stored before setupAd runs, because setupAd may send to it.
    this.messageHandler = messageHandler;
    setupAd(ad, context, null, 0);
  }

  /**
   * 创建指定背景颜色的Bitmap对象
   */
	private BitmapDrawable createBackground(Rect bounds, int fullColor, int alpha, int colorTop) {
		return createBitmapDrawable(bounds, fullColor, alpha, colorTop, false);
	}

  /**
   * 创建指定背景和边框样式的Bitmap对象
   */
  private BitmapDrawable createBitmapDrawable(Rect bounds, int fullColor, int alpha, int colorTop, boolean drawBorder) {
    BitmapDrawable bitmapDrawable = null;

    // Any Throwable, such as running out of memory or createBitmap rejecting a zero width or
    // height, leaves the result null, so callers may end up setting a null background.
    try {
      Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(),
          Bitmap.Config.ARGB_8888);

      Canvas canvas = new Canvas(bitmap);
      drawGradientBackground(canvas, bounds, fullColor, alpha, colorTop);
      if (drawBorder) {
        drawBorder(canvas, bounds);
      }
      bitmapDrawable = new BitmapDrawable(bitmap);
    } catch (Throwable e) {

    }
    return bitmapDrawable;
  }

  /**
   * 释放Bitmap占用的内存
   */
  public static void recycleBitmap(Bitmap bitmap) {
    if ((bitmap != null)) {
      bitmap.recycle();
    }
  }

  /**
   * 绘制广告的边框样式
   */
	private static void drawBorder(Canvas canvas, Rect bounds) {
		Paint border = new Paint();
		
		// The 3 px stroke is centred on the bitmap's edge, so only its inner half lands inside.
		// The corner effect and the 3 px radii round the corners.
		float strokeWidth = 3.0F;
		border.setAntiAlias(true);
		border.setColor(Color.rgb(0, 204, 255));
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(strokeWidth);
    border.setPathEffect(new CornerPathEffect(3));

    Path path = new Path();
    RectF rectF = new RectF(bounds);
    float rx = 3;
    float ry = 3;
    path.addRoundRect(rectF, rx, ry, Path.Direction.CW);
    canvas.drawPath(path, border);
  }

  /**
   * 绘制背景
   */
	private static void drawGradientBackground(Canvas canvas, Rect bounds, int centerColor, int alpha, int colorTop) {
		AdLog.debug("solreTix", "backgroundAlpha== " + alpha);
		
		Paint center = new Paint();

	  center.setColor(centerColor);
	  double per = 0.6;
	  // setAlpha has to come after setColor, because setColor also replaces the alpha. The fill
	  // therefore uses the given alpha whatever centerColor carried.
	  center.setAlpha(alpha);
    center.setAntiAlias(true);
	  canvas.drawRect(bounds, center);
	  
	  // The gradient runs from colorTop at alpha 127 down to colorTop with its own alpha. 0xccffff
	  // has a zero alpha byte, so for the normal and focused backgrounds the gradient fades from
	  // half-opaque to fully transparent and the lower fill draws nothing.
	  int color1 = Color.argb(127, Color.red(colorTop),
        Color.green(colorTop), Color.blue(colorTop));
    int color2 = colorTop;

		int[] mColors = new int[] { color1, color2 };

		GradientDrawable shader = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mColors);
		
		// upper part is a gradient, the rest is filled with colorTop
		double divMaxH = (bounds.height() * per);
		// Example: bounds of height 100 with top 0 give divMaxH 60.0, so the gradient covers rows
		// 0 to 60 and the solid fill covers rows 60 to 100.
		int divLocalMaxH = (int) divMaxH + bounds.top;
		
		shader.setBounds(bounds.left, bounds.top, bounds.right, divLocalMaxH);
		shader.draw(canvas);
		
		Rect bounds2 = new Rect(bounds.left, divLocalMaxH, bounds.right, bounds.bottom);
		Paint center2 = new Paint();
		
	  center2.setColor(colorTop);
	  canvas.drawRect(bounds2, center2);
  }

  /**
   * Looks at an ImageView's image or a TextView's background. Only when that is a BitmapDrawable
   * does it recycle the bitmap, detach it so the view never draws a recycled bitmap, and return
   * true. Any other view or drawable returns false and is left untouched.
   */
  public static boolean recycleView(View v) {
    boolean recyled = false;

    Drawable drawable = null;

    if (v instanceof ImageView) {
      ImageView imv = (ImageView) v;
      drawable = imv.getDrawable();
    } else if (v instanceof TextView) {
      TextView tv = (TextView) v;
      drawable = tv.getBackground();

    }

    if (drawable instanceof BitmapDrawable) {
      BitmapDrawable drawable2 = (BitmapDrawable) drawable;
      Bitmap bitmap = drawable2.getBitmap();
      recycleBitmap(bitmap);
      if (v instanceof ImageView) {
        ImageView imv = (ImageView) v;
        imv.setImageBitmap(null);
      } else if (v instanceof TextView) {
        TextView tv = (TextView) v;
        tv.setBackgroundDrawable(null);
      }
      recyled = true;
    }

    return recyled;
  }

  protected PopupHolder getAdInfo() {
    return adInfo;
  }

	/**
	 * 设置标题和描述文字的颜色（不透明）
	 */
	public void applyTextColor(int color) {
		// OR-ing in 0xFF000000 forces full opacity, so for example 0x00336699 becomes 0xFF336699.
		color = color|0XFF000000;
		textColor = color;
		if(descriptionView!=null){
			descriptionView.setTextColor(textColor);
		}
		if(titleView!=null){
			titleView.setTextColor(textColor);
		}
		postInvalidate();
	}

  protected void setCallbackHandler(Handler handler) {
    callbackHandler = handler;
  }

  /**
   * Frees the native bitmap memory held by the children and the backgrounds. The view keeps
   * whichever background drawable was last set, so it must not be drawn after this call.
   */
  void release() {
    if (adInfo != null) {
    }
    if (imageView != null) {
      recycleView(imageView);
    }
    if (badgeView != null) {
      recycleView(badgeView);
    }
    
    if(gifView!=null){
    	gifView.freeResources();
    }
    
    if (badgeBitmap != null) {
      badgeBitmap.recycle();
      badgeBitmap = null;
    }

    if (imageBitmap != null) {
      imageBitmap.recycle();
      imageBitmap = null;
    }

    if (normalBackground != null) {
      BitmapDrawable bitmapDrawable = normalBackground;
      // The field is cleared before its bitmap is recycled, so a later call finds nothing left to
      // recycle.
      normalBackground = null;
      recycleDrawable(bitmapDrawable);
    }

    if (pressedBackground != null) {
      BitmapDrawable bitmapDrawable = pressedBackground;
      pressedBackground = null;
      recycleDrawable(bitmapDrawable);
    }

    if (focusBackground != null) {
      BitmapDrawable bitmapDrawable = focusBackground;
      focusBackground = null;
      recycleDrawable(bitmapDrawable);
    }
  }

  private void recycleDrawable(BitmapDrawable bitmapDrawable) {
    if (bitmapDrawable != null) {
      Bitmap bitmap = bitmapDrawable.getBitmap();
      if (bitmap != null) {
        bitmap.recycle();
      }
    }

  }

	public void setBackgroundAlpha(int alpha) {
		AdLog.debug("solreTix", "backgroundAlpha AdContainer== " +alpha);
		// This has no visible effect until the next onSizeChanged repaints the backgrounds.
		backgroundAlpha = alpha;
	}

	@SuppressWarnings("deprecation")
	private void setupAd(final PopupHolder ad, final Context context,
			AttributeSet attributeSet, int defStyle) {
		this.adInfo = ad;

		// The backgrounds start empty, and onSizeChanged paints them once the view has a size.
		normalBackground = null;
		pressedBackground = null;
		focusBackground = null;
		
		clicked = false;
		if(ad!=null){
			// Putting the constant first keeps a null adCode from throwing. This code sends
			// message 1 and blanks the stored newad preference, yet the layout below is still
			// built.
			if("200008".equals(ad.adCode)){
				Log.d("AdContainer", "commad is off ");
				messageHandler.sendEmptyMessage(1);
				AdUtils.putPrefString(context, "winadparams", "newad", "");
			}
			
			setFocusable(true);
			setClickable(true);

			byte[] imageData = null;
			String iconURL = ad.imageUrl;
			// An empty URL or a failed load leaves imageData null. The text views then start at
			// the left edge instead of to the right of the image.
			if (StringUtil.isNotEmpty(iconURL)) {
				imageData = AdUtils.loadAdImage(context, iconURL, true);
			}

			iconMargin = 8;

			// Sizes are in dp scaled by density. At density 2, adHeight is 100 and
			// imageMarginHeight is (100 - 54) / 5 = 9.
			int adHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
			int imageMarginHeight = (adHeight - (int) (27 * context.getResources()
					.getDisplayMetrics().density)) / 5;
			if (imageData != null) {// 加载广告图片

				AdLog.debug("solreTix", "AdContainer ad.iconURL == " +ad.imageUrl);
				int imageWidth;
				int imageHeight;
				// Type 2 is a full-width 320 by 50 dp image with no text or badge, and other types
				// get a 40 dp square icon. At density 2 the icon is 80 px, so iconMargin is (100 -
				// 80) / 2 = 10, while type 2 gives 0.
				if("2".equals(ad.adType)){
					imageWidth = (int) (320 * context.getResources().getDisplayMetrics().density);
					imageHeight = adHeight;
				}else{
					imageWidth = (int) (40 * context.getResources().getDisplayMetrics().density);
					imageHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
				}
				iconMargin = (adHeight - imageHeight) / 2;
				imageView = null;
				gifView = null;
				// A URL containing .gif anywhere after its first character, including in a query
				// string, selects the GIF view. A match at position 0 does not.
				if(iconURL.indexOf(".gif") > 0){//加载gif动画
					gifView = new GifView(context);
					gifView.setGifData(imageData);
					LayoutParams layoutParams = new LayoutParams(
							imageWidth, imageHeight);
					layoutParams.setMargins(iconMargin, iconMargin, iconMargin, iconMargin);
					gifView.setLayoutParams(layoutParams);
					// Id 1 is the anchor that the text views use with RIGHT_OF.
					gifView.setId(1);
					gifView.setGifSize(imageWidth, imageHeight);
					addView(gifView);
				}else{
					imageBitmap = BitmapFactory.decodeByteArray(imageData, 0,
							imageData.length);
					imageView = new ImageView(context);
					imageView.setImageBitmap(imageBitmap);
					LayoutParams layoutParams = new LayoutParams(
							imageWidth, imageHeight);
					layoutParams.setMargins(iconMargin, iconMargin, iconMargin,
							iconMargin);
					imageView.setLayoutParams(layoutParams);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setId(1);
					addView(imageView);
				}	
			}

			// Only ads whose type is not 2 get a title, a description and a badge, and only they
			// run applyTextColor and setBackgroundColor.
			if(!"2".equals(ad.adType)){
				titleView = new TextView(context);
				titleView.setText(ad.getTitle());
				titleView.setTypeface(titleTypeface);
				titleView.setTextColor(textColor);
				titleView.setTextSize(15);
				titleView.setId(2);
				titleView.setGravity(Gravity.LEFT | Gravity.TOP);

				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				if (imageData != null) {
					layoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
				}

				layoutParams.setMargins(
						(int) (2 * context.getResources()
								.getDisplayMetrics().density), imageMarginHeight,
						0, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				titleView.setLayoutParams(layoutParams);
				addView(titleView);

				descriptionView = new TextView(context);
				descriptionView.setText(ad.explainText);
				descriptionView.setTypeface(titleTypeface);
				descriptionView.setTextColor(textColor);
				descriptionView.setTextSize(12);
				descriptionView.setId(2);
				descriptionView
						.setGravity(Gravity.LEFT | Gravity.BOTTOM);
				// Horizontal scrolling keeps the description on one line instead of wrapping it.
				descriptionView.setHorizontallyScrolling(true);
				layoutParams = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				if (imageData != null) {
					layoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
				}

				// The 65 dp right margin leaves room for the badge, which is 65 dp wide and pinned
				// to the right edge.
				layoutParams.setMargins((int) (2 * context
						.getResources().getDisplayMetrics().density), 0,
						(int) (65 * context.getResources()
								.getDisplayMetrics().density), imageMarginHeight);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				descriptionView.setLayoutParams(layoutParams);
				addView(descriptionView);

				badgeView = null;
				// The badge bytes come from the ad itself rather than from a URL load, and null
				// means no badge.
				byte[] badgeData = ad.getImageBytes();
				if (badgeData != null) {//加载右上角的标签图片
					badgeBitmap = BitmapFactory.decodeByteArray(badgeData, 0,
							badgeData.length);
					badgeView = new ImageView(context);
					badgeView.setImageBitmap(badgeBitmap);

					badgeView.setScaleType(ImageView.ScaleType.FIT_END);
					layoutParams = new LayoutParams(
							(int) (65 * context.getResources()
									.getDisplayMetrics().density), (int) (50 * context
									.getResources().getDisplayMetrics().density));
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
					badgeView.setLayoutParams(layoutParams);
					addView(badgeView);
				}
				
				Log.d("AdContainer", "commad is command " + ad.adCode);
				
				// Reapplies the current colour to both text views, forcing it opaque.
				applyTextColor(textColor);
				// This only records the colour; see the override below.
				setBackgroundColor(backgroundColor);
			}
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_ENTER) {
			setPressed(true);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// An Enter or D-pad centre release clicks only if the press began with the matching key
		// down, because handleClick needs the pressed state. Releasing any key clears that state.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_ENTER) {
			handleClick();
		}
		setPressed(false);

		return super.onKeyUp(keyCode, event);
	}

  protected void handleClick() {
    AdLog.info("solreTix", "click() :" + adInfo);

    // Requiring isPressed means a press that was cancelled or slid off the banner does nothing.
    // The state is cleared first, so a second call before a new press also does nothing.
    if ((adInfo != null) && isPressed()) {
      setPressed(false);

      // With no network the click is dropped and an error dialog is shown.
      if (AdUtils.isNetworkAvailable(context)) {
        postClick();
      } else {
        AdUtils.showNetworkErrorDialog(context);
      }
    }
  }

  /**
   * 执行点击：有图片时先播放缩放动画，否则直接回调
   */
  private void postClick() {
    clicked = false;
    if (!clicked) {
      clicked = true;

      // With no image, GIF or badge there is nothing to animate, so the ad is dispatched to
      // callbackHandler at once.
      if(badgeView == null&&gifView == null&& imageView == null){
		  adInfo.dispatch(callbackHandler);
      }else{
    	  float centerXF;
    	  float centerYF;
    	  // The pivot is the centre of the view that will be animated, checking the badge first.
    	  if (badgeView != null) {
  			centerXF = badgeView.getWidth() / 2.0F;
  			centerYF = badgeView.getHeight() / 2.0F;
  		  } else if (imageView != null) {
  			  centerXF = imageView.getWidth() / 2.0F;
  			  centerYF = imageView.getHeight() / 2.0F;
  		  } else {
  			  centerXF = gifView.getWidth() / 2.0F;
  			  centerYF = gifView.getHeight() / 2.0F;
  		  }

		  // The set grows the view to 1.2 times its size over 200 ms, then from 200 ms shrinks it
		  // towards zero over 299 ms, ending at 499 ms. The runnable posted at 500 ms therefore
		  // runs at about the moment the animation finishes.
		  AnimationSet clickAnimation=new AnimationSet(true);
		  long scaleOutDuration = 200;
		  long scaleInDuration = 299;
		  long sleepTime = 500;
		  ScaleAnimation scaleOut
		    = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,centerXF,centerYF);
		  scaleOut.setDuration(scaleOutDuration);
		  clickAnimation.addAnimation(scaleOut);
		
		  ScaleAnimation scaleIn
		    = new ScaleAnimation(1.2f, 0.001f, 1.2f, 0.001f, centerXF,centerYF);
		  scaleIn.setDuration(scaleInDuration);
		  scaleIn.setStartOffset(scaleOutDuration);
		  scaleIn.setAnimationListener(this);
		  clickAnimation.addAnimation(scaleIn);
		  
		  postDelayed(new DelayedClickRunnable(this), sleepTime);
		  
		  if (badgeView != null) {
				badgeView.startAnimation(clickAnimation);
			} else if (gifView!=null) {
				gifView.startAnimation(clickAnimation);
			} else if (imageView != null) {
				imageView.startAnimation(clickAnimation);
			}
      }
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
    super.onSizeChanged(w, h, oldWidth, oldHeight);
    // A zero width or height would make bitmap creation fail, so no backgrounds are built until
    // the view has a real size.
    if ((w != 0) && (h != 0)) {
      Rect bounds = new Rect(0, 0, w, h);
	  // Alpha and colour are read at this point, so later changes to them apply only at the next
	  // size change.
	  final int mAlpha = backgroundAlpha;
	  final int dColor = backgroundColor;
	  // Normal is the base colour at backgroundAlpha with the transparent-ending 0xccffff
	  // gradient. Pressed is a solid rgb(0, 204, 255) fill. Focused is an rgb(0, 204, 255) base
	  // with the 0xccffff gradient and a border.
	  normalBackground = createBackground(bounds, dColor, mAlpha, 0xccffff);
	  pressedBackground = createBackground(bounds, Color.rgb(0, 204, 255), mAlpha,
        Color.rgb(0, 204, 255));
	  focusBackground = createBitmapDrawable(bounds, Color.rgb(0, 204, 255),
        mAlpha, 0xccffff, true);

	  setBackgroundDrawable(normalBackground);
    }
  }

  @Override
  public void setBackgroundColor(int color) {
	    backgroundColor = color;
  }

  @Override
  public void setPressed(boolean pressed) {
	AdLog.debug("solreTix", "setPressed==  " +pressed + "isPressed()==  "+ isPressed());
	// While a click is in progress, entering the pressed state is refused, but leaving it still
	// works.
	if (pressed&&clicked) {
      return;
    } else {
      // Acting only on a real change stops repeated ACTION_MOVE events inside the banner from
      // saving the pressed bitmap as the background to restore.
      if (isPressed() != pressed) {
        int textFullColor = textColor;
        Drawable backgroundBuffer = normalBackground;

        if (pressed) {
          // Saves whatever was showing, normal or focused, so that releasing returns to it.
          savedBackground = getBackground();

          backgroundBuffer = pressedBackground;
          // Pressed text is black. The title keeps its colour because only the description and
          // textView are changed.
          textFullColor = Color.BLACK;
        } else {
          backgroundBuffer = savedBackground;
        }
		setBackgroundDrawable(backgroundBuffer);
		
		if(descriptionView != null) {
		  descriptionView.setTextColor(textFullColor);
		}
		if(textView != null) {
		  textView.setTextColor(textFullColor);
		}

        super.setPressed(pressed);
        invalidate();
      }
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {

    int action = event.getAction();
    if (action == MotionEvent.ACTION_DOWN) {
      setPressed(true);
    } else if (action == MotionEvent.ACTION_MOVE) {
      // The coordinates are local to this view. Leaving the box from 0 to width by 0 to height
      // clears the press, so a later ACTION_UP does not click, and moving back inside presses
      // again.
      float x = event.getX();
      float y = event.getY();
      // the event is in the banner's own coordinates
      int left = 0;
      int top = 0;
      int right = getWidth();
      int bottom = getHeight();

      if ((x < left) || (x > right) || (y < top) || (y > bottom)) {
        setPressed(false);
      } else {
        setPressed(true);
      }
    } else if (action == MotionEvent.ACTION_UP) {
      AdLog.info("solreTix", "dispatchTouchEvent:" + isPressed());
      // Only a press still held when the finger lifts counts as a click.
      if (isPressed()) {
        handleClick();
      }

      setPressed(false);
    } else if (action == MotionEvent.ACTION_CANCEL) {
      setPressed(false);
    }
    // After the press bookkeeping, the event is always passed on to the children.
    return super.dispatchTouchEvent(event);
  }

  @Override
  public boolean dispatchTrackballEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      setPressed(true);

    } else if (event.getAction() == MotionEvent.ACTION_UP) {

      // A trackball release clicks only while the container has focus, and handleClick still needs
      // the press started by ACTION_DOWN.
      if (hasFocus()) {
        handleClick();
      }

      setPressed(false);
    }

    return super.onTrackballEvent(event);
  }

  @Override
  protected void onFocusChanged(boolean gainFocus, int direction,
      Rect previouslyFocusedRect) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

    // Focus swaps between the focused and normal bitmaps. Both are null until onSizeChanged has
    // run.
    if (gainFocus) {
      setBackgroundDrawable(focusBackground);
    } else {
      setBackgroundDrawable(normalBackground);
    }
  }

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
