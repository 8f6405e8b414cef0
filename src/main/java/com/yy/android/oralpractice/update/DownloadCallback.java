/*
 * Told when a download stops, with true if the user cancelled it.
 */
package com.yy.android.oralpractice.update;

public interface DownloadCallback {
    void onFinished(boolean cancelled);
}
