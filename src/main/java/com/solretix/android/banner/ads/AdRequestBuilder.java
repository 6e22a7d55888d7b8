/*
 * Builds the strings sent to the ad server. The publisher ID and the test flag come from
 * application meta-data in the manifest. Each form body starts with the same URL-encoded device
 * and app parameters, while download and install reports go as a JSON object instead.
 * applicationId and testMode are shared static state, set as side effects of readPublisherId and
 * checkTestMode.
 */
package com.solretix.android.banner.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 组合提交给服务器的数据
 */
class AdRequestBuilder {

	/**
	 * Set to the package name each time readPublisherId runs, which commonParams and
	 * buildJsonRequest both trigger, so it stays null until the first request is built.
	 */
	static String applicationId;
	private static boolean testMode = false;

	/** 读取 AndroidManifest.xml 中 application 下的 meta-data */
	private static String readMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// Any meta-data type is turned into text, so a numeric ID written in the manifest
			// still comes back as its string form.
			if (data != null && data.get(name) != null) {
				return data.get(name).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	/** 发布者ID，没有设置时为 null */
	static String readPublisherId(Context context) {
		applicationId = context.getPackageName();
		return readMetaData(context, "SOLRETIX_PID");
	}

	static void checkTestMode(Context context) {
		// Only the exact string true turns test mode on; a missing key gives null and leaves test
		// mode off.
		testMode = "true".equals(readMetaData(context, "SOLRETIX_TEST"));
	}

	static boolean isTestMode() {
		return testMode;
	}

	private static String encode(String value) {
		try {
			// A null value is sent as an empty parameter rather than as the text null.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** 设备和应用的公共参数 */
	private static String commonParams(Context context) {
		return "appId=" + encode(readPublisherId(context)) + "&imei="
				+ encode(AdUtils.getImei(context)) + "&imsi="
				+ encode(AdUtils.getImsi(context)) + "&pn="
				+ encode(context.getPackageName()) + "&version="
				+ AdSettings.sdkVersion + "&os_name=1";
	}

	/** 展示、点击统计：content 与 title 为统计的内容，submitType 为 SubmitType */
	static String buildRequestString(Context context, String content,
			String title, int submitType, int adType) {
		return commonParams(context) + "&submitType=" + submitType + "&adType="
				+ adType + "&content=" + encode(content) + "&title=" + encode(title);
	}

	/** 首次启动时提交的设备信息 */
	static String buildPostBody(Context context) {
		return commonParams(context) + "&moblieType=" + encode(Build.MODEL)
				+ "&osVersion=" + encode(Build.VERSION.RELEASE) + "&screen="
				+ AdUtils.getScreenSizeCode(context);
	}

	/** 下载、安装统计 */
	static String buildJsonRequest(Context context, String url, String action,
			String packageName, String state) {
		try {
			JSONObject json = new JSONObject();
			json.put("appId", readPublisherId(context));
			json.put("imei", AdUtils.getImei(context));
			json.put("url", url);
			json.put("action", action);
			json.put("pn", packageName);
			json.put("state", state);
			return json.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
