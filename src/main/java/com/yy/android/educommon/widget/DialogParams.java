/*
 * Collects dialog settings for CommonDialogBuilder and copies them onto a CommonDialog in apply.
 * Only non-null values are copied, so the dialog keeps its defaults for anything left unset; the
 * positive text and listener go to the left button, and the negative ones to the right.
 */
package com.yy.android.educommon.widget;

import android.content.Context;
import android.view.View;

public class DialogParams {

    public final Context context;

    public CharSequence title;
    public CharSequence message;
    public boolean cancelable;
    public boolean canceledOnTouchOutside;


    public View customView;

    public CharSequence positiveText;
    public CharSequence negativeText;

    public OnDialogButtonClickListener positiveListener;
    public OnDialogButtonClickListener negativeListener;

    public DialogParams(Context context) {
        this.context = context;
    }

    public void apply(CommonDialog dialog) {
        if (title != null) {
            dialog.setTitle(title);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        if (customView != null) {
            dialog.setCustomView(customView);
        }

        // A listener is copied only along with its text, so one given with null text is dropped.
        if (positiveText != null) {
            dialog.setLeftButtonText(positiveText);
            dialog.setOnLeftButtonClickListener(positiveListener);
        }
        if (negativeText != null) {
            dialog.setRightButtonText(negativeText);
            dialog.setOnRightButtonClickListener(negativeListener);
        }


    }
}
