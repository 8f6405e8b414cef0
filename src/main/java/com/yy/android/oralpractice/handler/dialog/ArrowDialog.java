package com.yy.android.oralpractice.handler.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * Dialog that a subclass fills with setContentView. update(gravity) places it at that gravity
 * (e.g. Gravity.BOTTOM, 80) and shows it; prepareShow and prepareDismiss run just before showing
 * and dismissing. It is a panel, not a modal dialog: touches outside its content reach the screen
 * below and do not close it.
 */
public abstract class ArrowDialog extends Dialog {

    public ArrowDialog(Context context, int style) {
        super(context, style);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    public void setAnimationStyle(int animationStyle) {
        getWindow().setWindowAnimations(animationStyle);
    }

    public void update(int gravity) {
        prepareShow();
        getWindow().setGravity(gravity);
        show();
    }

    @Override
    public void dismiss() {
        prepareDismiss();
        super.dismiss();
    }

    protected abstract void prepareShow();

    protected abstract void prepareDismiss();
}
