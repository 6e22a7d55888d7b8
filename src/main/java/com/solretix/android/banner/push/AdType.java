/*
 * Ad formats, each with a numeric code; BANNER, with code 1, is the only value.
 */
package com.solretix.android.banner.push;

/**
 * 广告形式
 */
public enum AdType {
	BANNER(1);

	private final int code;

	AdType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
