package net.ot24.common;

import java.io.ByteArrayOutputStream;

/**
 * Base64 decoding over an alphabet the caller gives: 64 distinct characters for the values 0 to 63,
 * with '=' as padding.
 */
public class CustomBase64 {

	private final int[] values = new int[128];

	public CustomBase64(String alphabet) {
		if (alphabet.length() != 64) {
			throw new IllegalArgumentException("alphabet must have 64 characters");
		}
		java.util.Arrays.fill(values, -1);
		for (int i = 0; i < 64; i++) {
			char c = alphabet.charAt(i);
			if (c >= 128 || c == '=' || values[c] != -1) {
				throw new IllegalArgumentException("alphabet must hold 64 distinct ASCII characters other than '='");
			}
			values[c] = i;
		}
	}

	/**
	 * Characters outside the alphabet (line breaks, blanks) are skipped; decoding stops at the
	 * padding.
	 */
	public byte[] decode(char[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 3 / 4);
		int bits = 0;
		int count = 0;
		for (char c : data) {
			if (c == '=') {
				break;
			}
			int v = c < 128 ? values[c] : -1;
			if (v < 0) {
				continue;
			}
			bits = ((bits << 6) | v) & 0xffffff;
			count += 6;
			if (count >= 8) {
				count -= 8;
				out.write(bits >> count);
			}
		}
		return out.toByteArray();
	}
}
