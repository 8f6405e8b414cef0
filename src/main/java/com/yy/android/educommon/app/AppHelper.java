/*
 * Declares an empty package-private class with no members.
 */
package com.yy.android.educommon.app;

class AppHelper {
	
}
