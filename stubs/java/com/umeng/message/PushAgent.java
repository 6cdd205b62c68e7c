/*
 * Stand-in for Umeng's push SDK entry point (com.umeng.message.PushAgent), which no public
 * registry serves. Only the members the app calls. There is no push channel behind it, so
 * enabling push and reporting a start have nothing to do, and nothing is delivered.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
	}

	public void onAppStart() {
	}
}
