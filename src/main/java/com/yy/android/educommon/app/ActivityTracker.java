/*
 * Keeps a weak reference to the last activity passed to setActivity, shared across the process
 * through the holder's single instance.
 */
package com.yy.android.educommon.app;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Activity状态追踪器
 */
public class ActivityTracker {

	ActivityTracker() {
		
	}

	public static ActivityTracker getInstance() {
		return ActivityTrackerHolder.INSTANCE;
	}

	private WeakReference<Activity> activityRef;

	//设置最后一个存活的Activity
	public void setActivity(Activity activity) {
		if(activityRef!=null) {
			activityRef.clear();
		}
		activityRef = new WeakReference<Activity>(activity);
	}
	
	/**
	 * 获取最后一个存活的Activity
	 */
	public Activity getActivity(){
		// Returns null before any setActivity call, or once that activity has been collected.
		return activityRef!=null ? activityRef.get():null;
		
	}
}
