package net.ot24.common;

import net.ot24.et.utils.Base64;

/**
 * Base64 decoding over an alphabet the caller gives: 64 distinct characters for the values 0 to 63,
 * with '=' as padding.
 */
public class CustomBase64 {

	private final String alphabet;

	public CustomBase64(String alphabet) {
		if (alphabet.length() != 64) {
			throw new IllegalArgumentException("alphabet must have 64 characters");
		}
		for (int i = 0; i < 64; i++) {
			char c = alphabet.charAt(i);
			if (c >= 128 || c == '=' || alphabet.indexOf(c) != i) {
				throw new IllegalArgumentException("alphabet must hold 64 distinct ASCII characters other than '='");
			}
		}
		this.alphabet = alphabet;
	}

	/**
	 * Characters outside the alphabet (line breaks, blanks) are skipped; decoding stops at the
	 * padding.
	 */
	public byte[] decode(char[] data) {
		byte[] bytes = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			bytes[i] = data[i] < 128 ? (byte) data[i] : (byte) ' ';
		}
		return Base64.decodeFromByte(alphabet, bytes);
	}
}
