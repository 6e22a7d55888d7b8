/*
 * Reads the saved location text; an empty string means none was saved.
 */
package com.solretix.android.banner.ads;

import android.content.Context;

/**
 * 读取保存的位置信息，格式为 "地名#纬度,经度"
 */
class LocationProvider {

	static String loadLocation(Context context) {
		return AdUtils.getPrefString(context, "location", "locationdata");
	}
}
