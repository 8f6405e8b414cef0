package com.yy.android.oralpractice.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Closes the agreement's progress dialog once the page finishes, and keeps URL overrides with the
 * activity.
 */
class AgreementWebClient extends WebViewClient {

    final ProtocolActivity activity;

    AgreementWebClient(ProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return activity.shouldOverrideUrl(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
