/*
 * Drives the listen-test activity's player from queued messages. Message 0 seeks to the position
 * in arg1, message 1 opens the audio, and message 4 toggles between pause and start. Any other
 * what value is ignored.
 */
package com.yy.android.oralpractice.ui.activity;

import android.os.Looper;
import android.os.Message;

import com.yy.android.oralpractice.handler.WeakRefHandler;

class ListenTestHandler extends WeakRefHandler<ListenTestActivity> {

    final ListenTestActivity activity;

    public ListenTestHandler(ListenTestActivity activity,ListenTestActivity reference, Looper looper) {
        super(reference,looper);
        this.activity = activity;
    }

    @Override
    protected void onMessageReceived(ListenTestActivity listenTestActivity, Message msg) {
        switch (msg.what) {
            case 0:
                // A seek that arrives before the player is prepared is dropped, not retried.
                if (activity.player.isPrepared()) {
                    activity.player.seekTo(msg.arg1);
                }
                break;
            case 1:
                activity.openAudio();
                break;
            case 4:
                if (activity.player.isPlaying()) {
                    activity.player.pause();
                } else {
                    activity.player.start();
                }
                break;
        }
    }
}
