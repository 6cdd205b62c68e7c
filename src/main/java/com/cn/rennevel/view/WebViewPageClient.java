package com.cn.rennevel.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links the page opens inside the activity's WebView instead of handing them to a browser.
 */
class WebViewPageClient extends WebViewClient {

	final WebViewActivity activity;

	WebViewPageClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
