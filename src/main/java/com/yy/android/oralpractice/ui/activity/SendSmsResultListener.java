/*
 * Callback for the SMS-code request that only logs. A SendSMS4LoginResAck result has its code and
 * reason logged, other result types are ignored, and a failure has its reason logged. Nothing is
 * shown to the user from here.
 */
package com.yy.android.oralpractice.ui.activity;

import com.yy.android.educommon.crash.DebugLogger;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.entity.SendSMS4LoginResAck;

class SendSmsResultListener implements OnResultListener {

    final LoginActivity activity;

    SendSmsResultListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(IUdbResult data) {
        if (data != null && data instanceof SendSMS4LoginResAck) {
            SendSMS4LoginResAck response = (SendSMS4LoginResAck) data;
            DebugLogger.log(this, "sendSMS4Login rescode: " + response.resCode + " reason: " + response.getResCodeInfo());
        }
    }

    @Override
    public void onFail(String reason) {
        DebugLogger.log(this, "sendSMS4Login onFail: %s ", reason);
    }
}
