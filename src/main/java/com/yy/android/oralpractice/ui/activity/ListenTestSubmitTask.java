/*
 * Submits the activity's answer on a background thread and handles the outcome on the UI thread.
 * The background step reads phone and yyuid from UserPrefs, exchanges a ticket and calls
 * distributeTeacher. It stores the response in the shared field activity.submitResponse.
 * onSubmitResult then decides from that field, not from the returned Integer, whether to navigate
 * on success or ask for a retry.
 */
package com.yy.android.oralpractice.ui.activity;

import android.os.AsyncTask;

import com.yy.android.oralpractice.protocol.AppProtocol;
import com.yy.android.oralpractice.util.TicketUtils;
import com.yy.android.oralpractice.util.UserPrefs;

class ListenTestSubmitTask extends AsyncTask<Integer, Integer, Integer> {
    final ListenTestActivity activity;

    ListenTestSubmitTask(ListenTestActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return submitAnswer(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onSubmitResult(result);
    }

    /**
     * 提交答案
     */
    protected Integer submitAnswer(Integer... params) {
        // The result stays -1 on an exception or a null response and becomes 1 only when a
        // response arrives; onSubmitResult never reads it.
        int result = -1;
        try {
            String phone = UserPrefs.getPhone(activity);
            long yyuid = UserPrefs.getYyuid(activity);
            String ticket = TicketUtils.exchangeTicket(yyuid, "100149");
            activity.submitResponse = AppProtocol.getInstance().distributeTeacher(yyuid, phone, ticket, activity.answer);
            if (activity.submitResponse != null) {
                result = 1;
            }
        } catch (Exception e) {
            // Cleared so that onSubmitResult reports the failed request.
            activity.submitResponse = null;
        }
        return result;
    }


    /**
     * 提交结果处理
     */
    protected void onSubmitResult(Integer result) {
        super.onPostExecute(result);
        activity.dismissProgress();
        // A null response, a failed request, asks to retry like a refused answer.
        if (activity.submitResponse != null) {
            // Code 0 is the only accepted outcome; any other code gets the same retry toast as a
            // failed request.
            if (activity.submitResponse.code == 0) {
                activity.showToast("提交成功");
                activity.scoreDialog.dismiss();
                // This flag is what SmsLoginResultListener checks on a later login to open
                // MainActivity instead of ListenTestActivity.
                UserPrefs.setScoreUploaded(activity,true);
                activity.startActivity(MainActivity.createIntent(activity.getApplicationContext(),UserPrefs.getPhone(activity.getApplicationContext())));
                activity.finish();
            } else {
                activity.showToast("提交失败，请重试");
            }
        } else {
            activity.showToast("提交失败，请重试");
        }
    }

}
