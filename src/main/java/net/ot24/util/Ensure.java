package net.ot24.util;

/**
 * Precondition checks that fail with an IllegalStateException carrying the given message.
 */
public final class Ensure {

	private Ensure() {
	}

	public static void check(boolean condition, String message) {
		if (!condition) {
			throw new IllegalStateException(message);
		}
	}
}
