/*
 * Dialog button callback; which is 1 for left, 2 for right.
 */
package com.yy.android.educommon.widget;

public interface OnDialogButtonClickListener {
    public void onButtonClick(CommonDialog dialog, int which);
}
