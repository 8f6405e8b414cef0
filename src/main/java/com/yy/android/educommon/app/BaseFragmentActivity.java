package com.yy.android.educommon.app;

import android.os.Message;
import android.support.v4.app.FragmentActivity;

/**
 * 基类FragmentActivity
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Called by ActivityHandler for each message; it is the onJsMessage hook under the handler's name.
	 */
	void handleMessage(FragmentActivity activity, Message msg) {
		onJsMessage(activity, msg);
	}

	protected void onJsMessage(FragmentActivity activity, Message msg) {
	}
}
