package com.yy.android.oralpractice.util;

/**
 * Events of MusicPlayer. They arrive on the thread that caused them: the loading or calling thread,
 * or the MediaPlayer's event thread.
 */
public interface MusicPlayerCallback {

    void onLoaded();

    void onPrepared();

    void onStarted();

    void onPaused();

    void onCompletion();

    boolean onError(int what, int extra);

    void onSeekComplete();

    /**
     * percent is 100 when the player reports buffering start, 0 when playback passed the buffered
     * share.
     */
    void onBuffering(int percent);

    void onBufferingEnd();

    void onBufferingUpdate(int percent);

    void onReleased();
}
