package net.ot24.util;

import java.util.regex.Pattern;

/**
 * String checks shared by push, voip and sip.
 */
public final class PhoneUtils {

	/**
	 * Digits only, optionally led by "+", 3 to 20 digits long.
	 */
	private static final Pattern PHONE_NUMBER = Pattern.compile("\\+?\\d{3,20}");

	private PhoneUtils() {
	}

	/**
	 * True for a string that holds more than blanks.
	 */
	public static boolean isValid(String s) {
		return s != null && s.trim().length() > 0;
	}

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	/**
	 * Null-safe equality: two nulls are equal.
	 */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isPhoneNumber(String s) {
		return s != null && PHONE_NUMBER.matcher(s.trim()).matches();
	}
}
