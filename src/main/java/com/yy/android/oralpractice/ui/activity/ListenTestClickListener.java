/*
 * Click handler that forwards any click to the listen-test activity's syncPlayState, the same call
 * the replay thumb listener makes.
 */
package com.yy.android.oralpractice.ui.activity;

import android.view.View;

class ListenTestClickListener implements View.OnClickListener {

    final ListenTestActivity activity;

    ListenTestClickListener(ListenTestActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.syncPlayState();
    }
}
