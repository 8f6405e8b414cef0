/*
 * Runs after login to ask the server whether a teacher has been assigned to this user, using the
 * stored phone and uid plus a freshly exchanged ticket. doInBackground swallows any exception and
 * returns null, which onPostExecute handles like an unknown code. Code 0 opens MainActivity and
 * marks the score as uploaded, and code -1 opens ListenTestActivity; both then close the login
 * screen with a success toast. Any other outcome clears the stored user prefs and shows a failure
 * toast.
 */
package com.yy.android.oralpractice.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.protocol.AppProtocol;
import com.yy.android.oralpractice.protocol.entity.LoginInfoResponse;
import com.yy.android.oralpractice.util.TicketUtils;
import com.yy.android.oralpractice.util.UserPrefs;

/**
 * 登录后查询老师分配记录的任务
 * （1）code为0，进入主页面
 * （2）code为-1，进入ListenTestActivity
 *
 */
class LoginTask extends AsyncTask<Integer, Integer, LoginInfoResponse> {

	final LoginActivity activity;
	

	LoginTask(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected LoginInfoResponse doInBackground(Integer... params) {
		LoginInfoResponse loginInfoResponse = null;
		// 数据拉取
		try {
			String phone = UserPrefs.getPhone(activity);
			long uid = UserPrefs.getYyuid(activity);
			String ticket = TicketUtils.exchangeTicket(uid, "YOUR_APP_ID");
			loginInfoResponse = AppProtocol.getInstance().checkHasDistributeTeacher(uid, phone, ticket);
		} catch (Exception e) {}
		return loginInfoResponse;
	}

	@Override
	protected void onPostExecute(LoginInfoResponse loginInfoResponse) {
		super.onPostExecute(loginInfoResponse);
		// Only 0 and -1 count as a completed login; any other code, for example 1, falls to the
		// failure branch.
		if (loginInfoResponse != null && (loginInfoResponse.code == 0 || loginInfoResponse.code == -1)) {
			if (loginInfoResponse.code == 0) {
				// 有分配记录，进入主页面
				activity.startActivity(MainActivity.createIntent(
						activity.getApplicationContext(), activity.phoneNumber));
				UserPrefs.setScoreUploaded(activity,true);
			} else if (loginInfoResponse.code == -1) {// 无老师记录，则进去试听页面
				activity.startActivity(new Intent(activity,ListenTestActivity.class));
			}
			activity.dismissProgress();
			//登陆成功
			activity.showToast(activity.getString( R.string.login_success ));
			activity.finish();
		} else {
			activity.dismissProgress();
			UserPrefs.clear(activity);
			activity.showToast(activity.getString(R.string.login_failure));
		}
	}
}
