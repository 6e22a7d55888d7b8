/*
 * Builds a horizontal ProgressDialog and starts a ProgressThread, whose messages set the progress
 * from their total value. Dismissing the dialog calls setRunning(0) on that thread. The Handler
 * binds to the calling thread's looper, so createProgressDialog belongs on the UI thread.
 */
package com.solretix.android.banner.ads;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * 加载进度框，ProgressThread 每 200ms 推进一次进度，关闭时停止
 */
class LoadingDialog {
	final Context context;
	ProgressDialog dialog;
	ProgressThread progressThread;

	LoadingDialog(Context context) {
		this.context = context;
	}

	Dialog createProgressDialog() {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage("正在加载,请稍后...");
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				progressThread.setRunning(0);
			}
		});
		progressThread = new ProgressThread(this, new Handler() {
			public void handleMessage(Message msg) {
				dialog.setProgress(msg.getData().getInt("total"));
			}
		});
		progressThread.start();
		return dialog;
	}
}
