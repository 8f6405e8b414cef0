/*
 * Holds one MQTT push session. init stores the login details and starts a thread running
 * ConnectRunnable, which creates the client once, connects, registers CallbackAdapter and
 * subscribes. connect rebuilds the shared MqttContext from the current fields, so setUid takes
 * effect only on the next connect. The fields that ConnectRunnable and CallbackAdapter read are
 * package-private, and the single instance comes from PushClientHolder.
 */
package com.yy.android.educommon.push;

import android.content.Context;

import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttContext;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttPersistenceException;
import com.ibm.mqtt.MqttSimpleCallback;
import com.yy.android.educommon.crash.DebugLogger;

import java.lang.ref.WeakReference;

public class PushClient {

    private String deviceId;
    String storagePath;
    private long uid;
    private String appId;
    private byte platform;
    private String appVersion;
    String url;


    static final String TAG = PushClient.class.getSimpleName();

    Context context;
    boolean debug = false;

    /**
     * Null until ConnectRunnable creates it; each method that uses it checks for null first, so
     * calls made earlier are silently dropped.
     */
    IMqttClient client;
    MqttSimpleCallback callback = new CallbackAdapter(this);

    /**
     * Built on the first connect and reused afterwards; CallbackAdapter reconnects with it after a
     * lost connection.
     */
    MqttContext mqttContext;
    WeakReference<PushListener> listener;


    PushClient(){}

    static public PushClient getInstance() {
        return PushClientHolder.instance;
    }


    public void init(Context context, String storagePath,
                     long uid, String deviceId, String appId, byte platform, String appVersion,
                     String url, boolean debug){
        this.context = context;
        this.storagePath = storagePath;

        this.uid = uid;
        this.deviceId = deviceId;
        this.appId = appId;
        this.platform = platform;
        this.appVersion = appVersion;

        this.url = url;
        this.debug = debug;

        startConnectThread();
    }

    private void startConnectThread() {
        new Thread(new ConnectRunnable(this)).start();
    }

    public void subscribe(String topic) {
        // A topic is dropped, not queued, when there is no connected client.
        if(client == null || !client.isConnected()){
            return;
        }

        try {
            client.subscribe(uid, appId, new String[]{topic});
        } catch (MqttException e) {
            if(debug) {
                DebugLogger.error(this, e);
            }
        }
    }

    public void connect() {

        // The context is refreshed from the fields even when no client exists yet, so a later
        // reconnect picks up the current uid.
        if(mqttContext == null) {
            mqttContext = new MqttContext();
        }
        mqttContext.setDeviceId(deviceId);
        mqttContext.setAppId(appId);
        mqttContext.setYYUid(uid);
        mqttContext.setPlatform(platform);
        mqttContext.setAppVersion(appVersion);

        try {

            if(client != null) {
                client.connect(mqttContext, (short) 60);
            }
        } catch (MqttException e) {
            if(debug) {
                DebugLogger.error(this, e);
            }
        }

    }

    public void disconnect() {

        try {
            if(client != null) {
                client.disconnect();
            }
        } catch (MqttPersistenceException e) {
            if(debug) {
                DebugLogger.error(this, e);
            }
        }
    }

    public void logout() {
        if(client != null) {
            client.logout(uid, appId, (byte) 1);
        }
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Clearing the old reference stops the previous listener from receiving events even if it is
     * still alive. The new listener is also held weakly, so the caller must keep a strong
     * reference to it.
     */
    public void setListener(PushListener listener) {
        if(this.listener != null) {
            this.listener.clear();
        }

        this.listener = new WeakReference<PushListener>(listener);
    }
}
