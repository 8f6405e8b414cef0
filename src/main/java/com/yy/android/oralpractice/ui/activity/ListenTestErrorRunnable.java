package com.yy.android.oralpractice.ui.activity;

class ListenTestErrorRunnable implements Runnable {
    final ListenTestPlayerCallback parent;

    ListenTestErrorRunnable(ListenTestPlayerCallback parent){
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.updatePlayThumb();
        parent.activity.updateProgress();
        parent.activity.progressHandler.sendCounted(parent.activity.progressHandler.obtainMessage(1));
    }
}
