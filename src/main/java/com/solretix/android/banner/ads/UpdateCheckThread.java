/*
 * Asks the update service, with parameters built from this app's package info, whether a newer
 * version exists. On a usable reply it posts a Message to AdTracker.updateHandler carrying the new
 * version, download URL and current version, with the context in obj.
 */
package com.solretix.android.banner.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;

final class UpdateCheckThread extends Thread {
	final Context context;

	UpdateCheckThread(Context c) {
		super();
		context = c;
	}

	public void run() {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(
							context.getPackageName(),
							0);

			String url = AdSettings.buildAppParams(context, packageInfo);
			String versionInfo = AdSettings.fetchFromServer(context,
					"http://www.adservice.example/adreq/updateApp.action", url);
			AdLog.print("adUpdate", "UpdageApp is  " + versionInfo);

			// Null, "error" and "300000" replies are all treated as meaning there is no update.
			if (versionInfo != null && !versionInfo.equals("error")
					&& !versionInfo.equals("300000")) {
				Message msg = Message.obtain();
				// split takes a regex, so the bar is escaped; "2.1|u" yields version "2.1" and URL
				// "u", and a reply with no bar sends nothing.
				String newVersion[] = versionInfo.split("\\|");
				Bundle b = new Bundle();
				if (newVersion.length > 1) {
					b.putString("versionName", newVersion[0]);
					b.putString("appUrl", newVersion[1]);
					b.putString("oldVersion", packageInfo.versionName);

					msg.setData(b);
					msg.obj = context;

					AdTracker.updateHandler.sendMessage(msg);
				}

			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
