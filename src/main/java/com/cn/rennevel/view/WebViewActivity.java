/*
 * Hosts a WebView that loads a fixed HTTPS page with JavaScript enabled. A WebViewHolder bound to
 * this activity is exposed to page scripts as local_obj, and WebViewPageClient receives the page
 * navigation callbacks.
 */
package com.cn.rennevel.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cn.rennevel.MyApplication;
import com.cn.rennevel.R;

public class WebViewActivity extends Activity {

	private WebView webView;
	
	@Override
	protected void onStart() {
		super.onStart();
		MyApplication.getInstance().addActivity(WebViewActivity.this);
	}
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.result);
        this.webView = (WebView)this.findViewById(R.id.WebView01);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The interface and client are set before loadUrl, so the first page load already sees
        // local_obj and the custom client.
        this.webView.addJavascriptInterface(new WebViewHolder(WebViewActivity.this), "local_obj");
        webView.setWebViewClient(new WebViewPageClient(WebViewActivity.this));
        webView.loadUrl("https://www.portal.example/temp/static/app.html");
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	this.finish();
    }
}
