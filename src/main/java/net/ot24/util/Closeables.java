package net.ot24.util;

import java.io.Closeable;
import java.io.IOException;

public final class Closeables {

	private Closeables() {
	}

	/**
	 * Closes the stream if there is one; a failure to close is only printed.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
