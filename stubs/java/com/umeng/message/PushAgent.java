/*
 * Stand-in for Umeng's push SDK entry point (com.umeng.message.PushAgent), which no public
 * registry serves. Only the members the app calls. There is no push channel behind it: it records
 * whether push was enabled and whether the app reported a start, and delivers nothing.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	private boolean enabled;
	private boolean started;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
		enabled = true;
	}

	public void onAppStart() {
		started = true;
	}
}
