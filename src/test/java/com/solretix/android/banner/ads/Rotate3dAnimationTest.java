/*
 * Checks Rotate3dAnimation at a single moment in both directions, recording the camera calls
 * through ShadowRecordingCamera and the matrix's pre and post operations through the legacy shadow
 * matrix.
 */
package com.solretix.android.banner.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import com.ixrilix.android.ads.views.animations.ShadowRecordingCamera;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLegacyMatrix;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingCamera.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class Rotate3dAnimationTest {

	/** A quarter of the way from 90 to 0 degrees, around the screen's centre, not the given one. */
	@Test
	public void rotatesAboutTheScreenCentreWithDepth() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DisplayMetrics screen = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(screen);
		// Half the screen size by shift; the animation pivots here, not on the 5, 5 passed to the
		// constructor.
		int cx = screen.widthPixels >> 1, cy = screen.heightPixels >> 1;
		for (boolean reverse : new boolean[] { false, true }) {
			Rotate3dAnimation animation = new Rotate3dAnimation(90, 0, 5, 5, 300, activity, reverse);
			animation.initialize(100, 50, 320, 480);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(1000);
			animation.setStartTime(0);
			// moves is static, so it is emptied before each pass.
			ShadowRecordingCamera.moves.clear();
			Transformation t = new Transformation();
			// With a linear interpolator, 250 ms of 1000 is 0.25: the angle is 90 + (0 - 90) *
			// 0.25 = 67.5, and the depth of 300 gives 300 * 0.75 = 225 forward or 300 * 0.25 = 75
			// in reverse.
			animation.getTransformation(250, t);
			assertEquals(Arrays.asList("translate 0.0 0.0 " + (reverse ? "75.0" : "225.0"), "rotateY 67.5"),
					ShadowRecordingCamera.moves);
			ShadowLegacyMatrix matrix = (ShadowLegacyMatrix) shadowOf(t.getMatrix());
			assertEquals(Arrays.asList("translate " + -cx + ".0 " + -cy + ".0"), matrix.getPreOperations());
			assertEquals(Arrays.asList("translate " + cx + ".0 " + cy + ".0"), matrix.getPostOperations());
		}
	}
}
