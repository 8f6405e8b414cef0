/*
 * Opens ReportActivity from MainActivity's title-bar right button with request code 2, so the
 * report screen's result, including its newMessage extra, comes back to MainActivity.
 */
package com.yy.android.oralpractice.ui.activity;

import android.content.Intent;
import android.view.View;

import com.yy.android.educommon.widget.OnTitleBarRightClickListener;
import com.yy.android.educommon.widget.TitleBar;

/**
 * 报告按钮点击事件
 *
 */
class MainReportClickListener implements OnTitleBarRightClickListener {

	final MainActivity activity;

	MainReportClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onRightClick(View v, TitleBar titleBar) {
		Intent intent = new Intent(activity.getApplicationContext(),ReportActivity.class);
		activity.startActivityForResult(intent, 2);
	}
}
