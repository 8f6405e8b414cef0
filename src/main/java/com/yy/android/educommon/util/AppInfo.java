/*
 * Each getter looks up PackageInfo for the app's own package with no flags on every call, so
 * nothing is cached and a lookup failure surfaces at the caller.
 */
package com.yy.android.educommon.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's versionName and versionCode from the manifest. The build number is the versionCode.
 */
public class AppInfo {

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static int getBuildNumber(Context context) {
        return getVersionCode(context);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked lookup failure is rethrown wrapped in a RuntimeException, so callers
            // need no throws clause but can see an unchecked exception.
            throw new RuntimeException(e);
        }
    }
}
