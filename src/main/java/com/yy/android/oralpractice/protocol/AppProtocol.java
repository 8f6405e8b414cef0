/*
 * A singleton built lazily around a Retrofit RestAdapter. getInstance resolves the endpoint once,
 * the constructor builds the Api proxy from it, and each public method passes its arguments
 * unchanged to the Api method of the same name and returns the parsed reply. The five user calls
 * send yyuid, phone and ticket as form fields, plus nick and testTime for setNick and satisfaction
 * for distributeTeacher. getConfig instead sends a whole ConfigReq as the request body.
 */
package com.yy.android.oralpractice.protocol;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.yy.android.educommon.app.ActivityTracker;
import com.yy.android.oralpractice.protocol.entity.ConfigReq;
import com.yy.android.oralpractice.protocol.entity.ConfigRes;
import com.yy.android.oralpractice.protocol.entity.GrabInfoResponse;
import com.yy.android.oralpractice.protocol.entity.LoginInfoResponse;
import com.yy.android.oralpractice.protocol.entity.NickInfoResponse;

import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The app's client for its backend. Every call blocks the calling thread and throws
 * RetrofitError when the request fails, so callers run it off the UI thread.
 */
public class AppProtocol {

	interface Api {
		@FormUrlEncoded
		@POST("/v1.0/user/getNick.php")
		NickInfoResponse getNick(@Field("yyuid") long yyuid, @Field("phone") String phone,
				@Field("ticket") String ticket);

		@FormUrlEncoded
		@POST("/v1.0/user/setNick.php")
		LoginInfoResponse setNick(@Field("yyuid") long yyuid, @Field("phone") String phone,
				@Field("nick") String nick, @Field("testTime") String testTime, @Field("ticket") String ticket);

		@FormUrlEncoded
		@POST("/v1.0/teacher/check.php")
		LoginInfoResponse checkHasDistributeTeacher(@Field("yyuid") long yyuid, @Field("phone") String phone,
				@Field("ticket") String ticket);

		@FormUrlEncoded
		@POST("/v1.0/teacher/distribute.php")
		LoginInfoResponse distributeTeacher(@Field("yyuid") long yyuid, @Field("phone") String phone,
				@Field("ticket") String ticket, @Field("satisfaction") String satisfaction);

		@FormUrlEncoded
		@POST("/v1.0/grab/info.php")
		GrabInfoResponse getGrabInfo(@Field("yyuid") long yyuid, @Field("phone") String phone,
				@Field("ticket") String ticket);

		/**
		 * Not form-encoded: the ConfigReq is written by the adapter's converter, which Retrofit's
		 * builder defaults to Gson.
		 */
		@POST("/v1.0/system/config.php")
		ConfigRes getConfig(@Body ConfigReq req);
	}

	/**
	 * Read and written only inside the synchronized getInstance, so it is guarded by the class
	 * lock.
	 */
	private static AppProtocol instance;

	private final Api api;

	private AppProtocol(String url) {
		// BASIC logs only the request method and URL and the response status and time, not headers
		// or bodies.
		api = new RestAdapter.Builder()
				.setEndpoint(url)
				.setLogLevel(RestAdapter.LogLevel.BASIC)
				.build()
				.create(Api.class);
	}

	/**
	 * Built on first call. The endpoint is the meta-data app_url, read through the activity
	 * ActivityTracker holds (every screen registers itself in onCreate).
	 */
	public static synchronized AppProtocol getInstance() {
		if (instance == null) {
			// Fallback endpoint when no activity is tracked, the meta-data is missing, or app_url
			// is not set.
			String url = "http://io.app.edu.example/";
			Activity activity = ActivityTracker.getInstance().getActivity();
			try {
				if (activity != null) {
					Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA).metaData;
					if (metaData != null) {
						// Bundle.getString with a default returns url when app_url is absent or
						// maps to null.
						url = metaData.getString("app_url", url);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// The instance is built even on the fallback URL and is never rebuilt, so a first call
			// made before any activity registers keeps the fallback for the rest of the process.
			instance = new AppProtocol(url);
		}
		return instance;
	}

	public NickInfoResponse getNick(long yyuid, String phone, String ticket) {
		return api.getNick(yyuid, phone, ticket);
	}

	public LoginInfoResponse setNick(long yyuid, String phone, String nick, String testTime, String ticket) {
		return api.setNick(yyuid, phone, nick, testTime, ticket);
	}

	public LoginInfoResponse checkHasDistributeTeacher(long yyuid, String phone, String ticket) {
		return api.checkHasDistributeTeacher(yyuid, phone, ticket);
	}

	public LoginInfoResponse distributeTeacher(long yyuid, String phone, String ticket, String satisfaction) {
		return api.distributeTeacher(yyuid, phone, ticket, satisfaction);
	}

	public GrabInfoResponse getGrabInfo(long yyuid, String phone, String ticket) {
		return api.getGrabInfo(yyuid, phone, ticket);
	}

	public ConfigRes getConfig(ConfigReq req) {
		return api.getConfig(req);
	}
}
