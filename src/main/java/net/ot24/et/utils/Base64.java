package net.ot24.et.utils;

/**
 * Base64 over the alphabet a table gives: its first 64 characters, which must differ from each
 * other and from the padding '='. A table that does not give such an alphabet falls back to the
 * standard one (RFC 4648).
 */
public class Base64 {

	private static final String STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	private static final char PAD = '=';

	private static String alphabet(String table) {
		if (table == null || table.length() < 64) {
			return STANDARD;
		}
		String alphabet = table.substring(0, 64);
		for (int i = 0; i < 64; i++) {
			char c = alphabet.charAt(i);
			if (c == PAD || c > 0x7f || alphabet.indexOf(c) != i) {
				return STANDARD;
			}
		}
		return alphabet;
	}

	public static byte[] encodeToByte(String table, byte[] data) {
		String alphabet = alphabet(table);
		byte[] out = new byte[(data.length + 2) / 3 * 4];
		int o = 0;
		for (int i = 0; i < data.length; i += 3) {
			int n = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) {
				n |= (data[i + 1] & 0xff) << 8;
			}
			if (i + 2 < data.length) {
				n |= data[i + 2] & 0xff;
			}
			out[o++] = (byte) alphabet.charAt((n >> 18) & 0x3f);
			out[o++] = (byte) alphabet.charAt((n >> 12) & 0x3f);
			out[o++] = (byte) (i + 1 < data.length ? alphabet.charAt((n >> 6) & 0x3f) : PAD);
			out[o++] = (byte) (i + 2 < data.length ? alphabet.charAt(n & 0x3f) : PAD);
		}
		return out;
	}

	/**
	 * Skips characters outside the alphabet (line breaks, blanks) and stops at the padding.
	 */
	public static byte[] decodeFromByte(String table, byte[] data) {
		String alphabet = alphabet(table);
		int[] values = new int[128];
		java.util.Arrays.fill(values, -1);
		for (int i = 0; i < 64; i++) {
			values[alphabet.charAt(i)] = i;
		}
		byte[] out = new byte[data.length * 3 / 4];
		int o = 0;
		int bits = 0;
		int count = 0;
		for (byte b : data) {
			if (b == PAD) {
				break;
			}
			int v = b >= 0 ? values[b] : -1;
			if (v < 0) {
				continue;
			}
			bits = ((bits << 6) | v) & 0xffffff;
			count += 6;
			if (count >= 8) {
				count -= 8;
				out[o++] = (byte) (bits >> count);
			}
		}
		byte[] result = new byte[o];
		System.arraycopy(out, 0, result, 0, o);
		return result;
	}

	private Base64() {
	}
}
