/*
 * Mirrors each edit of the nickname input into the activity's nickname field.
 */
package com.yy.android.oralpractice.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 昵称输入监听，保存去掉首尾空格的昵称
 */
class NicknameTextWatcher implements TextWatcher {

	final LoginInfoActivity activity;

	NicknameTextWatcher(LoginInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// trim() cuts characters up to the space code from both ends, so "  Tom " is stored as
		// "Tom" and an input of only spaces as "", never null.
		activity.nickname = s.toString().trim();
	}
}
