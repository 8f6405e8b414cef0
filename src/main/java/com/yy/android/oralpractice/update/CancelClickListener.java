/*
 * Forwards a click on the dialog's cancel button to the dialog's action listener as CANCEL_BUTTON;
 * nothing happens when no listener is set.
 */
package com.yy.android.oralpractice.update;

import android.view.View;

class CancelClickListener implements android.view.View.OnClickListener {

    final DownloadProgressDialog dialog;

    CancelClickListener(DownloadProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onAction(DialogActionListener.CANCEL_BUTTON);
        }
    }
}
