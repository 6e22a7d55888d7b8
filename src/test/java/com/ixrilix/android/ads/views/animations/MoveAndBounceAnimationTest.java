/*
 * Tests MoveAndBounceAnimation by stepping it with a linear interpolator over 1 s, repeated once.
 * ShadowRecordingCamera captures each translate the animation asks for. The points {0, 100, 40}
 * give a path 160 long, and each test frame maps time onto distance along that path.
 */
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

/**
 * The shadow turns Camera calls into the recorded strings that the assertions compare against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingCamera.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MoveAndBounceAnimationTest {

	/** Points {0, 100, 40}: 160 long, out to 100 and back to 40, where the view rests. */
	@Test
	public void movesOverThePointsAlongItsAxis() throws Exception {
		// At 250 ms the animation has covered 0.25 of 160, which is 40, giving position 40. At 750
		// ms it has covered 120, which is 20 back from 100, giving 80. At 1000 ms it has covered
		// all 160 and ends at 40.
		assertEquals(Arrays.asList("translate 40.0 0.0 0.0", "translate 80.0 0.0 0.0", "translate 40.0 0.0 0.0"),
				moves(Orientation.EHorizontal, 250, 750, 1000));
		// A vertical animation moves along Y with the sign inverted, so position 40 becomes -40.
		assertEquals(Arrays.asList("translate 0.0 -40.0 0.0", "translate 0.0 -80.0 0.0", "translate 0.0 -40.0 0.0"),
				moves(Orientation.EVertical, 250, 750, 1000));
		// a first frame already in the second segment, the end, then the repeat moves again
		assertEquals(Arrays.asList("translate 56.0 0.0 0.0", "translate 40.0 0.0 0.0", "translate 0.0 0.0 0.0",
				"translate 56.0 0.0 0.0"), moves(Orientation.EHorizontal, 900, 1000, 1100, 2000));
	}

	@Test
	public void refusesEmptyPoints() {
		// Both an empty array and a null array must be refused at construction.
		assertThrows(Exception.class, () -> new MoveAndBounceAnimation(Orientation.EHorizontal, new int[0]));
		assertThrows(Exception.class, () -> new MoveAndBounceAnimation(Orientation.EVertical, null));
	}

	/** The moves at these times of a 1 s animation, repeated once. */
	private static List<String> moves(Orientation orientation, long... times) throws Exception {
		MoveAndBounceAnimation animation = new MoveAndBounceAnimation(orientation, new int[] { 0, 100, 40 });
		// The view and parent sizes are given before any frame is computed.
		animation.initialize(50, 50, 320, 480);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(1000);
		animation.setRepeatCount(1);
		// The start time is 0, so each entry in times is milliseconds since the start.
		animation.setStartTime(0);
		// The list is static and shared, so it is cleared here to hold only this run's frames.
		ShadowRecordingCamera.moves.clear();
		for (long time : times) {
			animation.getTransformation(time, new Transformation());
		}
		return ShadowRecordingCamera.moves;
	}
}
