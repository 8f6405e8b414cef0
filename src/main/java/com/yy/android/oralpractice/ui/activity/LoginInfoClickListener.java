/*
 * Forwards clicks on the attached view to LoginInfoActivity.submit, so the submit logic stays in
 * the activity.
 */
package com.yy.android.oralpractice.ui.activity;

import android.view.View;

/**
 * 登陆信息填写界面的提交按钮
 */
class LoginInfoClickListener implements View.OnClickListener {

	final LoginInfoActivity activity;

	LoginInfoClickListener(LoginInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submit();
	}
}
