package com.yy.android.educommon.widget;

import android.view.View;

/**
 * Called when TitleBar's right text or custom view is clicked.
 */
public interface OnTitleBarRightClickListener {
    void onRightClick(View view, TitleBar titleBar);
}
