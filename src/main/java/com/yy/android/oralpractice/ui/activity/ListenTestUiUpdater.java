/*
 * Last UI step of the load chain, run after the worker has started playback. It refreshes the
 * thumb and progress, sends progress message 1, and moves the score dialog to the bottom.
 */
package com.yy.android.oralpractice.ui.activity;

import android.view.Gravity;

class ListenTestUiUpdater implements Runnable {

    final ListenTestWorker parent;

    ListenTestUiUpdater(ListenTestWorker parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.parent.activity.updatePlayThumb();
        parent.parent.parent.activity.updateProgress();
        parent.parent.parent.activity.progressHandler.sendEmptyMessage(1);
        parent.parent.parent.activity.scoreDialog.update(Gravity.BOTTOM);
    }
}
