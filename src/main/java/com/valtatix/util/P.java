/*
 * Logs text at verbose level, with the tag "game" by default.
 */
package com.valtatix.util;

import android.util.Log;

public class P {
	public static void debug(String str){
		Log.v("game",""+str);
	}
	public static void debug(String tag,String str){
		Log.v(""+tag,""+str);
	}
}
