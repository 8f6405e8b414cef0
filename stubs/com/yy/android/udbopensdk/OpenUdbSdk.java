/*
 * Stand-in for the sign-in SDK, not the real library: it reaches no server and keeps its accounts
 * in this process. The SMS code it "sends" to a phone is the code it accepts for that phone (read
 * it back with lastCodeFor, which plays the phone's inbox); a phone keeps the one uid it was first
 * given; a shortcut login succeeds only for a uid it gave out. Each login starts a session from
 * which ExchangeTicketByte computes the ticket. Results reach the listener on the main thread.
 */
package com.yy.android.udbopensdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.entity.JumpCode;
import com.yy.android.udbopensdk.entity.LoginAck2;
import com.yy.android.udbopensdk.entity.SMS2LoginResAck;
import com.yy.android.udbopensdk.entity.SendSMS4LoginResAck;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public enum OpenUdbSdk {
	INSTANCE;

	private static final int RES_SUCCESS = 0;
	private static final int RES_WRONG_SMS_CODE = 1;
	private static final int RES_NO_SMS_CODE = 2;
	private static final int RES_UNKNOWN_UID = 3;

	private static final String TAG = "OpenUdbSdk";

	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Long> uids = new HashMap<String, Long>();
	private long lastUid = 10000000L;
	private long sessionUid;
	private byte[] session;

	/** The SMS code last sent to the phone, or null if none was sent. */
	public static String lastCodeFor(String phone) {
		synchronized (INSTANCE) {
			return INSTANCE.codes.get(phone);
		}
	}

	public synchronized void sendSMS4Login(String phone, String picCode, OnResultListener listener) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		Log.i(TAG, "SMS to " + phone + ": " + code);
		deliver(listener, new SendSMS4LoginResAck(RES_SUCCESS, "success"));
	}

	public synchronized void loginWithSms(String phone, String smsCode, String picId, String picCode,
			String extra, OnResultListener listener) {
		String sent = codes.get(phone);
		if (sent == null) {
			deliver(listener, new SMS2LoginResAck(RES_NO_SMS_CODE, "no sms code sent to this phone", 0, null));
		} else if (!sent.equals(smsCode)) {
			deliver(listener, new SMS2LoginResAck(RES_WRONG_SMS_CODE, "wrong sms code", 0, null));
		} else {
			Long uid = uids.get(phone);
			if (uid == null) {
				uid = ++lastUid;
				uids.put(phone, uid);
			}
			deliver(listener, new SMS2LoginResAck(RES_SUCCESS, "success", uid, startSession(uid)));
		}
	}

	public synchronized void ShortcutLogin(long yyuid, OnResultListener listener) {
		if (uids.containsValue(yyuid)) {
			startSession(yyuid);
			deliver(listener, new LoginAck2(RES_SUCCESS, "success", yyuid));
		} else {
			deliver(listener, new LoginAck2(RES_UNKNOWN_UID, "unknown uid", yyuid));
		}
	}

	/** A ticket for the app id, or null unless the uid is the one signed in. */
	public synchronized JumpCode ExchangeTicketByte(long yyuid, String appId) {
		if (session == null || yyuid != sessionUid) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(session);
			digest.update((yyuid + ":" + appId).getBytes(StandardCharsets.UTF_8));
			return new JumpCode(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private byte[] startSession(long uid) {
		session = new byte[16];
		random.nextBytes(session);
		sessionUid = uid;
		return session.clone();
	}

	private static void deliver(final OnResultListener listener, final IUdbResult result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(result);
			}
		});
	}
}
