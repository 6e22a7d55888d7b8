/*
 * Takes the installed package's download URL out of AdView.pendingDownloads, so it is reported
 * once. It then sends an install report with action i and state 1 to download.action. It calls
 * SubmitThread.run directly, so the post happens on this thread.
 */
package com.solretix.android.banner.ads;

import android.content.Context;

/**
 * 上报广告应用安装完成，上报后不再等待该包
 */
class PackageReportThread extends Thread {
	final ReciveInstallPackage receiver;
	final Context context;

	PackageReportThread(ReciveInstallPackage receiver, Context context) {
		super();
		this.receiver = receiver;
		this.context = context;
	}

	public void run() {
		String packageName = receiver.installedPackage;
		String downloadUrl = (String) AdView.pendingDownloads.remove(packageName);
		String message = AdRequestBuilder.buildJsonRequest(context, downloadUrl,
				"i", packageName, "1");
		new SubmitThread(context, message, "download.action").run();
	}
}
