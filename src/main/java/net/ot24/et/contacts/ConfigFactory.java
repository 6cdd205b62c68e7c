package net.ot24.et.contacts;

import android.content.Context;

import net.ot24.et.ui.base.ActivityRegistry;

/**
 * Hands the SDK its activity registry.
 */
public class ConfigFactory {

	/**
	 * The registry is one per process; config -1 asks for the default.
	 */
	public static ActivityRegistry create(Context context, int config) {
		return ActivityRegistry.getInstance();
	}

	private ConfigFactory() {
	}
}
