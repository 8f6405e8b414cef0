/*
 * Sends the nickname and test time held by LoginInfoActivity to the server off the UI thread, then
 * reacts on the UI thread. doInBackground delegates to submitInfo, which exchanges a ticket for
 * the stored uid and stores the response in activity.loginInfo. onPostExecute delegates to
 * onSubmitResult, which reads that shared field rather than the returned number. A response with
 * code 0 marks the info as uploaded, saves the nickname and moves on to ListenTestActivity;
 * anything else shows a retry toast.
 */
package com.yy.android.oralpractice.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.yy.android.oralpractice.protocol.AppProtocol;
import com.yy.android.oralpractice.util.TicketUtils;
import com.yy.android.oralpractice.util.UserPrefs;

/**
 * 类功能说明：提交昵称与测试时间的任务
 */
class LoginInfoSubmitTask extends AsyncTask<Integer, Integer, Integer> {

	final LoginInfoActivity activity;
	

	LoginInfoSubmitTask(LoginInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return submitInfo(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onSubmitResult(result);
	}

	protected Integer submitInfo(Integer... params) {
		// 数据拉取
		try {
			String phone = UserPrefs.getPhone(activity);
			long uid = UserPrefs.getYyuid(activity);
			String ticket = TicketUtils.exchangeTicket(uid,"YOUR_APP_ID");
			activity.loginInfo = AppProtocol.getInstance().setNick(uid, phone,
					activity.nickname, activity.testTime, ticket);
			if (activity.loginInfo != null) {
				return 1;
			}
		} catch (Exception e) {
			// Cleared so that onSubmitResult treats any thrown error as a failure.
			activity.loginInfo = null;
		}
		return -1;
	}

	protected void onSubmitResult(Integer result) {
		super.onPostExecute(result);

		activity.dismissProgress();

		if (activity.loginInfo != null) {
			if (activity.loginInfo.code == 0) {
				activity.showToast("提交成功");
				UserPrefs.setLoginInfoUploaded(activity, true);
				UserPrefs.setNickName(activity, activity.nickname);
				activity.startActivity(new Intent(activity, ListenTestActivity.class));
				activity.finish();
			} else {
				activity.showToast("提交失败，请重试");
			}
		} else {
			activity.showToast("提交失败，请重试");
		}
	}
}
