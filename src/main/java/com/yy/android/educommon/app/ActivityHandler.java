/*
 * Forwards each message to the owning activity's handleMessage, holding the activity only weakly
 * so a queued message does not keep a finished activity from being collected.
 */
package com.yy.android.educommon.app;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ActivityHandler extends Handler {
	
	private WeakReference<BaseFragmentActivity> activityRef;
	
	public ActivityHandler(BaseFragmentActivity mActivity) {
		this.activityRef=new WeakReference<BaseFragmentActivity>(mActivity);
	}

	@Override
	public void handleMessage(Message msg) {
		BaseFragmentActivity activity = activityRef.get();
        if (activity != null) {//当你的Activity没有关闭，你的handleMessage就执行了，避免bug
        	activity.handleMessage(activity, msg);
        }
	}

	
}
