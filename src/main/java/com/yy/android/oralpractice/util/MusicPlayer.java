/*
 * Plays a raw audio resource through one MediaPlayer at a time and tracks its state in flags. The
 * separate listener classes write those flags as the player reports that it is prepared, complete,
 * in error, buffering or sending info. load must run first: it replaces any earlier player, resets
 * the flags, binds the listeners and prepares synchronously. start, pause and seekTo hold the lock
 * and check the flags before they touch the player. Each state change is passed on to the optional
 * callback.
 */
package com.yy.android.oralpractice.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.lang.reflect.Field;

public class MusicPlayer {

    private MediaPlayer mediaPlayer = null;

    /**
     * Set when start is called while the player is missing, unprepared, completed or in error. A
     * successful start or any pause clears it.
     */
    private boolean startPending = false;
    /**
     * Holds the target of a seekTo made before preparation. load resets it to 0.
     */
    private int pendingSeekPosition = 0;
    private Class<?> mediaPlayerClass = null;
    /**
     * The what code that MusicPlayerInfoListener treats as buffering start. The initializer sets
     * it from the platform constant, and load may set it again by reflection.
     */
    int bufferingStartCode;
    /**
     * This and the start code set below are used as they are if the reflective lookup in load fails.
     */
    int bufferingEndCode = MediaPlayer.MEDIA_INFO_BUFFERING_END;
    MediaPlayer.OnInfoListener infoListener;

    /**
     * A zero-length array used as a monitor. load, release, start, pause and seekTo synchronize on
     * it.
     */
    private byte[] lock = new byte[0];

    /**
     * MusicPlayerPreparedListener sets this to true, and release and resetState set it to false.
     * While it is false, getDuration, getCurrentPosition and isPlaying return 0 or false.
     */
    boolean prepared;
    protected MusicPlayerCallback callback;

    /**
     * Set by the completion listener. While this or error is true, start and pause leave the
     * player alone; seekTo and load clear it.
     */
    boolean completed = false;
    boolean error = false;

    private Context context = null;

    /**
     * Set by pause and cleared by start and load. While it is true, the end of buffering is not
     * reported to the callback.
     */
    private boolean pausedByUser = false;
    private boolean pausedForBuffering = false;

    {
        bufferingStartCode = MediaPlayer.MEDIA_INFO_BUFFERING_START;
        infoListener = new MusicPlayerInfoListener(this);
    }

    MediaPlayer.OnPreparedListener preparedListener = new MusicPlayerPreparedListener(this);

    private MediaPlayer.OnCompletionListener completionListener = new MusicPlayerCompletionListener(this);

    private MediaPlayer.OnErrorListener errorListener = new MusicPlayerErrorListener(this);

    /**
     * The latest percentage from MusicPlayerBufferingListener. A value of 0 means no update has
     * come since load, and checkBufferState then skips its check.
     */
    int bufferPercent;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MusicPlayerBufferingListener(this);

    private MediaPlayer.OnSeekCompleteListener seekListener = new MusicPlayerSeekListener(this);

    /**
     * Cached length in milliseconds. It is -1 after load and 0 after a query made while the player
     * was unusable; either value makes getDuration ask the player again.
     */
    private int duration;

    public boolean hasPlayer() {
        return mediaPlayer != null;
    }

