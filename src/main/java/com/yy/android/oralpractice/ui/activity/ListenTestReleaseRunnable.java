package com.yy.android.oralpractice.ui.activity;

class ListenTestReleaseRunnable implements Runnable {

    final ListenTestActivity activity;

    ListenTestReleaseRunnable(ListenTestActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        // Releases the activity's player on whatever thread runs this.
        activity.player.release();
    }

}
