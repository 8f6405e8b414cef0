/*
 * Reports whether external storage is mounted, comparing the current state to MEDIA_MOUNTED
 * regardless of letter case.
 */
package com.yy.android.educommon.crash;

import android.os.Environment;

class StorageUtil {

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
    }

}