    /**
     * Returns true once the resource is set as the data source and prepared. It returns false if
     * the raw resource cannot be opened or any step throws, and only success calls onLoaded.
     */
    public boolean load(Context context, int resourceId) {
        synchronized (lock) {
            try {
                this.context = context;
                this.resetState();

                try {
                    // The buffering constants are static, so field.getInt ignores the mediaPlayer
                    // argument. Any failure here keeps the values set by the initializer.
                    mediaPlayerClass = Class.forName("android.media.MediaPlayer");
                    if (mediaPlayerClass != null) {
                        Field field = mediaPlayerClass.getDeclaredField("MEDIA_INFO_BUFFERING_START");
                        if (!field.isAccessible()) {
                            field.setAccessible(true);
                        }
                        bufferingStartCode = field.getInt(mediaPlayer);

                        field = mediaPlayerClass.getDeclaredField("MEDIA_INFO_BUFFERING_END");
                        if (!field.isAccessible()) {
                            field.setAccessible(true);
                        }
                        bufferingEndCode = field.getInt(mediaPlayer);
                    }
                } catch (Exception e) {
                    Log.d("MusicPlayer", "" + e.toString());
                }

                this.bindListeners();

                // The stream type has to be set before setDataSource and prepare.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // The descriptor only shows that the resource exists. Playback uses the
                // android.resource URI built from the package name and id.
                AssetFileDescriptor afd = context.getResources().openRawResourceFd(resourceId);
                if (afd == null) {
                    return false;
                }

                mediaPlayer.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId));
                mediaPlayer.prepare();
                afd.close();
                if (callback != null) {
                    callback.onLoaded();
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * The previous player, if any, is released first. duration is set to -1 so getDuration asks
     * the new player again.
     */
    private void resetState() {
        release();
        // Each load gets a new player, so the listeners must be bound again; load does this right
        // after resetState returns.
        mediaPlayer = new MediaPlayer();
        this.prepared = false;
        this.duration = -1;
        this.bufferPercent = 0;
        this.pausedByUser = false;
        this.error = false;

        pausedForBuffering = false;
        startPending = false;
        completed = false;
        pendingSeekPosition = 0;
    }

    private void bindListeners() {
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnSeekCompleteListener(seekListener);
    }
    
    /**
     * Truncated integer percent: 30000 of 120000 gives 25. A zero denominator gives NaN or
     * infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
     */
    private int calculatePercent(int numerator, int denominator){
        return (int)(((double)numerator/denominator) * 100);
    }

    /**
     * Does nothing when there is no player. A failure inside MediaPlayer.release is only logged,
     * so the reference is still dropped.
     */
    public void release() {
        synchronized (lock) {
            if (mediaPlayer != null) {
                prepared = false;
                mediaPlayer.setDisplay(null);
                try {
                    mediaPlayer.release();
                } catch (Exception e) {
                    Log.e("MusicPlayer", "MediaPlayer release error!", e);
                }
                mediaPlayer = null;
            }
        }
    }

    public void start() {
        synchronized (lock) {
            // A start that cannot run now only records startPending, and the callback is not told.
            if (mediaPlayer == null || !prepared || completed || this.error) {
                startPending = true;
            } else {
                mediaPlayer.start();
                if (callback != null) {
                    callback.onStarted();
                }

                this.pausedByUser = false;
                pausedForBuffering = false;
                startPending = false;
            }
        }

        Log.d("MusicPlayer", "startVideo end");
    }

    public void pause() {

        synchronized (lock) {

            // A pause while the player is unusable only cancels a pending start.
            if (mediaPlayer == null || !prepared || completed
                    || this.error) {
                startPending = false;
                Log.d("MusicPlayer", "pauseVideo end");
                return;
            }
            // The check avoids pausing a player that is merely prepared, which MediaPlayer
            // rejects. The callback and pausedByUser are updated either way.
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
            }
            
            if (callback != null) {
                callback.onPaused();
            }

            this.pausedByUser = true;

            startPending = false;
        }

        Log.d("MusicPlayer", "pauseVideo end");
    }

    public void seekTo(int msec) {
        synchronized (lock) {
            // Targets past the end are clamped to getDuration. Before preparation the position is
            // only stored.
            if (mediaPlayer != null && prepared) {
                if (msec > this.getDuration()) {
                    msec = this.getDuration();
                }

                mediaPlayer.seekTo(msec);

                // If more has been played than buffered, buffering is reported with 0. For
                // example, 40 percent buffered and 50 percent played calls pauseWhenBuffering(0).
                checkBufferState();
                this.completed = false;
            } else {
                this.pendingSeekPosition = msec;
            }
        }
    }

    private void checkBufferState() {
        if (bufferPercent > 0 && bufferPercent < getPlayedPercent()) {
            pauseWhenBuffering(0);
        }
    }

    private int getPlayedPercent() {
        return calculatePercent(getCurrentPosition(), getDuration());
    }

    /**
     * The first query that succeeds after load caches the length. A missing, unprepared or failed
     * player returns 0 and resets the cache.
     */
    public int getDuration() {
        if (mediaPlayer != null && prepared && !this.error) {
            if (duration <= 0) {
                try {
                    duration = mediaPlayer.getDuration();
                } catch (Exception e) {
                }
            }

            return duration;
        }

        duration = 0;
        return 0;
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null && prepared && !this.error) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
            }
        }

        return 0;
    }

    public boolean isPlaying() {
        if (mediaPlayer != null && prepared) {
            try {
                return mediaPlayer.isPlaying();
            } catch (Exception e) {
            }
        }

        return false;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Called by the info listener for the buffering-end code. It tells the callback only if the
     * user has not paused, and it does not restart the player.
     */
    final void resumePlayWhenBufferEnd() {
        if (mediaPlayer == null || !prepared) {
            return;
        }

        Log.i("MusicPlayer", "resumePlayWhenBufferEnd isPauseByUser :" + this.pausedByUser);
        if (!this.pausedByUser) {
            if (callback != null) {
                callback.onBufferingEnd();
            }
        }

        pausedForBuffering = false;

        Log.i("MusicPlayer", "resumePlayWhenBufferEnd");
    }

    /**
     * Reports buffering without pausing the MediaPlayer. percent is 100 from the info listener and
     * 0 from checkBufferState.
     */
    final void pauseWhenBuffering(int percent) {
        if (mediaPlayer == null || !prepared) {
            return;
        }

        if (callback != null) {
            callback.onBuffering(percent);
        }

        Log.d("MusicPlayer", "pauseWhenBuffering ");
        pausedForBuffering = true;
    }

    public void setCallback(MusicPlayerCallback callback) {
        this.callback = callback;
    }
}
