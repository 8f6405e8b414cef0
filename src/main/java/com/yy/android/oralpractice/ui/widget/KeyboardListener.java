/*
 * Callback pair that ResizeLinearLayout fires when its height shrinks (shown) or grows (hidden).
 */
package com.yy.android.oralpractice.ui.widget;

/**
 * 键盘监听器
 */
public interface KeyboardListener {
    void onKeyboardShown();
    void onKeyboardHidden();
}
