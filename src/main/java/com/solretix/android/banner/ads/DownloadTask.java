/*
 * An AsyncTask that saves a URL's body to external storage, named after the last path segment. The
 * static downloading set marks each URL as in flight from onPreExecute to onPostExecute, both of
 * which run on the UI thread, so isDownloading can check for duplicates. The optional listeners
 * hear of the request and, on success only, of completion.
 */
package com.solretix.android.banner.ads;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;

/**
 * 把地址下载到储存卡根目录，文件名取地址的最后一段
 */
class DownloadTask extends AsyncTask<String, Integer, File> {
	/**
	 * Shared by all tasks; a URL leaves the set in onPostExecute whether or not its download
	 * worked.
	 */
	private static HashSet<String> downloading = new HashSet<String>();

	final String url;
	final String appName;
	final String packageName;
	private OnDownLoadListener onDownLoadListener;
	private DownloadListener downloadListener;

	DownloadTask(Context context, String url, String appName, String packageName) {
		this.url = url;
		this.appName = appName;
		this.packageName = packageName;
	}

	static boolean isDownloading(String url) {
		return downloading.contains(url);
	}

	void setOnDownLoadListener(OnDownLoadListener listener) {
		onDownLoadListener = listener;
	}

	void setDownloadListener(DownloadListener listener) {
		downloadListener = listener;
	}

	@Override
	protected void onPreExecute() {
		downloading.add(url);
		if (onDownLoadListener != null) {
			onDownLoadListener.onDownloadRequested(url, packageName);
		}
	}

	@Override
	protected File doInBackground(String... urls) {
		try {
			String name = urls[0].substring(urls[0].lastIndexOf('/') + 1);
			File file = new File(Environment.getExternalStorageDirectory(), name);
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			AdUtils.copy(conn.getInputStream(), new FileOutputStream(file));
			conn.disconnect();
			return file;
		} catch (Exception e) {
			AdLog.debug("solreTix", "download failed: " + urls[0] + " " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		downloading.remove(url);
		if (file == null) {
			return;
		}
		AdLog.debug("solreTix", appName + " downloaded to " + file);
		if (onDownLoadListener != null) {
			onDownLoadListener.onDownloadComplete();
		}
		if (downloadListener != null) {
			downloadListener.onDownloadComplete(file);
		}
	}
}
