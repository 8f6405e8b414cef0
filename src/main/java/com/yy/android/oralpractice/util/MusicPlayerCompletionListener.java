/*
 * Marks the owning MusicPlayer as completed when playback reaches the end and notifies its
 * callback. Until seekTo or load clears that flag, start and pause do nothing.
 */
package com.yy.android.oralpractice.util;

import android.media.MediaPlayer;
import android.util.Log;

class MusicPlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final MusicPlayer player;
    MusicPlayerCompletionListener(MusicPlayer player){
        this.player = player;
    }
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d("MusicPlayer", "onCompletion : ");
        player.completed = true;
        if (player.callback != null) {
            player.callback.onCompletion();
        }
    }
};
