/*
 * Once its content view is set, finds the WebView with ViewIds.web_view, attaches clients built
 * from this activity, enables zoom and JavaScript, and destroys the view in onDestroy. Subclasses
 * override the three hooks to react to page titles, errors and URLs.
 */
package com.yy.android.educommon.app;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.yy.android.educommon.ViewIds;
import com.yy.android.educommon.crash.DebugLogger;

/**
 * 内嵌的WebActivity
 */
public class WebActivity extends BaseFragmentActivity {

	private WebView webView;

	protected void onPageTitleChanged(WebView webView, String title) {

	}

	protected void onPageError(WebView webView, int errorCode,
			String description, String failingUrl) {
	}

	protected boolean shouldOverrideUrl(WebView webView, String url) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Null until setContentView triggers onContentChanged, and null again after onDestroy.
	 */
	public WebView getWebView() {
		return webView;
	}

	// just support one WebView
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		webView = (WebView) findViewById(ViewIds.web_view);
		if (webView == null) {
			throw new RuntimeException(
					"Your content must have a WebView whose id attribute is 'R.id.web_view'");
		}
		webView.setWebViewClient(new WebViewClientImpl(this));
		webView.setWebChromeClient(new WebChromeClientImpl(this));
		// setWebContentsDebuggingEnabled exists from API 19, and it is turned on only for
		// debuggable builds.
		if (Build.VERSION.SDK_INT >= 19) {
            boolean debug = (getApplicationInfo().flags &
                    ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            if (debug) {
				DebugLogger.log(this, "Debug webview");
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

		WebSettings webSettings = webView.getSettings();
		// 支持缩放
		webSettings.setSupportZoom(true);
		// 设置内置的缩放控件,否则无法放大缩小
		webSettings.setBuiltInZoomControls(true);
		// setDisplayZoomControls exists from API 11; zoom stays on while the on-screen buttons are
		// hidden.
		if (Build.VERSION.SDK_INT > 10) {
			// 隐藏缩放控件
			webSettings.setDisplayZoomControls(false);
		}
		webSettings.setJavaScriptEnabled(true);
		// Uses the page's viewport width and starts zoomed out, so the whole page fits the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// The view is detached from its parent before destroy(), then set to null so
			// getWebView no longer returns it.
			ViewGroup parent = (ViewGroup) webView.getParent();
			parent.removeView(webView);
			webView.removeAllViews();
			webView.clearCache(true);
			webView.destroy();
			webView = null;
		}
	}
}
