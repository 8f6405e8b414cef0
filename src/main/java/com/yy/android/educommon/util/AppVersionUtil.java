/*
 * Returns the manifest versionName via AppInfo, which throws unchecked if the lookup fails.
 */
package com.yy.android.educommon.util;

import android.content.Context;

public class AppVersionUtil {

    /**
     * The versionName, e.g. "1.0.0".
     */
    public static String getAppVersion(Context context) {
        return AppInfo.getVersionName(context);
    }
}
