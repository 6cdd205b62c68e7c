/*
 * Static helpers that wrap, create or log exceptions; the private constructor prevents instances.
 */
package net.ot24.et.utils;

import android.util.Log;

public final class Exceptions {
	private Exceptions() {
	}
	
	/**
	 * 抛但不处理
	 */
	public static Exception rethrow(Exception e) {
		// Returns the argument unchanged so that a caller can write throw Exceptions.rethrow(e).
		return e;
	}
	
	public static RuntimeException toRuntime(Exception cause) {
		// Always throws. The RuntimeException return type lets callers write throw
		// Exceptions.toRuntime(e), which the compiler accepts as a terminating statement.
		throw new RuntimeException(cause);
	}
	
	public static RuntimeException toRuntime(String info,Exception cause) {
		throw new RuntimeException(info,cause);
	}
	
	public static Exception create(String info) {
		return new Exception(info);
	}
	/**
	 * 抛后被忽略
	 */
	public static void ignore(Exception ex) {
		// Logs the exception, then each stack frame on its own error-level line under the
		// "Exceptions" tag.
		Log.e("Exceptions", "被忽略的错误：" + ex);
		StackTraceElement[] steArr = ex.getStackTrace();
		if (steArr != null) {
			for (StackTraceElement se : steArr)
				Log.e("Exceptions", "\tat " + se);
		}
	}
}
