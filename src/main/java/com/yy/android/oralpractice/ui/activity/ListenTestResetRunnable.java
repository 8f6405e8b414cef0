/*
 * Runs on the UI thread after playback completes. It refreshes the play thumb and the progress,
 * then queues message 1 on the progress handler through sendCounted.
 */
package com.yy.android.oralpractice.ui.activity;

class ListenTestResetRunnable implements Runnable {
    final ListenTestPlayerCallback parent;

    ListenTestResetRunnable(ListenTestPlayerCallback parent){
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.updatePlayThumb();
        parent.activity.updateProgress();
        parent.activity.progressHandler.sendCounted(parent.activity.progressHandler.obtainMessage(1));
    }
}
