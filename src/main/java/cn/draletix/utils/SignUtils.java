/*
 * Hashes the bytes with MD5 and writes each of the 16 digest bytes as two lowercase hex digits,
 * giving a 32-character string.
 */
package cn.draletix.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtils {

	/**
	 * MD5 摘要, 小写十六进制
	 */
	public static String getMd5Digest(byte[] data) throws NoSuchAlgorithmException {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
