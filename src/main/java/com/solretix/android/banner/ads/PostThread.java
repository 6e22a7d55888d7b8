/*
 * A SubmitThread fixed to download.action, using the AdView's context.
 */
package com.solretix.android.banner.ads;

/**
 * 后台提交下载请求的统计信息
 */
class PostThread extends SubmitThread {

	PostThread(AdView adView, String message) {
		super(adView.getContext(), message, "download.action");
	}
}
