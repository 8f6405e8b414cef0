/*
 * Relays player events to the listen-test activity, posting anything that touches views to the UI
 * thread. Preparation only stores the duration. A load starts a chain that begins playback on a
 * new thread and then refreshes the UI. Completion refreshes the UI and queues progress message 1.
 * Start and seek completion post a refresh runnable, and a pause only updates the play thumb.
 * Buffering and release events do nothing, and errors return false.
 */
package com.yy.android.oralpractice.ui.activity;

import com.yy.android.oralpractice.util.MusicPlayerCallback;

class ListenTestPlayerCallback implements MusicPlayerCallback {

    final ListenTestActivity activity;

    ListenTestPlayerCallback(ListenTestActivity activity){
        this.activity = activity;

    }

    @Override
    public void onPrepared() {
        activity.duration = activity.player.getDuration();
    }

    @Override
    public void onLoaded() {
        activity.runOnUiThread(new ListenTestPreparer(this));
    }

    @Override
    public void onCompletion() {
        activity.runOnUiThread(new ListenTestResetRunnable(this));
    }

    @Override
    public boolean onError(int what, int extra) {
        return false;
    }

    @Override
    public void onStarted() {
        // A start refreshes the UI the same way as completion, via a separate runnable.
        activity.runOnUiThread(new ListenTestRefreshRunnable(this));
    }

    @Override
    public void onSeekComplete() {
        // Ticking stopped while seeking; it restarts from the new position the same way.
        activity.runOnUiThread(new ListenTestRefreshRunnable(this));
    }

    @Override
    public void onPaused() {
        activity.runOnUiThread(new ListenTestStopRunnable(this));
    }

    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onBufferingEnd() {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onReleased() {
    }
}
