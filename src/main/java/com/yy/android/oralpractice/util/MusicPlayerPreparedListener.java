/*
 * Sets the owning MusicPlayer's prepared flag when MediaPlayer reports that it is ready, which
 * opens up start, pause, seekTo and the position queries. It then notifies the callback.
 */
package com.yy.android.oralpractice.util;

import android.media.MediaPlayer;

class MusicPlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final MusicPlayer player;
    MusicPlayerPreparedListener(MusicPlayer player){
     this.player = player;   
    }
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        player.prepared = true;
        if (player.callback != null) {
            player.callback.onPrepared();
        }
    }
}
