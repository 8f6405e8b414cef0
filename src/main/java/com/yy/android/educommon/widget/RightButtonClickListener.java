package com.yy.android.educommon.widget;

import android.view.View;

/**
 * Dismisses the dialog, then reports which 2 to the right listener.
 */
class RightButtonClickListener implements View.OnClickListener {

    final CommonDialog dialog;

    RightButtonClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismiss comes first, so the callback runs with the dialog already closed.
        dialog.dismiss();
        if (dialog.rightClickListener != null) {
            dialog.rightClickListener.onButtonClick(dialog, 2);
        }
    }
}
