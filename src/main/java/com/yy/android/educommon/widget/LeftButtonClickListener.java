/*
 * Click handler for a CommonDialog's left button: dismisses the dialog first, then, if a left
 * listener is set at click time, passes it the dialog and 1.
 */
package com.yy.android.educommon.widget;

import android.view.View;

class LeftButtonClickListener implements View.OnClickListener {

    final CommonDialog dialog;

    LeftButtonClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.leftClickListener != null) {
            dialog.leftClickListener.onButtonClick(dialog, 1);
        }
    }
}
