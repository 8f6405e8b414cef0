/*
 * Receives MQTT client events for a PushClient and forwards them to its listener. The listener is
 * held weakly, so one that has been cleared or collected simply gets no calls. The errorCode from
 * onError is dropped, and only the message is passed on.
 */
package com.yy.android.educommon.push;

import com.ibm.mqtt.MqttSimpleCallback;
import com.yy.android.educommon.util.NetworkUtil;

class CallbackAdapter implements MqttSimpleCallback {

    final PushClient owner;

    CallbackAdapter(PushClient owner){
        this.owner = owner;
    }

    @Override
    public void connectionLost() throws Exception {
        // With a network, it reconnects using the owner's saved MqttContext; otherwise it
        // disconnects. If connect throws, the exception leaves the method before the listener is
        // told of the loss.
        if (NetworkUtil.isNetworkAvailable(owner.context)) {
            owner.client.connect(owner.mqttContext, (short)60);
        } else {
            owner.disconnect();
        }

        if(owner.listener != null) {
            PushListener listener = owner.listener.get();
            if(listener != null) {
                listener.onConnectionLost();
            }
        }
    }

    @Override
    public void publishArrived(String topicName, byte[] payload, int qos, boolean retained) throws Exception {

        if(owner.listener != null) {
            PushListener listener = owner.listener.get();
            if(listener != null) {
                // Payload bytes are decoded with the platform default charset, and qos and
                // retained are not passed on.
                listener.onMessage(topicName, new String(payload));
            }
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        if(owner.listener != null) {
            PushListener listener = owner.listener.get();
            if(listener != null) {
                listener.onError(msg);
            }
        }
    }
}
