package com.yy.android.educommon.util;

import android.content.Context;

public class DensityUtil {

    /**
     * e.g. 70dp gives 210px at density 3.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
