/*
 * Holds a single process-wide counter in a static field, starting at zero.
 */
package com.cn.rennevel.view.state;

public class  SessionState {

	public static int count;
}
