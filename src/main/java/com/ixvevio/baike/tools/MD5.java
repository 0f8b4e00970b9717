/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 hex digits; getMD5 upper-cases the lowMD5 result.
 */
package com.ixvevio.baike.tools;

import java.security.MessageDigest;

// MD5摘要：getMD5 返回大写十六进制，lowMD5 返回小写十六进制
public class MD5 {
	public static String getMD5(String text) {
		return lowMD5(text).toUpperCase();
	}

	public static String lowMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure, including a null text, gives an empty string, so getMD5 then returns an
			// empty string too.
			return "";
		}
	}
}
