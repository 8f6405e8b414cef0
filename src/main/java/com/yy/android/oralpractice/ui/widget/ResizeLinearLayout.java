/*
 * A LinearLayout that reads changes in its own height as soft-keyboard events: shrinking means
 * shown, growing means hidden, and an unchanged height fires nothing. It only sees the keyboard
 * when the window resizes for it.
 */
package com.yy.android.oralpractice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yy.android.educommon.crash.DebugLogger;

public class ResizeLinearLayout extends LinearLayout {

    private KeyboardListener keyboardListener;

    public ResizeLinearLayout(Context context) {
        this(context, null);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        DebugLogger.log(this, "onSizeChanged h: %d oldh: %d ", Integer.valueOf(h), Integer.valueOf(oldh));
        if(keyboardListener!=null) {
            // On the first layout oldh is 0, so a listener already set receives one
            // onKeyboardHidden. A change in width alone fires nothing.
            if(h > oldh) {
                keyboardListener.onKeyboardHidden();
            } else if(h < oldh) {
                keyboardListener.onKeyboardShown();
            }
        }
    }

    /**
     * Holds a single listener; passing null stops the callbacks.
     */
    public void setOnKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

}
