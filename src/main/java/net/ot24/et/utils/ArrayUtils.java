/*
 * Null-or-empty check for byte arrays.
 */
package net.ot24.et.utils;

public class ArrayUtils {

	public static boolean isEmpty(byte[] array) {
		// Null counts as empty, so callers need no separate null check.
		return array == null || array.length == 0;
	}

	private ArrayUtils() {
	}
}
