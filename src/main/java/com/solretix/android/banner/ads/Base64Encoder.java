/*
 * Encodes bytes to standard Base64 with "=" padding, adding a space after every fifteen
 * four-character groups. The main loop takes three bytes at a time; the tail handles one or two
 * leftover bytes, and empty input gives an empty string.
 */
package com.solretix.android.banner.ads;

public class Base64Encoder {
	private static final char[] BASE64_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	public static String encode(byte[] data) {
		int len = data.length;
		StringBuffer stringBuffer = new StringBuffer(data.length * 3 / 2);
		int limit = len - 3;
		int lineBreaker = 0;
		int i = 0;
		while (i <= limit) {
			int d = (data[(i++)] & 0xFF) << 16
					| (data[(i++)] & 0xFF) << 8 | data[(i++)]
					& 0xFF;
			stringBuffer.append(BASE64_ALPHABET[(d >> 18 & 0x3F)]);
			stringBuffer.append(BASE64_ALPHABET[(d >> 12 & 0x3F)]);
			stringBuffer.append(BASE64_ALPHABET[(d >> 6 & 0x3F)]);
			stringBuffer.append(BASE64_ALPHABET[(d & 0x3F)]);
			// lineBreaker runs 0 to 14, so the space follows the 15th group, every 60 characters.
			if (lineBreaker++ >= 14) {
				stringBuffer.append(" ");
				lineBreaker = 0;
			}
		}

		// For 5 bytes the loop runs once (limit 2), leaving i at 3 = len-2: three characters plus
		// one "=", 8 in all.
		if (i == len - 2) {
			int d = (data[(i++)] & 0xFF) << 16
					| (data[(i++)] & 0xFF) << 8;
			stringBuffer.append(BASE64_ALPHABET[(d >> 18 & 0x3F)]);
			stringBuffer.append(BASE64_ALPHABET[(d >> 12 & 0x3F)]);
			stringBuffer.append(BASE64_ALPHABET[(d >> 6 & 0x3F)]);
			stringBuffer.append("=");
		} else if (i == len - 1) {
			int d = (data[i] & 0xFF) << 16;
			stringBuffer.append(BASE64_ALPHABET[(d >> 18 & 0x3F)]);
			stringBuffer.append(BASE64_ALPHABET[(d >> 12 & 0x3F)]);
			stringBuffer.append("==");
		}

		return stringBuffer.toString();
	}
}
