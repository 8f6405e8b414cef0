/*
 * Chrome client that forwards each received page title to the activity's onPageStarted, passing
 * the title as that method's second argument.
 */
package com.yy.android.oralpractice.ui.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebTitleChromeClient extends WebChromeClient {

    final PullToRefreshWebViewActivity activity;

    WebTitleChromeClient(PullToRefreshWebViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.onPageStarted(view, title);
    }
}
