/*
 * Makes the back key close the activity's sorry dialog and consume the event; other keys return
 * false.
 */
package com.yy.android.oralpractice.ui.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 监听返回按钮，关闭未中奖卡片
 *
 */
class SorryKeyListener implements DialogInterface.OnKeyListener{

	final MainActivity activity;

	SorryKeyListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean status = false;
		// The key action is not checked, so this runs for both the press and the release of back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.sorryDialog.dismiss();
			status = true;
		}
		return status;
	}
}
