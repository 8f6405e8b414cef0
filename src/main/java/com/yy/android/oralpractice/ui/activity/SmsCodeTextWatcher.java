package com.yy.android.oralpractice.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables "login" while the code input holds any text. The length is checked on click.
 */
class SmsCodeTextWatcher implements TextWatcher {

    final LoginActivity activity;

    SmsCodeTextWatcher(LoginActivity activity) {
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
        activity.loginButton.setEnabled(!TextUtils.isEmpty(s));
    }
}
