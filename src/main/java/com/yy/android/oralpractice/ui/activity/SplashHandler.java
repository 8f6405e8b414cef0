/*
 * Routes the splash screen by message: 0 hides the splash image, 1 opens login, and 2 picks the
 * next screen from saved flags. The activity is held through a weak reference. Any message that
 * arrives after the activity has been collected does nothing, and this includes the delayed
 * messages from the login callback.
 */
package com.yy.android.oralpractice.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.yy.android.oralpractice.util.UserPrefs;

import java.lang.ref.WeakReference;

class SplashHandler extends Handler {

    private WeakReference<SplashActivity> activityRef;

    public SplashHandler(SplashActivity activity) {
        activityRef = new WeakReference<SplashActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        SplashActivity activity = activityRef.get();
        if(activity!=null) {
            switch (msg.what) {
                case 0:
                    activity.splashImage.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    // Message 1 starts login and closes the splash screen.
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                    break;
                case 2:
                    // Login info is checked first. Without it the user goes to the login-info
                    // screen. With it, an uploaded score leads to the main screen for the saved
                    // phone, and otherwise to the listen test.
                    boolean isLoginInfoUploaded = UserPrefs.isLoginInfoUploaded(activity);
                    if (isLoginInfoUploaded) {
                        boolean isScoreUploaded = UserPrefs.isScoreUploaded(activity);
                        if (isScoreUploaded) {
                            Intent mainIntent = MainActivity.createIntent(activity.getApplicationContext(),
                                    UserPrefs.getPhone(activity.getApplicationContext()));
                            activity.startActivity(mainIntent);
                        } else {
                            activity.startActivity(new Intent(activity, ListenTestActivity.class));
                        }
                    } else {
                        activity.startActivity(new Intent(activity, LoginInfoActivity.class));
                    }
                    // Each message-2 branch finishes the splash screen after starting the next
                    // one.
                    activity.finish();
                    break;
            }
        }
    }
}
