/*
 * Countdown for the get-code button. Each tick shows the whole seconds left, and the finish
 * re-enables the button and restores its label. Nothing in this class disables the button.
 */
package com.yy.android.oralpractice.ui.activity;

import android.os.CountDownTimer;
import android.widget.Button;

import com.yy.android.oralpractice.R;

class SmsCountDownTimer extends CountDownTimer {
    final LoginActivity activity;
    final Button button;

    SmsCountDownTimer(LoginActivity activity, long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59999 ms left shows as "59s".
        button.setText(String.valueOf(millisUntilFinished / 1000) + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(activity.getString(R.string.get_sms_code));
    }
}
