/*
 * Stand-in for the sign-in SDK, not the real library: the common type of the results it hands to
 * an OnResultListener.
 */
package com.yy.android.udbopensdk.callback;

public interface IUdbResult {
}
