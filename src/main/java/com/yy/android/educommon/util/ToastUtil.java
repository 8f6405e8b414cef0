/*
 * Shows messages through one shared, centered long toast, replacing the previous text instead of
 * stacking new toasts; empty or null messages are ignored.
 */
package com.yy.android.educommon.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;

    public static void show(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (toast == null) {
            // Only the first call's context is used, by way of its application context.
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
