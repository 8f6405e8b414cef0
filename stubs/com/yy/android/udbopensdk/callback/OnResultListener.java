/*
 * Stand-in for the sign-in SDK, not the real library: receives a request's result on the main
 * thread (onResult), or the reason it could not be made (onFail).
 */
package com.yy.android.udbopensdk.callback;

public interface OnResultListener {
	void onResult(IUdbResult result);

	void onFail(String reason);
}
