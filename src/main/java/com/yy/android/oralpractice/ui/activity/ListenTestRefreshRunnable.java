/*
 * Refreshes the activity's play thumb and progress, then restarts the once-per-second progress
 * ticks.
 */
package com.yy.android.oralpractice.ui.activity;

class ListenTestRefreshRunnable implements Runnable {
    final ListenTestPlayerCallback parent;

    ListenTestRefreshRunnable(ListenTestPlayerCallback parent){
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.updatePlayThumb();
        parent.activity.updateProgress();
        // sendCounted first removes any pending what 1 message, so this restarts the tick chain
        // without running two chains at once.
        parent.activity.progressHandler.sendCounted(parent.activity.progressHandler.obtainMessage(1));
    }
}
