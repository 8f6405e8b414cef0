/*
 * Fetches an app config over the network off the main thread and writes its valid-text field into
 * the main activity's text view. The background step builds a request from the channel, app
 * version and app key. It returns null on any exception. The UI-thread step then treats null as a
 * network failure and shows a toast.
 */
package com.yy.android.oralpractice.ui.activity;

import android.os.AsyncTask;

import com.yy.android.educommon.util.AppInfoUtils;
import com.yy.android.oralpractice.protocol.AppProtocol;
import com.yy.android.oralpractice.protocol.entity.ConfigReq;
import com.yy.android.oralpractice.protocol.entity.ConfigRes;
import com.yy.android.oralpractice.util.ChannelUtils;

class ConfigTask extends AsyncTask<Integer, Void, ConfigRes> {

    final MainActivity mainActivity;

    ConfigTask(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    @Override
    protected ConfigRes doInBackground(Integer... params) {
        return fetchConfig(params);
    }

    @Override
    protected void onPostExecute(ConfigRes configRes) {
        showConfig(configRes);
    }

    protected ConfigRes fetchConfig(Integer... integers) {
        ConfigRes data = null;
        try {
            String  channel = ChannelUtils.getChannel(mainActivity);
            int version = AppInfoUtils.getVersion(mainActivity);
            String appkey = AppInfoUtils.getAppKey(mainActivity);
            // Any exception, whether from reading app info or from the request itself, is
            // swallowed and leaves data null, which showConfig reports as a network error.
            data = AppProtocol.getInstance().getConfig(new ConfigReq(channel, 1, "oralpractice", version,
                    appkey));
        } catch (Exception e) {
        }
        return data;
    }

    protected void showConfig(ConfigRes configRes) {
        super.onPostExecute(configRes);
        if (configRes != null) {
            // A non-null response with no data, or a missing text view, updates nothing and shows
            // no toast.
            if (configRes.data != null && mainActivity.validText != null) {
                mainActivity.validText.setText(configRes.data.getPracValidText);
            }
        } else {
            mainActivity.showToast("网络不稳定，麻烦请重试！");
        }
    }
}
