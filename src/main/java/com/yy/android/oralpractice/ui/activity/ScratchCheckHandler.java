/*
 * Polls the scratch view every 100 ms and, once it reports being scratched, shows the valid text
 * and the order button. Polling starts only when a first message is sent to this handler.
 */
package com.yy.android.oralpractice.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 检测刮的进度,满了就显示按钮
 */
class ScratchCheckHandler extends Handler {
	/**
	 * A weak reference lets the activity be collected while a delayed message is queued. Once it
	 * is gone, handleMessage does nothing and the polling chain ends.
	 */
	private WeakReference<MainActivity> activityRef;

	public ScratchCheckHandler(MainActivity mainActivity) {
		activityRef = new WeakReference<MainActivity>(mainActivity);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		MainActivity mainActivity = activityRef.get();
		if (mainActivity != null) {
			if (mainActivity.grabNoView.hasBeenScratched()) {
				mainActivity.validText.setVisibility(View.VISIBLE);
				mainActivity.orderButton.setVisibility(View.VISIBLE);
			} else {
				// Not scratched yet: check again in 100 ms. The message's what value is never
				// read.
				sendEmptyMessageDelayed(0, 100);
			}
		}
	}

}
