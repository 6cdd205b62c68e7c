/*
 * Signals a 301 or 302 reply so tryExecute can follow the Location header.
 */
package net.ot24.et.http;

class RedirectException extends Exception {

	int statusCode = 0;

	public RedirectException(int code) {
		super("redirect:" + code);
		this.statusCode = code;
	}
}
