/*
 * Collects host, path, retry count and form parameters into a RequestConfig and attaches it to a
 * new HttpSender in build().
 */
package net.ot24.et.http;

import android.content.Context;

public class RequestBuilder {

	RequestConfig config = new RequestConfig();

	public RequestBuilder(Context context) {
		config.context = context;
	}

	/**
	 * Values below 1 are ignored, which keeps the default of 3.
	 */
	public RequestBuilder setRetryCount(int maxRetries) {
		if (maxRetries >= 1) {
			config.maxRetries = maxRetries;
		}
		return this;
	}

	public RequestBuilder setHost(String host) {
		config.host = host;
		return this;
	}

	/**
	 * Null or empty keys or values are skipped. Pairs are joined with & and appended as given, so
	 * a=1 then b=2 yields a=1&b=2.
	 */
	public RequestBuilder addParam(String key, String value) {
		if (key == null || key.length() <= 0 || value == null
				|| value.length() <= 0) {
			return this;
		}
		StringBuffer buffer = new StringBuffer(config.postData);

		if (buffer.length() > 0) {
			buffer.append("&");
		}
		buffer.append(key).append("=").append(value);

		config.postData = buffer.toString();

		return this;
	}

	public HttpSender build() {
		return config.attach(new HttpSender());
	}

	public RequestBuilder setPath(String path) {
		config.path = path;
		return this;
	}
}
