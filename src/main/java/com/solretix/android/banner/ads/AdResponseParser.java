/*
 * Turns a server response into an AdData by reading each known key of one JSON object. A missing
 * key becomes a null field, not an empty string, because optString is given null as its fallback.
 */
package com.solretix.android.banner.ads;

import android.content.Context;

import org.json.JSONObject;

/**
 * 解析服务器返回的广告：一个 JSON 对象，键为 AdData 的字段名
 */
class AdResponseParser {

	/** 不是 JSON 对象（或为 null）时返回 null */
	static AdData parseAdWithShowTime(String resp) {
		JSONObject json;
		try {
			// A JSON array, plain text or a null response throws here, and the method returns null
			// instead of an empty ad.
			json = new JSONObject(resp);
		} catch (Exception e) {
			return null;
		}
		AdData ad = new AdData();
		ad.setAdName(json.optString("adName", null));
		ad.setAdType(json.optString("adType", null));
		ad.setAdCode(json.optString("adCode", null));
		ad.setImageUrl(json.optString("imageUrl", null));
		ad.setBannerUrl(json.optString("bannerUrl", null));
		ad.setTitle(json.optString("title", null));
		ad.setExplainText(json.optString("explainText", null));
		ad.setClickUrl(json.optString("clickUrl", null));
		ad.setExtraInfo(json.optString("extraInfo", null));
		ad.setDisplayTime(json.optString("displayTime", null));
		ad.setShowUrl(json.optString("showUrl", null));
		ad.setTargetPackage(json.optString("targetPackage", null));
		ad.setLogoUrl(json.optString("logoUrl", null));
		ad.setAppPackage(json.optString("appPackage", null));
		ad.setVersion(json.optString("version", null));
		ad.setAim(json.optString("aim", null));
		return ad;
	}

	/** 自动下载查询的结果，解析不出时为 null */
	static AdData parseAd(Context context, String resp) {
		// The context is not used, so both entry points parse in exactly the same way.
		return parseAdWithShowTime(resp);
	}
}
