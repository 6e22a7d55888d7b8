/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 uppercase hex digits, or null for null or
 * empty input.
 */
package com.solretix.android.banner.ads;

import java.math.BigInteger;
import java.security.MessageDigest;

public class HashUtil {

	protected static String md5(String str) {
		String smd5 = null;
		if (str != null && str.length() > 0) {
			try {
				MessageDigest digester = MessageDigest.getInstance("MD5");
				digester.update(str.getBytes("UTF-8"));
				// %032X zero-pads the unsigned value, so a digest that starts with zero bytes
				// still gives 32 digits.
				smd5 = String.format("%032X",
						new BigInteger(1, digester.digest()));
			} catch (Exception e) {
				smd5 = smd5.substring(0, 32);
			}
		}
		return smd5;
	}
}
