package com.solretix.android.banner.ads;

public class Base64Encoder {
	private static final char[] BASE64_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	public static String encode(byte[] charArray) {
		int len = charArray.length;
		StringBuffer stringBuffer = new StringBuffer(charArray.length * 3 / 2);
		int limit = len - 3;
		int lineBreaker = 0;
		int i = 0;
		while (i <= limit) {
			int d = (charArray[(i++)] & 0xFF) << 16
					| (charArray[(i++)] & 0xFF) << 8 | charArray[(i++)]
					& 0xFF;
			stringBuffer.append(BASE64_ALPHABET[(d >> 18 & 0x3F)]);
			stringBuffer.append(BASE64_ALPHABET[(d >> 12 & 0x3F)]);
			stringBuffer.append(BASE64_ALPHABET[(d >> 6 & 0x3F)]);
			stringBuffer.append(BASE64_ALPHABET[(d & 0x3F)]);
			if (lineBreaker++ >= 14) {
				stringBuffer.append(" ");
				lineBreaker = 0;
			}
		}

		if (i == 0 + len - 2) {
			int d = (charArray[(i++)] & 0xFF) << 16
					| (charArray[(i++)] & 0xFF) << 8;
			stringBuffer.append(BASE64_ALPHABET[(d >> 18 & 0x3F)]);
			stringBuffer.append(BASE64_ALPHABET[(d >> 12 & 0x3F)]);
			stringBuffer.append(BASE64_ALPHABET[(d >> 6 & 0x3F)]);
			stringBuffer.append("=");
		} else if (i == len + 0 - 1) {
			int d = (charArray[i] & 0xFF) << 16;
			stringBuffer.append(BASE64_ALPHABET[(d >> 18 & 0x3F)]);
			stringBuffer.append(BASE64_ALPHABET[(d >> 12 & 0x3F)]);
			stringBuffer.append("==");
		}

		return stringBuffer.toString();
	}
}
