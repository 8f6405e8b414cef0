/*
 * Base class for web pages that talk to the app through a JavaScript bridge registered under the
 * name "op". Messages handed to onJsMessage are unpacked as TitleBarMessage and passed to
 * onResultReceived, an empty hook that subclasses override to update the title bar and the
 * canGoBack and url fields. onKeyDown then uses those two fields to decide what the hardware back
 * key does. Links are always loaded inside the same web view.
 */
package com.yy.android.oralpractice.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.yy.android.educommon.app.ActivityHandler;
import com.yy.android.educommon.widget.TitleBar;
import com.yy.android.oralpractice.R;

/**
 * 类功能说明：口语外链的webview
 */
public class OralWebViewActivity extends PullToRefreshWebViewActivity {
    protected ActivityHandler handler;
    protected String url;
    protected boolean canGoBack;
    private TitleBar titleBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new ActivityHandler(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // Registered here rather than in onCreate because the web view only exists once the
        // superclass's onContentChanged has run after setContentView.
        getWebView().addJavascriptInterface(new WebViewJsBridge(this), "op");
    }

    @Override
    protected void onJsMessage(final FragmentActivity activity, final Message msg) {
        super.onJsMessage(activity, msg);

        OralWebViewActivity oralWebViewActivity = (OralWebViewActivity) activity;
        // Assumes every message's obj is a TitleBarMessage; any other type would throw
        // ClassCastException.
        TitleBarMessage titleBarMessage = (TitleBarMessage) msg.obj;  // 获取title message
        oralWebViewActivity.onResultReceived(titleBarMessage.showMenu, titleBarMessage.title,
                titleBarMessage.backUrl, titleBarMessage.newMessage, titleBarMessage.pageName);
    }

    protected TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * 显示按钮标指
     */
    protected void onResultReceived(final int showMenu, final String title, final String backUrl,
            final int newMessageCount, final String pageName) {
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack) {
            if (TextUtils.isEmpty(url)) {
                getWebView().goBack();
            } else {
                getWebView().loadUrl(url);
            }
            // Consuming the key stops the activity from closing while the page can still go back.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        view.loadUrl(url);
        return true;
    }
}
