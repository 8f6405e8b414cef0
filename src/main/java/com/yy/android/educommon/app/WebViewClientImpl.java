/*
 * WebView client that hands URL-loading decisions and page-load errors to its owning WebActivity.
 */
package com.yy.android.educommon.app;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewClientImpl extends WebViewClient {

	final WebActivity activity;

	WebViewClientImpl(WebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true leaves the URL to the activity's shouldOverrideUrl hook.
		return activity.shouldOverrideUrl(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The default WebViewClient handling runs first; then the activity's onPageError hook gets
		// the same arguments.
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.onPageError(view, errorCode, description, failingUrl);
	}
}
