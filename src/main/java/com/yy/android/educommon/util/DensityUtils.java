/*
 * Conversions based on the display metrics of the given context's resources.
 */
package com.yy.android.educommon.util;

import android.content.Context;

public class DensityUtils {

    /**
     * Rounded to the nearest pixel.
     */
    public static int dipToPx(Context context, int dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives
        // 4.5, then 5.0, then 5.
        return (int) (DensityUtil.dpToPx(context, dip) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
