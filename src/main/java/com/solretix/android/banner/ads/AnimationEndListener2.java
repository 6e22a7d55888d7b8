/*
 * Runs when the incoming ad's animation ends. previousView is checked for null because the first
 * ad has no earlier container to remove. The new container becomes adBannerView only after the old
 * one is gone.
 */
package com.solretix.android.banner.ads;

import android.view.animation.Animation;

/**
 * 新广告进入动画结束后移除并释放旧广告，新广告成为当前广告
 */
class AnimationEndListener2 implements Animation.AnimationListener {
	final RotateAnimRunnable runnable;

	AnimationEndListener2(RotateAnimRunnable runnable) {
		this.runnable = runnable;
	}

	public void onAnimationEnd(Animation animation) {
		AdView adView = runnable.adView;
		if (runnable.previousView != null) {
			adView.removeView(runnable.previousView);
			runnable.previousView.release();
		}
		adView.adBannerView = runnable.nextView;
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
