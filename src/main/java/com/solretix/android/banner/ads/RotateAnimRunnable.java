/*
 * Hides the banner in adView.adBannerView, shows nextView, and animates its entrance with one
 * animation built from the direction code. For code 3 the animation runs on the whole AdView,
 * otherwise on each child view that nextView has; an AnimationEndListener2 holding this runnable
 * receives its end.
 */
package com.solretix.android.banner.ads;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class RotateAnimRunnable implements Runnable {
	AdContainer nextView;
	private int direction;
	AdContainer previousView;
	final AdView adView;

	public RotateAnimRunnable(AdView view, AdContainer nextView, int direction){
		this.adView = view;
		this.nextView = nextView;
		this.direction = direction;
	}
	
	public void run() {
		previousView = adView.adBannerView;
		AdLog.info("adSdk", "second rotation start ");
		
		if (previousView != null)
			previousView.setVisibility(View.GONE);
		nextView.setVisibility(View.VISIBLE);

		Animation animation = null;
		// 0 slides in from the right, 1 slides up from below, 2 slides down from above, and 3
		// turns about the Y axis from 90 to 0 degrees; any other code leaves animation null before
		// it is used.
		switch (direction) {
		case 0:
			animation = new TranslateAnimation(adView.getWidth(), 0, 0, 0);
			break;
		case 1:
			animation = new TranslateAnimation(0, 0, adView.getHeight(), 0);
			break;
		case 2:
			animation = new TranslateAnimation(0, 0, -adView.getHeight(), 0);
			break;
		case 3:
			// Always zero, so the 3D turn has no Z translation.
			float depthZ = 0 * (adView.getWidth()) ;
			animation = new Rotate3dAnimation(90, 0, adView.getWidth() / 2.0f,
					adView.getHeight() / 2.0f, depthZ,
					adView.getContext(), false);
			animation.setDuration(500);
			break;
		}

		animation.setDuration(500);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(new AnimationEndListener2(this));

		if (nextView != null) {
			if (direction == 3) {
			    adView.startAnimation(animation);
			}else{
				// All child views share one Animation instance, so they move in step.
				if (nextView.imageView != null)
					nextView.imageView.startAnimation(animation);
				if (nextView.gifView != null) 
					nextView.gifView.startAnimation(animation);
				if (nextView.titleView != null) 
					nextView.titleView.startAnimation(animation);
				if (nextView.descriptionView != null)
					nextView.descriptionView.startAnimation(animation);
				if (nextView.badgeView != null)
					nextView.badgeView.startAnimation(animation);
			}
		}

	}
}
