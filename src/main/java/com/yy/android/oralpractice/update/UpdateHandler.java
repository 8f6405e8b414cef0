/*
 * Runs download events from DownloadTask on the handler's looper, where the dialog may be touched.
 * Code 1 refreshes progress from updater.progress, 2 installs, 3 shows an error toast and reports
 * onFinished(false), and 4 only closes the dialog.
 */
package com.yy.android.oralpractice.update;

import android.os.Handler;
import android.os.Message;

import com.yy.android.educommon.util.ToastUtil;

class UpdateHandler extends Handler {

    final ApkUpdater updater;

    UpdateHandler(ApkUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (updater.dialog != null) {
                updater.dialog.setProgress(updater.progress);
            }
            break;
        case 2:
            updater.dismissDialog();
            // installApk returns without action if the file is absent.
            updater.installApk();
            break;
        case 3: // download error.
            updater.dismissDialog();
            if (updater.context != null) {
                ToastUtil.show(updater.context, "有错误发生～_～\n升级失败，请稍候重试");
            }
            if (updater.listener != null) {
                updater.listener.onFinished(false);
            }
            break;
        case 4: // download canceled.
            updater.dismissDialog();
            break;
        default:
            break;
        }
    }
}
