/*
 * Starts loginWithSms on every editor action, whatever the actionId or key event.
 */
package com.yy.android.oralpractice.ui.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {

    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.loginWithSms();
        // Returning false leaves the action unconsumed, so the TextView's own default handling
        // still runs.
        return false;
    }
}
