package net.ot24.util;

/**
 * Builds the exception that callers throw for a failed native or device step.
 */
public final class Errors {

	private Errors() {
	}

	public static RuntimeException of(String message) {
		return new RuntimeException(message);
	}
}
