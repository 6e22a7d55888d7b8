package com.ixrilix.android.ads.views.animations;

import android.graphics.Camera;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow standing in for android.graphics.Camera, whose maths Robolectric's legacy graphics
 * (the only mode on Linux Arm) leaves out: it records the moves the animations ask of the camera.
 */
@Implements(Camera.class)
public class ShadowRecordingCamera {
	/**
	 * The list is static, so it gathers moves from every Camera, and callers clear it before use.
	 */
	public static final List<String> moves = new ArrayList<>();

	@Implementation
	protected void translate(float x, float y, float z) {
		// Floats print through Java's toString, for example 40.0, and the expected strings match
		// that form.
		moves.add("translate " + x + " " + y + " " + z);
	}

	@Implementation
	protected void rotateY(float degrees) {
		moves.add("rotateY " + degrees);
	}
}
