/*
 * Stand-in for the analytics SDK, not the real library: it sends nothing. It logs each call it is
 * given and keeps it as one line in a list that events() returns.
 */
package com.yy.hiidostatis.api;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HiidoSDK {
	public enum PageActionReportOption {
		REPORT_ON_FUTURE_RESUME
	}

	private static final String TAG = "HiidoSDK";
	private static final HiidoSDK INSTANCE = new HiidoSDK();
	private static final List<String> EVENTS = new ArrayList<String>();

	public static HiidoSDK instance() {
		return INSTANCE;
	}

	/** A copy of the events kept so far, oldest first. */
	public static List<String> events() {
		synchronized (EVENTS) {
			return new ArrayList<String>(EVENTS);
		}
	}

	public void onResume(long uid, Activity activity) {
		keep("resume uid=" + uid + " page=" + activity.getClass().getName());
	}

	public void onPause(Activity activity, PageActionReportOption option) {
		keep("pause page=" + activity.getClass().getName() + " option=" + option);
	}

	public void reportCustomContent(long uid, String actId, String content) {
		keep("custom uid=" + uid + " act=" + actId + " content=" + content);
	}

	private static void keep(String event) {
		Log.i(TAG, event);
		synchronized (EVENTS) {
			EVENTS.add(event);
		}
	}
}
