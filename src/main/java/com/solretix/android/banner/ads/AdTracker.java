/*
 * Each call to start launches a new UpdateCheckThread, while updateHandler is created once with
 * the class and shared by all checks.
 */
package com.solretix.android.banner.ads;

import android.content.Context;

/**
 * 检查应用更新：UpdateCheckThread 查询新版本，updateHandler 在主线程显示更新对话框
 */
class AdTracker {
	static UpdateHandler updateHandler = new UpdateHandler();

	static void start(Context context) {
		new UpdateCheckThread(context).start();
	}
}
