package com.yy.android.educommon.util;

import android.content.Context;

public class DisplayUtils {

    public static int dip2px(Context context, int dip) {
        return DensityUtils.dipToPx(context, dip);
    }

    /**
     * Pixels to sp by the font scaled density, rounded to the nearest sp.
     */
    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
