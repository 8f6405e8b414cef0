/*
 * Maps the dialog's three score buttons by id to indexes 0, 1 and 2 and forwards the index to the
 * dialog's scoreListener. The listener is read at click time, so one set after construction still
 * applies. A null listener or any other view id does nothing.
 */
package com.yy.android.oralpractice.ui.widget;

import android.view.View;

import com.yy.android.oralpractice.R;

class ScoreButtonClickListener implements View.OnClickListener {
    final UploadScoreDialog dialog;

    ScoreButtonClickListener(UploadScoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.better_btn:
                if(dialog.scoreListener != null) {
                    dialog.scoreListener.onScoreSelected(0);
                }
                break;
            case R.id.equal_btn:
                if(dialog.scoreListener != null) {
                    dialog.scoreListener.onScoreSelected(1);
                }
                break;
            case R.id.worse_btn:
                if(dialog.scoreListener != null) {
                    dialog.scoreListener.onScoreSelected(2);
                }
                break;
        }
    }
}
