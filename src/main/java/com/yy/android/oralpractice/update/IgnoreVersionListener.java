/*
 * Handles the update dialog's negative button. For a forced update it finishes the activity.
 * Otherwise it stores 1 under the version's ignore key, which UpdateChecker reads to skip this
 * version in silent checks; commit writes synchronously on the calling thread.
 */
package com.yy.android.oralpractice.update;

import android.app.Activity;
import android.content.SharedPreferences;

import com.yy.android.educommon.widget.CommonDialog;
import com.yy.android.educommon.widget.OnDialogButtonClickListener;

class IgnoreVersionListener implements OnDialogButtonClickListener {

    final UpdateChecker checker;
    final boolean force;
    final Activity activity;
    final SharedPreferences prefs;
    final String ignoreKey;

    IgnoreVersionListener(UpdateChecker checker, boolean force, Activity activity,
            SharedPreferences prefs, String ignoreKey) {
        super();
        this.checker = checker;
        this.force = force;
        this.activity = activity;
        this.prefs = prefs;
        this.ignoreKey = ignoreKey;
    }

    @Override
    public void onButtonClick(CommonDialog dialog, int buttonIndex) {
        if (force) {
            activity.finish();
        } else {
            prefs.edit().putInt(ignoreKey, 1).commit();
        }
    }
}
