package com.yy.android.educommon.widget;

import android.view.View;

/**
 * Called with the title TextView when TitleBar's title is clicked.
 */
public interface OnTitleBarTitleClickListener {
    public void onTitleClick(View titleView, TitleBar titleBar);
}
