/*
 * Background step that starts the player off the UI thread, then posts ListenTestUiUpdater so that
 * the view changes run on the UI thread.
 */
package com.yy.android.oralpractice.ui.activity;

class ListenTestWorker implements Runnable {

    final ListenTestPreparer parent;

    ListenTestWorker(ListenTestPreparer parent){
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.activity.player.start();
        parent.parent.activity.runOnUiThread(new ListenTestUiUpdater(this));
    }

}
