/*
 * Hex MD5 digest of a byte array, which Runtimes.getHash uses for the device hash.
 */
package net.ot24.et.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * The MD5 digest as 32 lower-case hex digits.
	 */
	public static String getMD5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each byte gives two digits, high nibble first, and the 0xf mask drops the sign,
				// so byte -85 (0xAB) gives "ab" and 5 gives "05".
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must provide MD5, so its absence is reported as an unexpected state.
			throw new IllegalStateException(e);
		}
	}

	private MD5() {
	}
}
