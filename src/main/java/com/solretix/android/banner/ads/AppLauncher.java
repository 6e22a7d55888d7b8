/*
 * Starts a package's launcher activity in a new task; if the package has no launch intent, for
 * example because it is not installed, nothing happens.
 */
package com.solretix.android.banner.ads;

import android.content.Context;
import android.content.Intent;

/**
 * 启动已安装的应用
 */
class AppLauncher {
	static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
