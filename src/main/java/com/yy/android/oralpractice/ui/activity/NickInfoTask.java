/*
 * Runs as the first step after a login succeeds: it takes the uid passed to execute and the
 * activity's phone number, exchanges a ticket and asks the server for the user's nickname off the
 * UI thread. Codes 0 and -1 both save the uid and phone. Code 0 also saves the nickname and chains
 * into LoginTask, which then dismisses the progress dialog; -1 opens LoginInfoActivity so a
 * nickname can be entered. Any other result, including null from a failed request, dismisses
 * progress, clears prefs and shows a failure toast.
 */
package com.yy.android.oralpractice.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.protocol.AppProtocol;
import com.yy.android.oralpractice.protocol.entity.NickInfoResponse;
import com.yy.android.oralpractice.util.TicketUtils;
import com.yy.android.oralpractice.util.UserPrefs;

/**
 * 类功能说明：查询昵称任务
 *
 */
class NickInfoTask extends AsyncTask<Long, Integer, NickInfoResponse> {

	long uid;
	final LoginActivity activity;
	

	NickInfoTask(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected NickInfoResponse doInBackground(Long... params) {
		// execute must be given the uid as its first argument; it is kept in a field because
		// onPostExecute saves it.
		uid = params[0];
		NickInfoResponse nickInfo = null;
		// 数据拉取
		try {
			String ticket = TicketUtils.exchangeTicket(uid, "YOUR_APP_ID");
			nickInfo = AppProtocol.getInstance().getNick(uid, activity.phoneNumber, ticket);
		} catch (Exception e) {
			Log.e("NickInfoTask", "getNick failed", e);
		}
		return nickInfo;
	}

	@Override
	protected void onPostExecute(NickInfoResponse nickInfo) {
		super.onPostExecute(nickInfo);
		Log.e("dbg", "2");
		if (nickInfo != null && (nickInfo.code == 0 || nickInfo.code == -1)) {
			//登陆成功
			UserPrefs.setYyuid(activity, uid);
			UserPrefs.setPhone(activity.getApplicationContext(),activity.phoneNumber);
			if (nickInfo.code == 0) {
				// 已有昵称，继续登录任务
				UserPrefs.setLoginInfoUploaded(activity, true);
				UserPrefs.setNickName(activity, nickInfo.nick);
				new LoginTask(activity).execute();
			}
			//无昵称，进入登录信息填写页面
			else if(nickInfo.code == -1){
				activity.showToast(activity.getString(R.string.login_success));
				activity.startActivity(new Intent(activity, LoginInfoActivity.class));
				activity.finish();
			}
		} else {
			activity.dismissProgress();
			UserPrefs.clear(activity);
			activity.showToast(activity.getString(R.string.login_failure));
		}
	}
}
