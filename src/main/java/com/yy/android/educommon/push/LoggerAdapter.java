/*
 * Sends MQTT client log lines to DebugLogger at info level, prefixed with PushClient's tag;
 * ConnectRunnable installs it only when debug is on.
 */
package com.yy.android.educommon.push;

import com.ibm.mqtt.ILogger;
import com.yy.android.educommon.crash.DebugLogger;

class LoggerAdapter implements ILogger {

    final ConnectRunnable owner;

    LoggerAdapter(ConnectRunnable owner){
        this.owner = owner;
    }

    @Override
    public void print(String message) {
        DebugLogger.info(this, "%s: %s ", PushClient.TAG, message);
    }
}
