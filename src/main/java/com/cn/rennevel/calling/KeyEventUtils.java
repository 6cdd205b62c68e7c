/*
 * Starts a new thread for each key, so callers never wait for it.
 */
package com.cn.rennevel.calling;

public class KeyEventUtils {
	public static void sendKeyCode(int code) {
		new KeyEventThread(code).start();
	}
}
