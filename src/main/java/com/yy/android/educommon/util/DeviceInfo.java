package com.yy.android.educommon.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.yy.android.educommon.crash.DebugLogger;

import java.lang.reflect.Field;
import java.util.Properties;

/**
 * 获取设备的详细信息
 *
 */
public class DeviceInfo {

    /**
     * Properties.toString gives Hashtable's "{key=value, ...}" form, in no fixed key order.
     */
    public static String getDeviceInfo(Context context) {
        Properties dump = new Properties();
        collectInfo(dump, context);

        return dump.toString();
    }


    /**
     * Puts the app version and the fields of Build and Build.VERSION into the given properties.
     */
    public static void collectInfo(Properties properties, Context context) {

        // A missing package ends collection here, so no Build or Build.VERSION fields are added.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "not set"
                        : pi.versionName;
                properties.put("versionName", versionName);
                // Stored as a boxed Integer, not a String.
                properties.put("versionCode", pi.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {

            DebugLogger.error("",
                    "Error while collect package info", e);
            return;
        }

        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // Any exception here, including the NullPointerException Properties throws for a
                // null value, skips only this field; the remaining Build fields and all VERSION
                // fields are still collected.
                properties.put(field.getName(), field.get(null));

            } catch (Exception e) {
                DebugLogger.error("",
                        "Error while collect crash info", e);
                continue;
            }
        }

        fields = Build.VERSION.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // As in the loop above, a failing VERSION field is skipped and the rest are still
                // collected.
                properties.put(field.getName(), field.get(null));
            } catch (Exception e) {
            }
        }
    }


    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
