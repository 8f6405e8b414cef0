package com.yy.android.oralpractice.ui.activity;

class ListenTestStartRunnable implements Runnable {

    final ListenTestActivity activity;

    ListenTestStartRunnable(ListenTestActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        // Releases the activity's player on whatever thread runs this.
        activity.player.release();
    }

}
