/*
 * A pull down reloads the current web page and then notifies the activity; a pull up does nothing.
 */
package com.yy.android.oralpractice.ui.activity;

import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class WebRefreshListener implements PullToRefreshBase.OnRefreshListener2<WebView> {
    final PullToRefreshWebViewActivity activity;

    WebRefreshListener(PullToRefreshWebViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
        // The reload is issued before onWebRefresh, and WebPageClient ends the refresh indicator
        // when the page finishes loading.
        refreshView.getRefreshableView().reload();
        activity.onWebRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

    }
}
