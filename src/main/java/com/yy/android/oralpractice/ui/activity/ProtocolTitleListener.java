/*
 * Title-bar left-button handler for the protocol screen that only finishes the activity; it makes
 * no other change.
 */
package com.yy.android.oralpractice.ui.activity;

import android.view.View;

import com.yy.android.educommon.widget.OnTitleBarLeftClickListener;
import com.yy.android.educommon.widget.TitleBar;

class ProtocolTitleListener implements OnTitleBarLeftClickListener{

    final ProtocolActivity activity;

    ProtocolTitleListener(ProtocolActivity activity){
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View view, TitleBar titleBar) {
        activity.finish();
    }
}
