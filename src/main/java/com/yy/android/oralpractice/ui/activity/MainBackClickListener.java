/*
 * Drives MainActivity's title-bar back button from two fields that the page sets. When canGoBack
 * is true, it goes back in the web view, or loads activity.url instead if that is non-empty;
 * otherwise it opens MyPersonCenterActivity for a result.
 */
package com.yy.android.oralpractice.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.yy.android.educommon.widget.OnTitleBarLeftClickListener;
import com.yy.android.educommon.widget.TitleBar;

/**
 * 主页面的返回按钮
 * 可返回时网页后退，否则进入个人中心
 */
class MainBackClickListener implements OnTitleBarLeftClickListener {

	final MainActivity activity;

	MainBackClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onLeftClick(View v, TitleBar titleBar) {
		if (activity.canGoBack) {
			if (TextUtils.isEmpty(activity.url)) {
				activity.getWebView().goBack();
			} else {
				activity.getWebView().loadUrl(activity.url);
			}
		} else {
			Intent intent = new Intent(activity, MyPersonCenterActivity.class);
			// Request code 1, distinct from the 2 that MainReportClickListener uses for
			// ReportActivity.
			activity.startActivityForResult(intent, 1);
		}


	}

}
