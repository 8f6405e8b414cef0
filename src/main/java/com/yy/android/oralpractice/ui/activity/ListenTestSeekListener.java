/*
 * Seek bar listener that passes user drags to the activity and resumes progress scheduling once a
 * drag that moved the bar ends.
 */
package com.yy.android.oralpractice.ui.activity;

import android.widget.SeekBar;

class ListenTestSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ListenTestActivity activity;
    // 进度条点击开关
    private boolean userSeeking = false;

    ListenTestSeekListener(ListenTestActivity activity){
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Progress changes made in code are ignored, so the activity's own progress updates never
        // trigger a seek.
        if (fromUser) {
            userSeeking = true;
            activity.seekTo(progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.onSeekStart();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A touch that never changed the progress skips scheduleProgress and leaves the flag
        // unset.
        if (userSeeking) {
            userSeeking = false;
            activity.scheduleProgress();
        }
    }
}
