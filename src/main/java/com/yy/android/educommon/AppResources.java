/*
 * Declares an empty public final class with no fields or methods.
 */
package com.yy.android.educommon;

public final class AppResources 
{
	
}
