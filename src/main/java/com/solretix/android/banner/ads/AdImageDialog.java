/*
 * Shows an image ad in a dialog with no title bar, and tapping the image closes the dialog and
 * opens the ad's URL as a page. current holds the open dialog so other code can reach it. Any
 * dismiss clears current and sends message 15 to the given handler.
 */
package com.solretix.android.banner.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * 显示图片广告的对话框，点击图片打开广告的地址
 */
class AdImageDialog {
	static Dialog current;

	static void showDialog(final Context context, final Handler handler,
			byte[] image, final String url) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView imageView = new ImageView(context);
		// decodeByteArray gives null for bytes it cannot decode, which leaves the image view
		// empty.
		imageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0,
				image.length));
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				AdActions.openPage(context, url);
			}
		});
		dialog.setContentView(imageView);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				current = null;
				// 对话框关闭后，广告描述重新开始滚动
				handler.sendEmptyMessage(15);
			}
		});
		current = dialog;
		dialog.show();
	}
}
