/*
 * Callback for dialog actions, coded as the CANCEL and CANCEL_BUTTON constants.
 */
package com.yy.android.oralpractice.update;

public interface DialogActionListener {

    public static final int CANCEL = 3;

    public static final int CANCEL_BUTTON = 1;

    public void onAction(int action);
}
