/*
 * Stand-in for Umeng's auto-update SDK (com.umeng.update.UmengUpdateAgent), which no public
 * registry serves. There is no update service behind it, so no newer version is ever found and
 * neither call shows anything.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/** Checks for a newer version quietly; with no update service there is none. */
	public static void update(Context context) {
	}

	/** Checks for a newer version on the user's request; with no update service there is none. */
	public static void forceUpdate(Context context) {
	}
}
