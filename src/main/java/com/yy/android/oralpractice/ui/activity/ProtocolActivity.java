/*
 * Shows the license agreement in a WebActivity: onCreate sets up the title bar with a back button
 * and then loads the agreement page. The URL comes from the manifest's agreement_url meta-data,
 * with a built-in address as the fallback. A progress dialog is shown while loading, and the page
 * gets an AgreementWebClient built with this activity. onDestroy dismisses that dialog if it is
 * still showing, so it is not left attached to a destroyed activity.
 */
package com.yy.android.oralpractice.ui.activity;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.yy.android.educommon.app.WebActivity;
import com.yy.android.educommon.crash.DebugLogger;
import com.yy.android.educommon.widget.TitleBar;
import com.yy.android.oralpractice.R;

/**
 * 用户协议界面
 */
public class ProtocolActivity extends WebActivity {
	ProgressDialog progressDialog;
	private TitleBar titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		titleBar=(TitleBar)findViewById(R.id.protocolactivity_titlebar);
		titleBar.setTitle("许可协议");
		titleBar.setLeftTextBackground(R.drawable.btn_back_selector);
		titleBar.setOnLeftClickListener(new ProtocolTitleListener(this));
		loadAgreement();
	}

	@Override
	protected boolean shouldOverrideUrl(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
	
	private void loadAgreement(){
		String protocolUrl;
		try {
			protocolUrl = "http://203.0.113.10:8888/interface/v1.0/system/agreement.php?appId=oralpractice";
			// If the manifest has no meta-data block, metaData is null and the resulting exception
			// skips the dialog and the load entirely.
			protocolUrl = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("agreement_url", protocolUrl);
			DebugLogger.log(this, protocolUrl);

			progressDialog = ProgressDialog.show(this, null, "正在加载协议，请稍等…");
			WebView webView = getWebView();
			webView.setWebViewClient(new AgreementWebClient(this));
			webView.loadUrl(protocolUrl);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    }
    @Override
    protected void onDestroy() {
    	if (progressDialog != null && progressDialog.isShowing()) {
    		progressDialog.dismiss();
    	}
    	super.onDestroy();
    }
 
}
