/*
 * Handles the update dialog's confirm button by starting a download of the new version.
 */
package com.solretix.android.banner.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

class UpdateClickListener implements DialogInterface.OnClickListener {
	final UpdateHandler owner;
	final Context context;
	final String downloadUrl;
	final String appName;

	UpdateClickListener(UpdateHandler handler, Context context, String downloadUrl, String appName) {
		owner = handler;
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.appName = appName;
	}

	public void onClick(DialogInterface dialog, int which) {
		// With no network, or no mounted external storage, only a toast is shown and no download
		// starts.
		if (!AdUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "没有可用的网络，请连接后重试", Toast.LENGTH_LONG)
					.show();
			return;
		}

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, "请插入您的储存卡", Toast.LENGTH_LONG).show();
			return;
		}

		// Progress and completion of the download go to a DownloadListener built with this
		// listener.
		DownloadTask task = new DownloadTask(context, downloadUrl, appName, "WinadupdateAppid");
		task.setDownloadListener(new DownloadListener(this));
		task.execute(new String[] { downloadUrl });
		Toast.makeText(context, "开始下载新版本", Toast.LENGTH_LONG).show();
	}
}
