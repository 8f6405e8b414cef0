/*
 * Base activity for screens whose layout holds a pull-to-refresh web view with id pull_web_view.
 * Once a subclass calls setContentView, onContentChanged finds that view, wires refresh, page and
 * chrome callbacks to helper classes built with this activity, and configures zoom and JavaScript.
 * The protected hooks do nothing or return false here; OralWebViewActivity overrides
 * shouldOverrideUrlLoading. onDestroy detaches and destroys the web view, after which getWebView
 * returns null.
 */
package com.yy.android.oralpractice.ui.activity;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.yy.android.oralpractice.R;

/**
 * 查看详情webview的容器（公用的下拉刷新网页）
 *
 */
public class PullToRefreshWebViewActivity extends BaseActivity {
    private WebView webView;
    PullToRefreshWebView refreshWebView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        refreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_web_view);
        if (refreshWebView == null) {
            // Fails fast at layout time, since every later step needs this view.
            throw new RuntimeException("Your content must have a PullToRefreshWebView whose id attribute is " + "'R.id.pull_web_view'");
        }
        refreshWebView.setMode(Mode.PULL_FROM_START);
        refreshWebView.setOnRefreshListener(new WebRefreshListener(this));
        webView = refreshWebView.getRefreshableView();

        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebTitleChromeClient(this));

        if (Build.VERSION.SDK_INT >= 19) {  // KITKAT == 19, 即小于19的版本将不支持chrome远程调试
            // Remote debugging of web contents is switched on only for debuggable builds.
            boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            if (debug) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        WebSettings settings = webView.getSettings();
        // 启用支持javascript
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT > 10) {
            // Keeps pinch zoom but hides the on-screen zoom buttons; this call needs API 11, hence
            // the version check.
            settings.setDisplayZoomControls(false);
        }
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    protected WebView getWebView() {
        return webView;
    }

    /**
     * 下拉刷新网页
     */
    protected void onWebRefresh() {
    }

    /**
     * 页面开始加载时回调
     */
    protected void onPageStarted(final WebView view, final String url) {

    }

    protected void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }

    protected boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        return false;
    }
}
