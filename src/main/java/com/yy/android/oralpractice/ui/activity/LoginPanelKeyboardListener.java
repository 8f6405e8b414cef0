package com.yy.android.oralpractice.ui.activity;

import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.ui.widget.KeyboardListener;
import com.yy.android.oralpractice.ui.widget.ResizeLinearLayout;

class LoginPanelKeyboardListener implements KeyboardListener {

    final LoginActivity activity;
    final float panelOffset;
    final ResizeLinearLayout resizeLayout;

    LoginPanelKeyboardListener(LoginActivity activity, float panelOffset, ResizeLinearLayout resizeLayout) {
        this.activity = activity;
        this.panelOffset = panelOffset;
        this.resizeLayout = resizeLayout;
    }

    /**
     * The translations are absolute, not cumulative. With panelOffset 100, the panel goes to -100
     * when the keyboard shows and back to 0 when it hides.
     */
    @Override
    public void onKeyboardShown() {
        // 显示键盘，登录框向上平移
        activity.findViewById(R.id.login_panel)
                .animate()
                .translationY(0 - panelOffset)
                .start();

        // Re-lays out the resized container after the panel starts moving.
        resizeLayout.requestLayout();
    }

    @Override
    public void onKeyboardHidden() {
        // 隐藏键盘，登录框还原位置
        activity.findViewById(R.id.login_panel)
                .animate()
                .translationY(0)
                .start();

        // Resting place is zero.
        resizeLayout.requestLayout();
    }
}
