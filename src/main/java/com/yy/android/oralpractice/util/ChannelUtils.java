/*
 * Reads the channel name from the app manifest's meta-data entry YYEDU_CHANNEL and returns
 * "official" when the value is empty or any step throws.
 */
package com.yy.android.oralpractice.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.yy.android.educommon.crash.DebugLogger;
import com.yy.android.oralpractice.R;

public class ChannelUtils {

    public static String getChannel(Context context) {
        String channelValue = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            channelValue = metaData.getString("YYEDU_CHANNEL");
            DebugLogger.log("", "Channel: "+context.getString(R.string.channelname));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This also covers the case where the manifest has no meta-data at all: metaData is then
        // null, the exception is caught, and channelValue is still null here.
        if (TextUtils.isEmpty(channelValue)) {
            channelValue = "official";
        }
        return channelValue;
    }

}
