package com.yy.android.educommon.widget;

import android.view.View;

/**
 * Replaces TitleBar's default left-click action, which finishes the Activity.
 */
public interface OnTitleBarLeftClickListener {
    void onLeftClick(View view, TitleBar titleBar);
}
