/*
 * Callbacks that CallbackAdapter invokes for a lost connection, an error message or an arrived
 * message.
 */
package com.yy.android.educommon.push;

public interface PushListener {
    void onConnectionLost();
    void onError(String msg);
    void onMessage(String topic, String msg);
}
