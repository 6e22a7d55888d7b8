/*
 * Handles package-installed broadcasts. For a package recorded in AdView.pendingDownloads it
 * starts a PackageReportThread and, when launchOnInstall is true, opens the app.
 */
package com.solretix.android.banner.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReciveInstallPackage extends BroadcastReceiver {
	String installedPackage;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			this.installedPackage = intent.getDataString();
			// A data string like "package:com.example.app" becomes "com.example.app"; without a
			// colon the whole string is kept.
			int colonIndex = this.installedPackage.indexOf(":");
			if (colonIndex > 0) {
				this.installedPackage = this.installedPackage
						.substring(colonIndex + 1);
			}
			if (AdView.pendingDownloads.containsKey(this.installedPackage)) {
				new PackageReportThread(this, context).start();
				if (AdView.launchOnInstall)
					AppLauncher.launchApp(context, this.installedPackage);
			}
		}
	}
}
