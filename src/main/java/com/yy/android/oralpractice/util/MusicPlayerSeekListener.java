/*
 * Logs the playing state and position once a seek finishes and passes the event to the owning
 * MusicPlayer's callback. It changes no player state, so the completed flag cleared by seekTo
 * stays cleared.
 */
package com.yy.android.oralpractice.util;

import android.media.MediaPlayer;
import android.util.Log;

class MusicPlayerSeekListener implements MediaPlayer.OnSeekCompleteListener {
    final MusicPlayer player;
    MusicPlayerSeekListener(MusicPlayer player){
        this.player = player;
    }
    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        Log.d("MusicPlayer", "onSeekComplete : " + mediaPlayer.isPlaying() + "/"
                + mediaPlayer.getCurrentPosition());
        if (this.player.callback != null) {
            this.player.callback.onSeekComplete();
        }
    }
};
