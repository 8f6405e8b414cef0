/*
 * Posted to the UI thread once audio has loaded; it hands the playback start to a new thread that
 * runs ListenTestWorker.
 */
package com.yy.android.oralpractice.ui.activity;

class ListenTestPreparer implements Runnable {

    final ListenTestPlayerCallback parent;

    ListenTestPreparer(ListenTestPlayerCallback parent){
        this.parent = parent;
    }

    @Override
    public void run() {
        new Thread(new ListenTestWorker(this)).start();
    }
}
