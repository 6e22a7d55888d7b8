/*
 * Each kind of report carries the number sent as submitType: SHOW is 1 and CLICK is 2.
 */
package com.solretix.android.banner.push;

/**
 * 提交给服务器的统计类型：展示、点击
 */
public enum SubmitType {
	SHOW(1), CLICK(2);

	private final int code;

	SubmitType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
