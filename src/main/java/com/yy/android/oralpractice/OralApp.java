package com.yy.android.oralpractice;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.yy.android.educommon.app.CommonApp;
import com.yy.android.educommon.crash.CrashHandler;
import com.yy.android.educommon.feedback.FeedbackController;
import com.yy.android.educommon.push.PushService;
import com.yy.android.educommon.util.DeviceInfo;
import com.yy.android.oralpractice.util.ChannelUtils;
import com.yy.android.oralpractice.util.UserPrefs;

import java.io.File;

/**
 * The application. It keeps the signed-in uid in memory, starting from the stored one, installs
 * the crash handler, sets up feedback upload from the manifest meta-data and starts push. The
 * getter is not named getUserId: Context already has a hidden int getUserId() (the Android user).
 */
public class OralApp extends CommonApp {

    private long userId;

    @Override
    public void onCreate() {
        super.onCreate();
        userId = UserPrefs.getYyuid(this);

        String reportPath = new File(getFilesDir(), "crash_report.txt").getAbsolutePath();
        CrashHandler.getInstance().init(reportPath, "很抱歉，程序出现异常，即将退出", this,
                new CrashReportCallback(this));

        String appId = null;
        String url = null;
        String versionCode = null;
        String versionName = null;
        try {
            PackageManager pm = getPackageManager();
            Bundle metaData = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                appId = metaData.getString("feedback_appid");
                url = metaData.getString("feedback_url");
            }
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            versionCode = String.valueOf(info.versionCode);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        FeedbackController.getInstance().init(appId, url, ChannelUtils.getChannel(this), "android",
                versionCode, versionName, DeviceInfo.getDeviceInfo(this), getExecutorService());

        PushService.startInit(this, userId);
    }

    public long getYyuid() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
