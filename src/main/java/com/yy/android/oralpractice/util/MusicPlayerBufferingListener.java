/*
 * Copies each buffering progress percentage into the owning MusicPlayer, where checkBufferState
 * compares it with the played percentage.
 */
package com.yy.android.oralpractice.util;

import android.media.MediaPlayer;

class MusicPlayerBufferingListener implements MediaPlayer.OnBufferingUpdateListener  {
    final MusicPlayer player;
    MusicPlayerBufferingListener(MusicPlayer player){
        this.player = player;
    }
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        this.player.bufferPercent = percent;
    }
};
