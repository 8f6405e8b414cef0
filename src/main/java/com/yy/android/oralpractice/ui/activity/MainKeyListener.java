package com.yy.android.oralpractice.ui.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 监听返回按钮
 *
 */
class MainKeyListener implements DialogInterface.OnKeyListener{

	final MainActivity activity;

	MainKeyListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean status = false; 
		if (keyCode == KeyEvent.KEYCODE_BACK  && !activity.grabNoView.hasBeScrash()){
			status = true;
		}
		return status;
	}
}
