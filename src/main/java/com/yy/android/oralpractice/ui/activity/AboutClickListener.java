/*
 * Click handler for the about screen that opens the protocol screen on top of it, without
 * finishing the about screen.
 */
package com.yy.android.oralpractice.ui.activity;

import android.content.Intent;
import android.view.View;

class AboutClickListener implements View.OnClickListener {

    final AboutActivity activity;

    AboutClickListener(AboutActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ProtocolActivity.class);
        activity.startActivity(intent);
    }
}
