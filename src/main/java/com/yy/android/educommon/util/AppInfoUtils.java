package com.yy.android.educommon.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtils {

    /**
     * The versionCode.
     */
    public static int getVersion(Context context) {
        return AppInfo.getVersionCode(context);
    }

    /**
     * The manifest meta-data "appkey"; null when it is not set.
     */
    public static String getAppKey(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("appkey");
    }
}
