/*
 * Passes every page title the WebView reports, after default handling, to the owning WebActivity's
 * onPageTitleChanged hook.
 */
package com.yy.android.educommon.app;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeClientImpl extends WebChromeClient {

	final WebActivity activity;
	
	WebChromeClientImpl(WebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		activity.onPageTitleChanged(view, title);
	}
}
