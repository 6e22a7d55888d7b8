/*
 * Static helpers for the ad library. Network and telephony queries catch their failures and return
 * empty strings, and preferences are kept as private strings. getScreenSizeCode also sets the
 * shared AdView.adHeight. loadAdImage downloads through a proxy when ProxyHelper names one and
 * caches each file under the URL's MD5 in the cache directory.
 */
package com.solretix.android.banner.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告库工具类：网络、偏好设置、设备信息、图片下载
 */
class AdUtils {

	/**
	 * In milliseconds; loadAdImage uses it for both the connect timeout and the read timeout.
	 */
	private static int timeoutMillis = 30000;

	static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * A missing key reads as an empty string.
	 */
	static String getPrefString(Context context, String prefsName, String key) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	static void putPrefString(Context context, String prefsName, String key,
			String value) {
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	/** 设备号，取不到时用 ANDROID_ID */
	static String getDeviceId(Context context) {
		String id = getImei(context);
		// Falls back to ANDROID_ID only when getImei gives an empty string, which it does on a
		// null ID or on any exception.
		if ("".equals(id)) {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/** IMEI，取不到时为空串 */
	static String getImei(Context context) {
		try {
			// A missing phone-state permission or a device without telephony throws here, and both
			// cases end in an empty string.
			String id = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/** IMSI，取不到时为空串 */
	static String getImsi(Context context) {
		try {
			String id = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/** 按屏幕密度设定广告高度，返回 "宽x高" */
	static String getScreenSizeCode(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Side effect: the banner height is fixed at 50 density-independent pixels. On a
		// 480-pixel-wide screen with density 1.5, the height is 75 and the code returned is
		// 480x75.
		AdView.adHeight = (int) (50 * dm.density);
		return dm.widthPixels + "x" + AdView.adHeight;
	}

	static void showNetworkErrorDialog(Context context) {
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("没有可用的网络，请连接后重试")
				.setPositiveButton("确定", null).show();
	}

	/** 下载广告图片，cache 为 true 时先读、后存缓存目录里的文件 */
	static byte[] loadAdImage(Context context, String url, boolean cache) {
		File file = new File(context.getCacheDir(), HashUtil.md5(url));
		try {
			// A cached file is returned as it is, with no check of its age.
			if (cache && file.exists()) {
				return readAll(new FileInputStream(file));
			}
			// When a proxy applies, the request goes to wap[0] and the real host is sent in the
			// X-Online-Host header from wap[1].
			String[] wap = ProxyHelper.resolveProxy(context, url);
			HttpURLConnection conn = (HttpURLConnection) new URL(
					wap != null ? wap[0] : url).openConnection();
			if (wap != null) {
				conn.setRequestProperty("X-Online-Host", wap[1]);
			}
			conn.setConnectTimeout(timeoutMillis);
			conn.setReadTimeout(timeoutMillis);
			byte[] data = readAll(conn.getInputStream());
			conn.disconnect();
			if (cache) {
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			}
			return data;
		} catch (Exception e) {
			AdLog.warn("solreTix", "Could not load ad image " + url + ": " + e);
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	/** 把输入流全部写到输出流，然后关闭两者 */
	static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		// Copies in 4096-byte chunks until end of stream, then closes both streams, so callers
		// must not use them afterwards.
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();
	}
}
