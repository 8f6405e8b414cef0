package com.yy.android.educommon.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.android.educommon.util.NetworkUtil;

class ConnectivityReceiver extends BroadcastReceiver {

    final PushService owner;

    ConnectivityReceiver(PushService owner){
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Same choice as CallbackAdapter on a lost connection: reconnect when a network is up,
        // otherwise disconnect. Both do nothing until the push client exists.
        if (NetworkUtil.isNetworkAvailable(owner)) {
            PushClient.getInstance().connect();
        } else {
            PushClient.getInstance().disconnect();
        }
    }
}
