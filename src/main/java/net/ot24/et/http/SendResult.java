/*
 * Holds the outcome of HttpSender.send: the response bytes on success, the error message bytes on
 * failure.
 */
package net.ot24.et.http;

public class SendResult {
	public boolean success;
	public byte[] body;

	public SendResult(boolean success, byte[] body) {
		this.success = success;
		this.body = body;
	}
}
