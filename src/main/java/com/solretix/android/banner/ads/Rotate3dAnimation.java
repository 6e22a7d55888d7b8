package com.solretix.android.banner.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 动画变化处理类
 */
public class Rotate3dAnimation extends Animation {
	/**
	 * Created in initialize, so applyTransformation needs initialize to have run first.
	 */
	private Camera camera;

	private float fromDegrees;
	private float toDegrees;
	private float centerX;
	private float centerY;
	private float depth;
	private boolean reverse = false;
	private Activity activity;
	// 屏幕信息类
	private DisplayMetrics metrics = null;

	/**
	 * Creates a new 3D rotation on the Y axis. The rotation is defined by its
	 * start angle and its end angle. Both angles are in degrees. The rotation
	 * is performed around the center of the screen. While the animation runs,
	 * a translation on the Z axis (depth) is performed.
	 * 
	 * @param fromDegrees
	 *            the start angle of the 3D rotation
	 * @param toDegrees
	 *            the end angle of the 3D rotation
	 * @param centerX
	 *            the X center, only logged
	 * @param centerY
	 *            the Y center, only logged
	 * @param depth
	 *            the length of the Z translation
	 * @param context
	 *            the activity whose display metrics are used
	 * @param reverse
	 *            true if the translation grows with time, false if it shrinks
	 */
	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, float depth, Context context, boolean reverse) {
		this.reverse = reverse;
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depth = depth;
		// context must be an Activity, or this cast throws ClassCastException.
		this.activity = (Activity) context;
		AdLog.debug("adAnim", "mCenterX = " + this.centerX + " , mCenterY = "
				+ this.centerY);
		// 初始化
		metrics = new DisplayMetrics();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The pivot is the screen centre, read on every frame. A 1080x1920 screen gives 540,960.
		// The constructor's centerX and centerY are only logged.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final float centerX = metrics.widthPixels >> 1;
		final float centerY = metrics.heightPixels >> 1;

		final float fromDegrees = this.fromDegrees;
		// Linear in interpolatedTime: from 90 to 0 at t = 0.25 gives 67.5 degrees.
		float degrees = fromDegrees
				+ ((toDegrees - fromDegrees) * interpolatedTime);

		final Camera camera = this.camera;

		final Matrix matrix = t.getMatrix();

		// save and restore keep camera state from adding up across frames.
		camera.save();
		// reverse moves the Z offset from 0 up to depth. Otherwise it moves from depth down to 0.
		if (reverse) {
			camera.translate(0.0f, 0.0f, (depth * interpolatedTime));
		} else {
			camera.translate(0.0f, 0.0f, (depth * (1.0f - interpolatedTime)));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// Shifting before and after the matrix makes the rotation pivot on the centre instead of
		// the top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}
}
