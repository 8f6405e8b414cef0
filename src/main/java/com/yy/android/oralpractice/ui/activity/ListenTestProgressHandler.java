/*
 * Runs the listening-test player's timed UI work for ListenTestActivity, reading and writing the
 * activity's fields directly. Message 0 ends a seek: it forwards seekPosition to the activity's
 * playbackHandler, shows the new time and clears the seek state. Message 1 refreshes progress and
 * re-posts itself while the player is playing and no seek is under way.
 */
package com.yy.android.oralpractice.ui.activity;

import android.os.Message;

import com.yy.android.oralpractice.handler.WeakRefHandler;

class ListenTestProgressHandler extends WeakRefHandler<ListenTestActivity> {

    final ListenTestActivity activity;

    public ListenTestProgressHandler(ListenTestActivity activity, ListenTestActivity ref) {
        super(ref);
        this.activity = activity;
    }

    @Override
    protected void onMessageReceived(ListenTestActivity ref, Message msg) {
        switch (msg.what) {
            case 0:
                // set position;
                activity.playbackHandler.removeMessages(0);
                Message seekMsg = Message.obtain();
                seekMsg.what = 0;
                seekMsg.arg1 = (int)activity.seekPosition;
                activity.playbackHandler.sendMessage(seekMsg);

                if(activity.currentTimeView!=null) {
                    activity.currentTimeView.setText(activity.formatTime((int)activity.seekPosition));
                }

                activity.seeking = false;
                // After the seek is forwarded, seekPosition goes back to -1 and seeking to false,
                // which lets message 1 resume re-posting itself.
                activity.seekPosition = -1L;
                break;
            case 1:
                int pos = activity.updateProgress();
                if (!activity.seeking && activity.player.isPlaying()) {
                    // The delay lines the next refresh up with the next multiple of 1000: a pos of
                    // 2350 gives 1000 - 350 = 650, and a pos of 3000 gives a full 1000.
                    sendCountedDelayed(obtainMessage(1), 1000 - pos % 1000);
                }
                break;
            default:
                break;
        }
    }
}
