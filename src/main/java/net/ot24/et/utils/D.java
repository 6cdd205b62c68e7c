package net.ot24.et.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import net.ot24.et.AppComponents;
import net.ot24.et.AppConfig;

/**
 * Debug output: log lines, toasts, and stack text.
 */
public class D {

	private static final String TAG = "et";

	/**
	 * Logs the values joined by spaces.
	 */
	public static void i(Object... values) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				text.append(' ');
			}
			text.append(values[i]);
		}
		Log.i(TAG, text.toString());
	}

	public static void e(String message) {
		Log.e(TAG, message);
	}

	/**
	 * Shows a short toast.
	 */
	public static void t(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows a short toast on the debug channel only.
	 */
	public static void td(Context context, String message) {
		if (AppComponents.getDebugChannel().equals(AppConfig.channel)) {
			t(context, message);
		}
	}

	/**
	 * The name of a method on the calling stack: 1 is the caller of m, 2 its caller, and so on.
	 */
	public static String m(int depth) {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		return depth < stack.length ? stack[depth].getMethodName() : "";
	}

	/**
	 * The elements one to a line.
	 */
	public static String getStackTraceElements(StackTraceElement[] elements) {
		StringBuilder text = new StringBuilder();
		for (StackTraceElement element : elements) {
			text.append("\tat ").append(element).append('\n');
		}
		return text.toString();
	}

	private D() {
	}
}
