/*
 * Static wrappers over android.util.Log, so the ad library logs through one place; print logs at
 * info level, the same as info.
 */
package com.solretix.android.banner.ads;

import android.util.Log;

/**
 * 广告库日志
 */
public class AdLog {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void print(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static boolean isLoggable(String tag, int level) {
		return Log.isLoggable(tag, level);
	}
}
