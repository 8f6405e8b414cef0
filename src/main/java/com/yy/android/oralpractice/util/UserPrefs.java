/*
 * Keeps the signed-in user's id, phone and nickname, plus several one-time flags, in the app's
 * default SharedPreferences under one key each. Every setter writes with commit, so the value is
 * on disk when the call returns. Every getter supplies a default for a missing key.
 */
package com.yy.android.oralpractice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserPrefs {
	/**
	 * 0 also stands for "no user", since it is the getter's default and the value clear writes.
	 */
	public static void setYyuid(Context context, long yyuid){
		getPrefs(context).edit().putLong("key_yyuid", yyuid).commit();
	}
	public static long getYyuid(Context context){
		return getPrefs(context).getLong("key_yyuid", 0);
	}
	public static void setPhone(Context context, String phone){
		getPrefs(context).edit().putString("key_phone", phone).commit();
	}
	/**
	 * Returns null when no phone has been stored or after clear.
	 */
	public static String getPhone(Context context){
		return getPrefs(context).getString("key_phone", null);
	}
	private static SharedPreferences getPrefs(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static void setLoginInfoUploaded(Context context, boolean isUploadded){
		getPrefs(context).edit().putBoolean("is_uploaded_login_info", isUploadded).commit();
	}
	
	public static boolean isLoginInfoUploaded(Context context){
		return getPrefs(context).getBoolean("is_uploaded_login_info", false);
	}

	public static void setScoreUploaded(Context context, boolean isUploadded){
		getPrefs(context).edit().putBoolean("is_uploaded_score", isUploadded).commit();
	}
	
	public static boolean isScoreUploaded(Context context){
		return getPrefs(context).getBoolean("is_uploaded_score", false);
	}
	
	public static void setNickName(Context context, String nickName){
		getPrefs(context).edit().putString("nick_name", nickName).commit();
	}
	
	/**
	 * Defaults to an empty string rather than null, even after clear removes the key.
	 */
	public static String getNickName(Context context){
		return getPrefs(context).getString("nick_name", "");
	}

	public static void setFirstOpen(Context context, boolean isFirstOpen){
		getPrefs(context).edit().putBoolean("is_firstopen", isFirstOpen).commit();
	}
	
	/**
	 * Defaults to true, so a fresh install reads as a first open until false is stored.
	 */
	public static boolean isFirstOpen(Context context){
		return getPrefs(context).getBoolean("is_firstopen", true);
	}
	
	public static void setTestTime(Context context, String testTime){
		getPrefs(context).edit().putString("test_time", testTime ).commit();
	}
	
	/**
	 * Resets the user fields and both upload flags, while is_firstopen and test_time keep their
	 * values. Writing null through putString removes the key, so getPhone then returns null and
	 * getNickName returns "".
	 */
	public static void clear(Context context){
		setYyuid(context, 0);
		setPhone(context, null);
		setLoginInfoUploaded(context, false);
		setScoreUploaded(context, false);
		setNickName(context, null);
	}
}
