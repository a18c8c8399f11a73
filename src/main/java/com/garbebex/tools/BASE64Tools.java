/*
 * Encodes bytes as single-line Base64 text and decodes Base64 text back to bytes, using
 * android.util.Base64.
 */
package com.garbebex.tools;

import android.util.Base64;

/**
 * 
 * 存储数据的BASE64编码
 * 
 */
public class BASE64Tools {

	public static String encryptBASE64(byte[] key) throws Exception {
		return Base64.encodeToString(key, Base64.NO_WRAP);
	}

	public static byte[] decryptBASE64(String key) throws Exception {
		return Base64.decode(key, Base64.DEFAULT);
	}

}
