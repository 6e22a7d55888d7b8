/*
 * Posts message to the ad host path named by fileName through AdView.postRequest. It can be
 * started as a thread or its run method can be called directly. Any exception is only printed.
 */
package com.solretix.android.banner.ads;

import android.content.Context;

/**
 * 后台提交数据，fileName 为服务器端的接收文件
 */
class SubmitThread extends Thread {
	final Context context;
	final String message;
	final String fileName;

	SubmitThread(Context context, String message, String fileName) {
		this.context = context;
		this.message = message;
		this.fileName = fileName;
	}

	public void run() {
		try {
			AdView.postRequest(context, "http://www.sdkhost.example/adreq/" + fileName, message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
