package com.solretix.android.banner.ads;

/**
 * 后台提交下载请求的统计信息
 */
class PostThread extends Thread {
	final AdView adView;
	final String message;

	PostThread(AdView adView, String message) {
		super();
		this.adView = adView;
		this.message = message;
	}

	public void run() {
		try {
			AdView.postRequest(adView.getContext(),
					"http://www.sdkhost.example/adreq/download.action", message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
