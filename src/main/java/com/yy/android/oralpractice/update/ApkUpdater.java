/*
 * Downloads an APK on a background thread while a progress dialog is shown, then opens the system
 * installer. start() shows the dialog and runs DownloadTask, which reads url, savePath, fileName
 * and cancelled from this object and posts message codes to UpdateHandler. UpdateHandler then
 * updates the dialog, installs, or reports to the DownloadCallback. setDownloadInfo must be called
 * before start, because the task reads those fields once it runs.
 */
package com.yy.android.oralpractice.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.File;

public class ApkUpdater {

    Context context;
    /**
     * Percent done, written by the download thread before each progress message and read by
     * UpdateHandler; it is static, so all instances share it.
     */
    static int progress = 0;
    String url = "";
    String savePath = "";
    String fileName = "";
    boolean cancelled = false;

    private Thread thread = null;
    DownloadProgressDialog dialog;

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds this
     * object, so build it on the main thread for dialog updates to run there.
     */
    Handler handler = new UpdateHandler(this);

    private Runnable downloadRunnable = new DownloadTask(this);

    DownloadCallback listener;

    public ApkUpdater(Context context) {
        this.context = context;
    }

    public void cancel() {
        this.cancelled = true;
    }

    /**
     * Returns false and does nothing if a thread was already started; the thread field is only
     * ever set, so one instance downloads at most once.
     */
    public boolean start() {
        boolean result = false;
        this.cancelled = false;
        if (this.thread != null) {
            Log.e("ApkUpdater", "downloading");
        } else {
            showDialog();
            this.thread = new Thread(this.downloadRunnable);
            this.thread.start();
            result = true;
        }

        return result;
    }

    public void setDownloadInfo(String itemUrl, String itemSavePath, String itemFileName) {
        url = itemUrl;
        savePath = itemSavePath;
        fileName = itemFileName;
    }

    void installApk() {
        File apkFile = new File(savePath + "/" + fileName);
        if (!apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private void showDialog() {
        dialog = new DownloadProgressDialog(context);
        dialog.setCancelText("取消");
        dialog.setActionListener(new ApkUpdaterDialogListener(this));
        dialog.setProgress(3);
        dialog.show();
    }

    void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setFinishListener(DownloadCallback listener) {
        this.listener = listener;
    }
}
