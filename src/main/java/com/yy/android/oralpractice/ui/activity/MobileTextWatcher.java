package com.yy.android.oralpractice.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables "get code" while the phone input holds any text. Validity is checked on click.
 */
class MobileTextWatcher implements TextWatcher {

    final LoginActivity activity;

    MobileTextWatcher(LoginActivity activity) {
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
        activity.codeButton.setEnabled(!TextUtils.isEmpty(s));
    }
}
