/*
 * Thumb-click listener that calls the activity's syncPlayState, the same single call
 * ListenTestClickListener makes on a view click.
 */
package com.yy.android.oralpractice.ui.activity;

import com.yy.android.oralpractice.ui.widget.OnThumbClickListener;

class ListenTestReplayListener implements OnThumbClickListener {

    final ListenTestActivity activity;

    ListenTestReplayListener(ListenTestActivity activity){
        this.activity = activity;
    }

    @Override
    public void onThumbClick() {
        activity.syncPlayState();
    }
}
