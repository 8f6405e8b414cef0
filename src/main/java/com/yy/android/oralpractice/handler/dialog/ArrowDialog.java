package com.yy.android.oralpractice.handler.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog that a subclass fills with setContentView. update(gravity) places it at that gravity
 * (e.g. Gravity.BOTTOM, 80) and shows it; prepareShow and prepareDismiss run just before showing
 * and dismissing.
 */
public abstract class ArrowDialog extends Dialog {

    public ArrowDialog(Context context, int style) {
        super(context, style);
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
