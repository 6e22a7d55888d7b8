/*
 * Decides whether a URL must go through a carrier WAP proxy and, if so, rewrites the URL to point
 * at the proxy while also returning the original host.
 */
package com.solretix.android.banner.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络代理处理类
 */
public class ProxyHelper {

	public static String[] resolveProxy(Context context, String url) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		String hostPort = null;
		try {
			NetworkInfo networkInfo = conn.getActiveNetworkInfo();
			// Wi-Fi, unrecognised APN names and any exception, such as having no active network,
			// all end in null, which means connect directly.
			if ("wifi".equals(networkInfo.getTypeName().toLowerCase())) {
				hostPort = null;
			} else {
				String extraInfo = networkInfo.getExtraInfo();
				extraInfo = extraInfo.toLowerCase();
				// Two APN names share one proxy and a third has its own.
				if ("cmwap".equalsIgnoreCase(extraInfo)
						|| "uniwap".equalsIgnoreCase(extraInfo)) {
					hostPort = "10.0.0.172:80";
					return buildProxyUrl(url, hostPort);
				} else if ("ctwap".equalsIgnoreCase(extraInfo)) {
					hostPort = "10.0.0.200:80";
					return buildProxyUrl(url, hostPort);
				} else {
					hostPort = null;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static String[] buildProxyUrl(String url, String hostPort) {
		int protocalpos = url.indexOf("//");
		int startpos = protocalpos + 2;
		int endpos = url.indexOf('/', startpos);
		if (endpos != -1) {
			String reurl = url.substring(0, startpos) + hostPort
					+ url.substring(endpos);
			String host = url.substring(startpos, endpos);
			return new String[] { reurl, host };
		}
		return null;
	}
}
