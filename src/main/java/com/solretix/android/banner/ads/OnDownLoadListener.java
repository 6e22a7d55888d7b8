package com.solretix.android.banner.ads;

public abstract interface OnDownLoadListener {
	public abstract void onDownloadRequested(String paramString1,
			String paramString2);

	void onDownloadComplete();
}
