/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding and returns the ciphertext as Base64;
 * buildKey first forces the caller's key to exactly eight characters.
 */
package com.solretix.android.banner.ads;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 广告DES加密类
 * key 确保为8个字节
 */
public class AdCrypto {

	/**
	 * Fixed IV used by every encrypt call, so equal plaintexts under the same key give equal
	 * output.
	 */
	private static byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * Truncates longer keys and pads shorter ones with '*': "abc" becomes "abc*****", "abcdefghij"
	 * becomes "abcdefgh", and null or empty gives null.
	 */
	public static String buildKey(String key) {
		String mkey = null;
		if(com.solretix.android.banner.util.StringUtil.isNotEmpty(key))
		{
			int len = key.length();
			if(len > 8)
			{
				mkey = key.substring(0, 8);
			}else
			{
				int patch = 8 - len;
				StringBuilder stringBuilder = new StringBuilder(key);
				for (int i = 0; i < patch; i++) {
					stringBuilder.append("*");
				}
				mkey = stringBuilder.toString();
			}
		}
		return mkey;
	}

	/**
	 * Returns "" when the key is empty or any step throws; the plaintext bytes come from the
	 * platform default charset.
	 */
	public static String encrypt(String sourceStr, String key) {
		String encryptMess = "";
		
		if(com.solretix.android.banner.util.StringUtil.isNotEmpty(key))
		{
			key = buildKey(key);
			IvParameterSpec ivParam = new IvParameterSpec(iv);
			SecretKeySpec secret = new SecretKeySpec(key.getBytes(), "DES");
			try {
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, secret, ivParam);
				byte[] cipherbyte = cipher.doFinal(sourceStr.getBytes());
				encryptMess = Base64Encoder.encode(cipherbyte);
			} catch (Exception e) {  
			}
		}
		
		return encryptMess;
	}
}
