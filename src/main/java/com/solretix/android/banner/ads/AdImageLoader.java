/*
 * Runs off the UI thread. It gets the popup's image bytes from PopupHolder.getImageBytes and puts
 * them, with the ad's aim, into the caller's message under lookImage and sendAim. It then closes
 * the shared loading dialog and sends the message to the handler.
 */
package com.solretix.android.banner.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 在后台加载图片广告的大图，加载完后关闭加载框并把图片交给广告的回调处理器
 */
class AdImageLoader extends Thread {
	final PopupHolder holder;
	final Handler handler;
	final Bundle bundle;
	final Message msg;

	AdImageLoader(PopupHolder holder, Handler handler, Bundle bundle, Message msg) {
		super();
		this.holder = holder;
		this.handler = handler;
		this.bundle = bundle;
		this.msg = msg;
	}

	public void run() {
		bundle.putByteArray("lookImage", holder.getImageBytes());
		bundle.putString("sendAim", holder.aim);
		msg.setData(bundle);
		if (PopupHolder.loadingDialog != null) {
			PopupHolder.loadingDialog.dismiss();
		}
		handler.sendMessage(msg);
	}
}
