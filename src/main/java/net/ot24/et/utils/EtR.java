package net.ot24.et.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package, so the SDK needs no R class of its own.
 * An unknown name gives 0.
 */
public class EtR {

	private static int getIdentifier(String name, String type) {
		Context context = Runtimes.getContext();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getStringId(String name) {
		return getIdentifier(name, "string");
	}

	public static int getId(String name) {
		return getIdentifier(name, "id");
	}

	public static int getLayoutId(String name) {
		return getIdentifier(name, "layout");
	}

	public static int getDrawableId(String name) {
		return getIdentifier(name, "drawable");
	}

	private EtR() {
	}
}
