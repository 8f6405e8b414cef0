/*
 * Handles the result of a shortcut login on the splash screen and tells the splash handler, one
 * second later, where to go next. A LoginAck2 with code 0 stores the user id on the application,
 * reports the login and sends message 2. Any other code, or a failure, sends message 1, which
 * SplashHandler turns into opening the login screen.
 */
package com.yy.android.oralpractice.ui.activity;

import com.yy.android.educommon.crash.DebugLogger;
import com.yy.android.oralpractice.OralApp;
import com.yy.android.oralpractice.util.HiidoReporter;
import com.yy.android.oralpractice.util.UserPrefs;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.entity.LoginAck2;

class ShortcutLoginCallback implements OnResultListener {

    final SplashActivity activity;
    final SplashHandler handler;

    ShortcutLoginCallback(SplashActivity activity, SplashHandler handler){
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onResult(IUdbResult data) {
        // A null result, or a result of another type, sends nothing, so the splash screen gets no
        // message from this callback.
        if (data != null && data instanceof LoginAck2) {
            LoginAck2 loginAck2 = (LoginAck2) data;
            switch (loginAck2.resCode) {
                case 0:
                    ((OralApp) activity.getApplication()).setUserId(loginAck2.yyuid);
                    HiidoReporter.reportLogin(loginAck2.yyuid,UserPrefs.getPhone(activity.getApplicationContext()));
                    // Message 2 makes SplashHandler choose the next screen from the saved upload
                    // flags.
                    handler.sendEmptyMessageDelayed(2, 1000);
                    break;
                default:
                    handler.sendEmptyMessageDelayed(1, 1000);
                    DebugLogger.info(this,"ShortcutLogin rescode: %d reason: %s ", loginAck2.resCode, loginAck2.getResCodeInfo());
                    break;
            }
        }
    }

    @Override
    public void onFail(String reason) {
        DebugLogger.info(this,"ShortcutLogin onFail: %s ", reason);
        handler.sendEmptyMessageDelayed(1, 1000);
    }
}
