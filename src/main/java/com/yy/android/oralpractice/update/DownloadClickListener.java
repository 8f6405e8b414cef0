/*
 * Handles the update dialog's download button by starting an ApkUpdater for the APK URL given in
 * the response. The file goes to an oralpractice folder on external storage and is named with the
 * response's version string. The force flag, preferences and ignore key are kept so
 * DownloadFinishListener can close the activity or mark the version ignored when the download
 * stops.
 */
package com.yy.android.oralpractice.update;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;

import com.yy.android.educommon.upgrade.UpgradeRes;
import com.yy.android.educommon.widget.CommonDialog;
import com.yy.android.educommon.widget.OnDialogButtonClickListener;

class DownloadClickListener implements OnDialogButtonClickListener {

    final UpdateChecker checker;

    final UpgradeRes upgradeRes;
    final Activity activity;
    final boolean force;
    final SharedPreferences prefs;
    final String ignoreKey;

    DownloadClickListener(UpdateChecker checker, UpgradeRes upgradeRes, Activity activity,
            boolean force, SharedPreferences prefs, String ignoreKey) {
        super();
        this.checker = checker;
        this.upgradeRes = upgradeRes;
        this.activity = activity;
        this.force = force;
        this.prefs = prefs;
        this.ignoreKey = ignoreKey;
    }

    @Override
    public void onButtonClick(CommonDialog dialog, int buttonIndex) {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dirPath = rootPath + "/oralpractice/";
        String fileName = "oralpractice" + upgradeRes.data.getVersion() + ".apk";
        ApkUpdater apkUpdater = new ApkUpdater(activity);
        apkUpdater.setDownloadInfo(upgradeRes.data.getDownloadUrl(), dirPath, fileName);
        apkUpdater.start();
        // Set after start(); the listener is read only when a later handler message or dialog
        // click arrives, not during start().
        apkUpdater.setFinishListener(new DownloadFinishListener(this));
    }
}
