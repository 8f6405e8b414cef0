/*
 * Runs one upgrade request at a time off the UI thread and hands the result to an UpdateChecker on
 * the UI thread. getInstance returns a new task only when none is pending and returns null
 * otherwise, so callers must check for null before execute. The request carries the device id,
 * platform 1, the installed version code and name, and a fixed app id. onResult clears the static
 * instance, so the next call can create a task.
 */
package com.yy.android.oralpractice.update;

import android.app.Activity;
import android.os.AsyncTask;

import com.yy.android.educommon.upgrade.UpgradeReq;
import com.yy.android.educommon.upgrade.UpgradeRequester;
import com.yy.android.educommon.upgrade.UpgradeRes;
import com.yy.android.educommon.util.AppInfo;
import com.yy.android.educommon.util.DeviceInfo;

/**
 * 用于在Activity里管理后台的升级请求
 */
public class UpgradeTask extends AsyncTask<String, Integer, Boolean> {

    private static UpgradeTask instance = null;

    private Activity activity = null;
    private UpgradeReq request;
    private UpgradeRes result = null;
    private UpdateChecker checker;

    @Override
    protected Boolean doInBackground(String... params) {
        return requestUpgrade(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onResult(result);
    }

    private UpgradeTask() {

    }

    private UpgradeTask(Activity activity, UpdateChecker checker) {
        this.activity = activity;

        request = new UpgradeReq();
        request.deviceId = DeviceInfo.getAndroidId(activity);
        request.platform = 1;
        request.versionId = AppInfo.getVersionCode(activity);
        request.versionName = AppInfo.getVersionName(activity);
        request.appId = "oralpractice";

        this.checker = checker;
    }

    /**
     * Example: a second call made before the first task's onResult returns null; once onResult has
     * run, a call returns a fresh task.
     */
    public static synchronized UpgradeTask getInstance(Activity activity, UpdateChecker checker) {
        UpgradeTask task = null;
        if (instance == null) {
            instance = new UpgradeTask(activity, checker);
            task = instance;
        }
        return task;
    }

    /**
     * Any exception, including a network failure, leaves success false and result unchanged, so
     * onResult takes the failure path.
     */
    protected Boolean requestUpgrade(String... params) {
        boolean success = false;
        try {
            UpgradeRequester requester = new UpgradeRequester(request);
            result = requester.requestUpgrade();
            success = true;
        } catch (Exception e) {
            // the failure is reported through onResult
        }
        return success;
    }

    protected void onResult(Boolean success) {
        if (success) {
            checker.showResult(activity, result);
        } else {
            checker.showFailure(activity);
        }
        instance = null;
    }
}
