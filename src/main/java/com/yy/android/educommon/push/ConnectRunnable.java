package com.yy.android.educommon.push;

import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.yy.android.educommon.crash.DebugLogger;

class ConnectRunnable implements Runnable {

    final PushClient owner;

    ConnectRunnable(PushClient owner){
        this.owner = owner;
    }

    @Override
    public void run() {

        // Only the first run creates a client; later init calls store new values but return here
        // without connecting. The check and the creation hold the owner's lock, so two runs at
        // once cannot each create a client.
        synchronized (owner) {
            if(owner.client != null ) {
                return;
            }

            try {

                // On failure client stays null and connect below does nothing.
                owner.client = MqttClient.createMqttClient(owner.url, owner.storagePath, owner.callback);

                if(owner.debug) {
                    owner.client.registerLog(new LoggerAdapter(this));
                }
            } catch (MqttException e) {
                if(owner.debug) {
                    DebugLogger.error(this, e);
                }
            }
        }

        owner.connect();

        // client creation failed, nothing to register on
        if(owner.client == null) {
            return;
        }

        owner.client.registerSimpleHandler(owner.callback);

        try {
            if(!owner.client.isSubscribe()) {
                // An empty topic is passed when the client reports no subscription.
                owner.subscribe("");
            }
        } catch (MqttException e) {
            if(owner.debug) {
                DebugLogger.error(this, e);
            }
        }
    }
}
