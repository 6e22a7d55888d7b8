/*
 * Carries out what a clicked ad asks for, with one static method for each ad type. Pages and
 * external links both go through view as an ACTION_VIEW intent. Downloads start a DownloadTask and
 * report to a statistics address on a separate thread. Explanations show in a dialog, and videos
 * open VideoPlayerActivity. Each intent carries FLAG_ACTIVITY_NEW_TASK, so it can be started from
 * a context that is not an activity.
 */
package com.solretix.android.banner.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 广告点击后按类型执行的动作
 */
class AdActions {

	/** 类型3：打开网页 */
	static void openPage(Context context, String url) {
		view(context, url);
	}

	/** 类型4：下载文件，并在后台访问统计地址 */
	static void download(final Context context, final String reportUrl, String url) {
		// No listener is set on this task, so nothing further happens once the file is saved.
		new DownloadTask(context, url, Uri.parse(url).getLastPathSegment(), null)
				.execute(new String[] { url });
		new Thread() {
			public void run() {
				AdSettings.fetchFromServer(context, reportUrl, "");
			}
		}.start();
	}

	/** 类型5：显示说明文字 */
	static void showExplain(Context context, String text) {
		new AlertDialog.Builder(context).setMessage(text)
				.setPositiveButton("确定", null).show();
	}

	/** 类型6：播放视频 */
	static void playVideo(Context context, String url) {
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		intent.putExtra("URL", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 类型7：交给系统打开地址（市场、电话等链接） */
	static void openExternal(Context context, String url) {
		view(context, url);
	}

	private static void view(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// A scheme that no installed app handles throws here; the failure is only logged.
			AdLog.debug("solreTix", "Could not open " + url);
		}
	}
}
