/*
 * Title-bar left-button handler for the personal center screen; it finishes the activity, which
 * returns to whatever screen sits below it in the back stack.
 */
package com.yy.android.oralpractice.ui.activity;

import android.view.View;

import com.yy.android.educommon.widget.OnTitleBarLeftClickListener;
import com.yy.android.educommon.widget.TitleBar;

class MyPersonCenterTitleListener implements OnTitleBarLeftClickListener{

    final MyPersonCenterActivity activity;

    MyPersonCenterTitleListener(MyPersonCenterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View view, TitleBar titleBar) {
        activity.finish();
    }
}
