/*
 * Holds the dialog's back key until the scratch view reports it has been scratched. After that,
 * and for any other key, false is returned so default handling runs.
 */
package com.yy.android.oralpractice.ui.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 监听返回按钮
 *
 */
class ScratchKeyListener implements DialogInterface.OnKeyListener{

	final MainActivity activity;

	ScratchKeyListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean status = false; 
		// Returning true consumes the key, so back cannot close the dialog before the scratch is
		// done.
		if (keyCode == KeyEvent.KEYCODE_BACK  && !activity.grabNoView.hasBeenScratched()){
			status = true;
		}
		return status;
	}
}
