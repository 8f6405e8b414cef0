/*
 * Runs on the UI thread when playback pauses; it refreshes only the play thumb and leaves progress
 * untouched.
 */
package com.yy.android.oralpractice.ui.activity;

class ListenTestStopRunnable implements Runnable {
    final ListenTestPlayerCallback parent;

    ListenTestStopRunnable(ListenTestPlayerCallback parent){
        this.parent = parent;
    }
    @Override
    public void run() {
        parent.activity.updatePlayThumb();
    }
}
