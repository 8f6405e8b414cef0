package com.yy.android.oralpractice.ui.activity;

import com.yy.android.oralpractice.ui.widget.OnScoreSelectedListener;

class ListenTestChoiceListener implements OnScoreSelectedListener{

    final ListenTestActivity activity;

    ListenTestChoiceListener(ListenTestActivity activity){
        this.activity = activity;
    }

    @Override
    public void onScoreSelected(int score) {
        // Score 0 maps to "2", and scores 1 and 2 map to "1". Other scores change nothing and submit
        // nothing.
        switch (score) {
            case 0:
                activity.answer = "2";
                activity.submitScore();
                break;
            case 1:
            case 2:
                activity.answer = "1";
                activity.submitScore();
                break;
        }
    }
}
