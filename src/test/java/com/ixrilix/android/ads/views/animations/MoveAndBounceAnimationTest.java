package com.ixrilix.android.ads.views.animations;

import static org.junit.Assert.*;

import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import com.ixrilix.android.ads.views.animations.MoveAndBounceAnimation.Orientation;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingCamera.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MoveAndBounceAnimationTest {

	/** Points {0, 100, 40}: 160 long, out to 100 and back to 40; nothing moves at the end. */
	@Test
	public void movesOverThePointsAlongItsAxis() throws Exception {
		assertEquals(Arrays.asList("translate 40.0 0.0 0.0", "translate 80.0 0.0 0.0"),
				moves(Orientation.EHorizontal));
		assertEquals(Arrays.asList("translate 0.0 -40.0 0.0", "translate 0.0 -80.0 0.0"),
				moves(Orientation.EVertical));
	}

	@Test
	public void refusesEmptyPoints() {
		assertThrows(Exception.class, () -> new MoveAndBounceAnimation(Orientation.EHorizontal, new int[0]));
		assertThrows(Exception.class, () -> new MoveAndBounceAnimation(Orientation.EVertical, null));
	}

	/** Distances 40, 120 and 160 of the 160. */
	private static List<String> moves(Orientation orientation) throws Exception {
		MoveAndBounceAnimation animation = new MoveAndBounceAnimation(orientation, new int[] { 0, 100, 40 });
		animation.initialize(50, 50, 320, 480);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(1000);
		animation.setStartTime(0);
		ShadowRecordingCamera.moves.clear();
		for (long time : new long[] { 250, 750, 1000 }) {
			animation.getTransformation(time, new Transformation());
		}
		return ShadowRecordingCamera.moves;
	}
}
