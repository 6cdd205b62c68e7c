/*
 * Receives the success flag and body that HttpSender.send produces, before send returns.
 */
package net.ot24.et.http;

public interface ResultCallback {
	public void onResult(boolean success, byte[] body);
}
