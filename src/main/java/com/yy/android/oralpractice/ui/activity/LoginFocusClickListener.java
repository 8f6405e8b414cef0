/*
 * On a click, requests an SMS code and then moves focus to the code input so the user can type the
 * code next.
 */
package com.yy.android.oralpractice.ui.activity;

import android.view.View;

class LoginFocusClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginFocusClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendSmsCode();
        activity.smsCodeInput.requestFocus();
    }
}
