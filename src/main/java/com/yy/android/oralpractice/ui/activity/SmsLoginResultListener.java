/*
 * Handles the SMS login reply. On code 0 with loginData, it stores the user id in the app, reports
 * the login, and compares the stored phone with the number just entered. When they match, it saves
 * yyuid and phone and picks the next screen from the upload flags. Otherwise it shows a waiting
 * state and runs NickInfoTask with the new yyuid. Other codes and a missing loginData show a
 * failure toast, and onFail only logs.
 */
package com.yy.android.oralpractice.ui.activity;

import android.content.Intent;

import com.yy.android.educommon.crash.DebugLogger;
import com.yy.android.oralpractice.OralApp;
import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.util.HiidoReporter;
import com.yy.android.oralpractice.util.UserPrefs;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.entity.SMS2LoginResAck;

class SmsLoginResultListener implements OnResultListener {
    final LoginActivity activity;

    SmsLoginResultListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(IUdbResult data) {
        if (data != null && data instanceof SMS2LoginResAck) {
            SMS2LoginResAck response = (SMS2LoginResAck) data;
            switch (response.resCode) {
                case 0:
                    if (response.loginData != null) {
                        OralApp app = (OralApp) activity.getApplication();
                        // Read before anything is saved here, so it holds the number from the
                        // previous login, or null on a first login, which then takes the
                        // NickInfoTask branch.
                        String phone = UserPrefs.getPhone(activity.getApplicationContext());
                        app.setUserId(response.yyuid);

                        HiidoReporter.reportLogin(response.yyuid, activity.phoneNumber);

                        // 如果前后两次输入的号码无变化则直接登录
                        if (phone != null && phone.equals(activity.phoneNumber)) {

                            // 保存用户短信登录的账号和手机号
                            UserPrefs.setYyuid(activity.getApplicationContext(), response.yyuid);
                            UserPrefs.setPhone(activity.getApplicationContext(), activity.phoneNumber);

                            // 切换activity
                            if (!UserPrefs.isLoginInfoUploaded(activity.getApplicationContext())) {
                                // 打开登录信息页面
                                activity.startActivity(new Intent(activity, LoginInfoActivity.class));
                            } else {
                                // With login info already uploaded, the score flag set by
                                // ListenTestSubmitTask chooses MainActivity; without it the
                                // listening test opens.
                                if (UserPrefs.isScoreUploaded(activity)) {
                                    activity.startActivity(MainActivity.createIntent(activity.getApplicationContext(), activity.phoneNumber));
                                } else {
                                    activity.startActivity(new Intent(activity, ListenTestActivity.class));
                                }
                            }

                            activity.showToast(activity.getString(R.string.login_success));
                        } else {
                            // In this branch the listener writes nothing to UserPrefs; the flow
                            // continues in NickInfoTask with the new yyuid.
                            activity.showWaiting();
                            NickInfoTask task = new NickInfoTask(activity);
                            task.execute(response.yyuid);
                        }
                    } else {
                        activity.showToast(activity.getString(R.string.login_failure));
                    }
                    break;

                default:
                    // Any non-zero code is logged with its reason and treated as a failed login.
                    DebugLogger.log(this, "loginWithSms rescode" + response.resCode + " : " + response.getResCodeInfo());
                    activity.showToast(activity.getString(R.string.login_failure));
                    break;
            }
        }
    }

    @Override
    public void onFail(String reason) {
        // Only logs, so the user sees no toast when the request itself fails.
        DebugLogger.log(this, "loginWithSms onFail: %s ", reason);
    }
}
