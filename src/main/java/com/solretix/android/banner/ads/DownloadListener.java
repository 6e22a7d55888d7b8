/*
 * When a download finishes, asks the system installer to open the saved file as an APK, using the
 * owning UpdateClickListener's context and a new-task flag.
 */
package com.solretix.android.banner.ads;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 新版本下载完成后打开安装界面
 */
class DownloadListener {
	final UpdateClickListener owner;

	DownloadListener(UpdateClickListener owner) {
		this.owner = owner;
	}

	void onDownloadComplete(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.context.startActivity(intent);
	}
}
