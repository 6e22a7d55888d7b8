/*
 * When the old ad's exit animation ends, removes that container from the AdView and releases it;
 * the repeat and start callbacks do nothing.
 */
package com.solretix.android.banner.ads;

import android.view.animation.Animation;

/**
 * 旧广告退出动画结束后移除并释放它
 */
class AnimationEndListener implements Animation.AnimationListener {
	final AdView adView;
	final AdContainer container;

	AnimationEndListener(AdView adView, AdContainer container, int animation) {
		this.adView = adView;
		this.container = container;
	}

	public void onAnimationEnd(Animation anim) {
		adView.removeView(container);
		container.release();
	}

	public void onAnimationRepeat(Animation anim) {
	}

	public void onAnimationStart(Animation anim) {
	}
}
