/*
 * Holds the settings a RequestBuilder fills and an HttpSender reads, with defaults of three
 * retries and a no-op callback.
 */
package net.ot24.et.http;

import android.content.Context;

class RequestConfig {

	Context context = null;

	String host = "";
	String path = "";
	String postData = "";

	ResultCallback callback = HttpSender.defaultCallback;
	int maxRetries = 3;

	HttpSender attach(HttpSender sender) {
		sender.config = this;
		return sender;
	}

}
