/*
 * Shows the update prompt on the handler's thread for messages shaped like those UpdateCheckThread
 * posts, using the Context in msg.obj and the version and URL from the Bundle.
 */
package com.solretix.android.banner.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {
	public void handleMessage(Message msg) {
		Context context = (Context) msg.obj;

		Bundle b = msg.getData();
		String versionName = b.getString("versionName");
		String oldVersion = b.getString("oldVersion");
		String appUrl = b.getString("appUrl");

		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		String appName = applicationInfo.loadLabel(packageManager).toString();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// An empty versionName gives a generic prompt; otherwise the prompt names the new and the
		// current version. versionName must not be null.
		String description = versionName.equals("") ? "检测到有新版本发布，是否更新？"
				: "检测到有新版本" + versionName + "发布，当前版本"+oldVersion+",是否更新？";
		// Only the confirm button gets a listener, which downloads appUrl under the app's label;
		// the cancel button just closes the dialog.
		builder.setTitle("更新提示")
				.setMessage(description)
				.setPositiveButton("更新",
						new UpdateClickListener(this, context, appUrl, appName))
				.setNegativeButton("取消", null).create();
		builder.show();
	}
}
