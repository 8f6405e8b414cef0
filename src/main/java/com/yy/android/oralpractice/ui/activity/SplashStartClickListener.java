/*
 * Start button on the splash pages. It clears the first-open flag, swaps the button background,
 * and plays an 800 ms shake. The shake's end listener opens login.
 */
package com.yy.android.oralpractice.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.util.UserPrefs;

class SplashStartClickListener implements View.OnClickListener {

    final SplashActivity activity;

    SplashStartClickListener(SplashActivity activity){
        this.activity = activity;

    }
    @Override
    public void onClick(View view) {
        UserPrefs.setFirstOpen(activity, false);
        activity.startButton.setBackgroundResource(R.drawable.btn_start_click);
        // The pivot is the horizontal center of the padded content at its bottom edge; the halving
        // is integer division, e.g. width 200 with side paddings 20 and 20 gives (200-40)/2+20 =
        // 100.
        float pivotX = (activity.startButton.getWidth() - activity.startButton.getPaddingLeft() - activity.startButton.getPaddingRight()) / 2 + activity.startButton.getPaddingLeft();
        float pivotY = activity.startButton.getHeight() - activity.startButton.getPaddingBottom();
        // 摇
        ObjectAnimator pivotXAnimator = ObjectAnimator.ofFloat(activity.startButton, "pivotX", pivotX, pivotX, pivotX, pivotX, pivotX);
        ObjectAnimator pivotYAnimator = ObjectAnimator.ofFloat(activity.startButton, "pivotY", pivotY, pivotY, pivotY, pivotY, pivotY);

        // Tilts about the X axis from 55 to -30, 15, -15 and back to 0 degrees, with the steps
        // spread evenly over the 800 ms set by setDuration.
        ObjectAnimator tilt = ObjectAnimator.ofFloat(activity.startButton, "rotationX", 55, -30, 15, -15, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(pivotXAnimator, pivotYAnimator, tilt);
        set.setDuration(800);
        set.addListener(new SplashAnimationListener(this));
        set.start();
    }


}
