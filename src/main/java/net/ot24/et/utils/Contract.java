package net.ot24.et.utils;

/**
 * Checks of a method's terms: require for what the caller must give, ensure for what the method
 * must produce.
 */
public class Contract {

	public static void require(boolean condition, String message) {
		if (!condition) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void ensure(boolean condition, String message) {
		if (!condition) {
			throw new IllegalStateException(message);
		}
	}

	private Contract() {
	}
}
