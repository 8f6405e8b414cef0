/*
 * Turns MediaPlayer info events into MusicPlayer buffering calls. It compares each event against
 * the codes MusicPlayer resolved during load: buffering end goes to resumePlayWhenBufferEnd, and
 * buffering start reports buffering at 100. It returns true for those two codes and false for all
 * others.
 */
package com.yy.android.oralpractice.util;

import android.media.MediaPlayer;
import android.util.Log;

class MusicPlayerInfoListener implements MediaPlayer.OnInfoListener {
    final MusicPlayer player;
    MusicPlayerInfoListener(MusicPlayer player){
        this.player = player;
    }
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        Log.d("MusicPlayer", "onInfo : " + what + " / " + extra);

        if (what == this.player.bufferingEndCode) {
            this.player.resumePlayWhenBufferEnd();
            return true;
        }

        if (what == this.player.bufferingStartCode) {
            this.player.pauseWhenBuffering(100);
            return true;
        }

        return false;
    }
}
