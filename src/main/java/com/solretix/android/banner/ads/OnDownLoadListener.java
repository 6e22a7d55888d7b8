/*
 * Two callbacks: download requested with URL and package, and download completion.
 */
package com.solretix.android.banner.ads;

public abstract interface OnDownLoadListener {
	public abstract void onDownloadRequested(String downloadUrl,
			String packageName);

	void onDownloadComplete();
}
