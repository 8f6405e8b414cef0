/*
 * Runs once the start button's shake animation ends. It opens the login screen with a fade
 * transition and finishes the splash screen.
 */
package com.yy.android.oralpractice.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

class SplashAnimationListener extends AnimatorListenerAdapter {

    final SplashStartClickListener outer;

    SplashAnimationListener(SplashStartClickListener outer){
        this.outer = outer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // 立即登录，跳到登录页面
        Intent intent = new Intent(outer.activity, LoginActivity.class);
        outer.activity.startActivity(intent);
        // 跳转动画，淡出
        outer.activity.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        // overridePendingTransition is called right after startActivity so that the fade applies
        // to that transition.
        outer.activity.finish();
    }
}
