package net.ot24.common;

import net.ot24.et.utils.Strings;

/**
 * Checks of phone numbers and other texts the SDK is handed.
 */
public final class PhoneUtils {

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String s) {
		return Strings.isEmpty(s);
	}

	/**
	 * True for a text that holds more than blanks.
	 */
	public static boolean isValid(String s) {
		return net.ot24.util.PhoneUtils.isValid(s);
	}

	private PhoneUtils() {
	}
}
