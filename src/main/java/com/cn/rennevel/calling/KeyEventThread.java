/*
 * Sends one key press and release off the calling thread, because
 * Instrumentation.sendKeyDownUpSync blocks. Any exception is only logged.
 */
package com.cn.rennevel.calling;

import android.app.Instrumentation;
import android.util.Log;

class KeyEventThread extends Thread {
	private final int keyCode;

	KeyEventThread(int keyCode) {
		this.keyCode = keyCode;
	}

	@Override
	public void run() {
		try {
			Instrumentation inst = new Instrumentation();
			inst.sendKeyDownUpSync(keyCode);
		} catch (Exception e) {
			Log.e("Exception when sendKeyDownUpSync", e.toString());
		}
	}
}
