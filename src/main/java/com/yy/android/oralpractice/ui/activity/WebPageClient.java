/*
 * WebViewClient for the pull-to-refresh web screen that passes URL overrides and load errors to
 * the activity.
 */
package com.yy.android.oralpractice.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {

    final PullToRefreshWebViewActivity activity;

    WebPageClient(PullToRefreshWebViewActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return activity.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The default error handling runs first, then the activity's own.
        activity.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Every finished page ends the pull-to-refresh indicator, whether or not a refresh was in
        // progress.
        activity.refreshWebView.onRefreshComplete();
    }
}
