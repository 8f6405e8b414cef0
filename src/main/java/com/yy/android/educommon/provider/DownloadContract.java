/*
 * Exposes one content URI, parsed once when the class loads.
 */
package com.yy.android.educommon.provider;

import android.net.Uri;

public class DownloadContract
{
	final public static Uri CONTENT_URI = Uri.parse("content://yyedu/downloads");
	
}
