/*
 * Hashes text to a lower-case hex MD5 string.
 */
package com.zenvora.dentist.helper;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 32 lower-case hex digits of the MD5 of the UTF-8 bytes.
	 */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255 so that %02x prints exactly two
				// digits: byte -1 gives "ff" and 10 gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// A null text fails in getBytes inside the try, so it surfaces here as a
			// RuntimeException wrapping the NullPointerException.
			throw new RuntimeException(e);
		}
	}
}
