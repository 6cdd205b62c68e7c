/*
 * Ignores every result; HttpSender uses one shared instance as the default callback.
 */
package net.ot24.et.http;

final class NoopCallback implements ResultCallback {
	@Override
	public void onResult(boolean success, byte[] body) {

	}
}
