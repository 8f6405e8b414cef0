/*
 * Skip button on the splash pages. It clears the first-open flag, opens login, finishes the splash
 * screen and fades the transition.
 */
package com.yy.android.oralpractice.ui.activity;

import android.content.Intent;
import android.view.View;

import com.yy.android.oralpractice.util.UserPrefs;

class SplashSkipListener implements View.OnClickListener {
    final SplashActivity activity;

    SplashSkipListener(SplashActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The flag is cleared before navigation, the same as on the start button's path.
        UserPrefs.setFirstOpen(activity, false);
        // 立即登录，跳到登录页面
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
        //跳转动画，淡出
        activity.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }
}
