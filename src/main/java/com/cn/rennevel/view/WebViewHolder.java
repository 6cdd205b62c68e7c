/*
 * Holds a reference to a WebViewActivity and has no behavior of its own.
 */
package com.cn.rennevel.view;

final class WebViewHolder {
	
	final WebViewActivity activity;
	
	WebViewHolder(WebViewActivity activity) {
		this.activity = activity;
	}
}
