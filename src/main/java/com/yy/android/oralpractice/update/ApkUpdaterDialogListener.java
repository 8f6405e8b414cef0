/*
 * Turns download dialog actions into effects on the updater: the cancel button closes the dialog,
 * stops the download and reports a cancelled finish, while a back press does nothing.
 */
package com.yy.android.oralpractice.update;

class ApkUpdaterDialogListener implements DialogActionListener {

    final ApkUpdater updater;

    ApkUpdaterDialogListener(ApkUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onAction(int action) {
        switch (action) {
        case DialogActionListener.CANCEL:

            break;
        case DialogActionListener.CANCEL_BUTTON:
            if (updater.dialog != null) {
                updater.dialog.dismiss();
            }
            updater.cancel();
            if (updater.listener != null) {
                updater.listener.onFinished(true);
            }

            break;
        default:
        }
    }

}
