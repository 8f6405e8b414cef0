/*
 * Body of the updater's download thread: it streams the file at updater.url into savePath/fileName
 * in 1 KB chunks. It reports through updater.handler with codes 1 for progress, 2 for done, 3 for
 * error and 4 for cancelled. The cancelled flag is checked after each written chunk, so a cancel
 * takes effect at the next chunk.
 */
package com.yy.android.oralpractice.update;

import com.yy.android.educommon.crash.DebugLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadTask implements Runnable {

    final ApkUpdater updater;

    DownloadTask(ApkUpdater updater) {
        this.updater = updater;
    }

    public void run() {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(updater.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            int length = conn.getContentLength();
            is = conn.getInputStream();
            File file = new File(updater.savePath);
            if (!file.exists()) {
                // mkdir creates only the last folder, so the parent of savePath must already
                // exist.
                file.mkdir();
            }
            String apkPath = updater.savePath + "/" + updater.fileName;
            File apkFile = new File(apkPath);
            fos = new FileOutputStream(apkFile);
            int count = 0;
            byte[] buffer = new byte[1024];
            do {
                int numread = is.read(buffer);
                count += Math.max(numread, 0);
                // Example: 51200 of 102400 bytes gives 0.5 * 100 = 50.
                updater.progress = (int) (((float) count / length) * 100);

                updater.handler.sendEmptyMessage(1);

                // A non-positive read ends the stream; the progress message for it is still sent
                // first, then the done message, which starts installation.
                if (numread <= 0) {
                    updater.handler.sendEmptyMessage(2);
                    break;
                }

                fos.write(buffer, 0, numread);

            } while (!updater.cancelled);

            // True when the loop stopped on the flag, or when cancel came just after the final
            // read, in which case the done message was already sent as well.
            if (updater.cancelled) {
                updater.handler.sendEmptyMessage(4);
            }

            fos.close();
            is.close();
        } catch (MalformedURLException e) {
            DebugLogger.d("ApkUpdater", "download apk fail:" + e);
            updater.handler.sendEmptyMessage(3);
        } catch (IOException e) {
            DebugLogger.d("ApkUpdater", "download apk fail:" + e);
            updater.handler.sendEmptyMessage(3);
        } finally {
            // Closes the streams a failed download left open; closing again does nothing.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                // the download's result is already sent
            }
        }
    }

}
