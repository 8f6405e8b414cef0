/*
 * Marks the owning MusicPlayer as failed and passes the what and extra codes to its callback.
 * Returning true tells MediaPlayer the error was handled, so the completion listener is not called
 * as well.
 */
package com.yy.android.oralpractice.util;

import android.media.MediaPlayer;
import android.util.Log;

class MusicPlayerErrorListener implements MediaPlayer.OnErrorListener{
    final MusicPlayer player;
    MusicPlayerErrorListener(MusicPlayer player){
        this.player = player;
    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        player.error = true;
        if (player.callback != null) {
            player.callback.onError(what, extra);
        }
        Log.d("MusicPlayer", "onError end");
        return true;
    }
}
