/*
 * Sends every click on the view it is attached to into LoginActivity.loginWithSms, whichever view
 * it is.
 */
package com.yy.android.oralpractice.ui.activity;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loginWithSms();
    }
}
