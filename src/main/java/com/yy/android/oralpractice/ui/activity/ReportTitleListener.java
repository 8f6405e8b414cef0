/*
 * Title-bar left-button handler for the report screen that can step through web history or reload
 * a set url before it leaves.
 */
package com.yy.android.oralpractice.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.yy.android.educommon.widget.OnTitleBarLeftClickListener;
import com.yy.android.educommon.widget.TitleBar;

class ReportTitleListener implements OnTitleBarLeftClickListener{
    final ReportActivity activity;

    ReportTitleListener(ReportActivity activity){
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View view, TitleBar titleBar) {
        // With canGoBack false the screen closes at once, ignoring the web view's history.
        if (activity.canGoBack) {
            // When a url is set, the button reloads that url instead of stepping back, and the
            // activity is never finished on that path.
            if (TextUtils.isEmpty(activity.url)) {
                if (activity.getWebView().canGoBack()) {
                    activity.getWebView().goBack();
                } else {
                    activity.finish();
                }
            } else {
                activity.getWebView().loadUrl(activity.url);
            }

        } else {
            activity.finish();
        }
    }
}
