package com.mobclick.android;

import android.content.Context;

import java.util.Vector;

/**
 * Stand-in for the MobclickAgent analytics SDK, which can't be had here. Instead of sending
 * session reports it keeps them in memory, one line per resume or pause of an activity.
 */
public class MobclickAgent {
	public static final Vector<String> sessions = new Vector<String>();

	public static void onResume(Context context) {
		sessions.add("resume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		sessions.add("pause " + context.getClass().getName());
	}
}
