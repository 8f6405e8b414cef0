package com.ibm.mqtt;

import java.io.IOException;

/**
 * Runs a PushNioClient, its loop on its own thread, and hands each call to it. disconnect ends
 * that loop, which saves the logouts still unanswered (MqttRequestPersistence.backup). The next
 * connect, subscribe or logout starts a new PushNioClient, which loads them and sends them again.
 */
public class MqttClient implements IMqttClient, MqttSimpleCallback {
    private String host;
    private int port;
    private String storagePath;
    private volatile MqttSimpleCallback handler;
    // null once disconnect has ended its loop
    private volatile PushNioClient pushClient = null;
    private Thread thread = null;
    private boolean subscribe = false;

    private MqttClient(String host, int port, String storagePath, MqttSimpleCallback handler) {
        this.host = host;
        this.port = port;
        this.storagePath = storagePath;
        this.handler = handler;
    }

    /**
     * url is "tcp://host:port" or "host:port". The client starts connecting at once.
     */
    public static IMqttClient createMqttClient(String url, String storagePath, MqttSimpleCallback callback) throws MqttException {
        if (url == null) {
            throw new MqttException("push url empty");
        }
        int scheme = url.indexOf("://");
        String address = scheme < 0 ? url : url.substring(scheme + 3);
        int colon = address.lastIndexOf(':');
        int port = -1;
        try {
            port = Integer.parseInt(address.substring(colon + 1));
        } catch (NumberFormatException e) {
        }
        if (colon <= 0 || port < 0) {
            throw new MqttException("invalid push url: " + url);
        }
        MqttClient client = new MqttClient(address.substring(0, colon), port, storagePath, callback);
        synchronized (client) {
            client.start();
        }
        return client;
    }

    private void start() throws MqttException {
        try {
            pushClient = new PushNioClient(host, port);
        } catch (IOException e) {
            throw new MqttException("create push client error, " + e.toString());
        }
        pushClient.init(storagePath, this);
        thread = new Thread(pushClient, "PushNioClient");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * A loop ended by disconnect is waited for before a new one starts, as PushNioClient's queues
     * are static and the two would share them.
     */
    private PushNioClient current() throws MqttException {
        Thread last;
        synchronized (this) {
            if (pushClient != null) {
                return pushClient;
            }
            last = thread;
        }
        if (last == Thread.currentThread()) {
            throw new MqttException("push client disconnected");
        }
        try {
            last.join();
        } catch (InterruptedException e) {
            throw new MqttException(e.toString());
        }
        synchronized (this) {
            if (pushClient == null) {
                start();
            }
            return pushClient;
        }
    }

    public void registerLog(ILogger logger) {
        Trace.setLogger(logger);
    }

    public void registerSimpleHandler(MqttSimpleCallback callback) {
        this.handler = callback;
    }

    public void connect(MqttContext context, short keepAlive) throws MqttException {
        int rc = current().connectPushService(context, keepAlive);
        if (rc != ErrCode.SUCCESS) {
            throw new MqttException("connect push service error, rc:" + rc);
        }
    }

    /**
     * True once the server has accepted the connect (connack 0).
     */
    public boolean isConnected() {
        PushNioClient client = pushClient;
        return client != null && client.getPushConnState() == PushNioClient.PUSHCONN_STATE.CONNECTED;
    }

    /**
     * True once a subscribe has been handed on.
     */
    public boolean isSubscribe() throws MqttException {
        return subscribe;
    }

    public void subscribe(long yyUid, String appId, String[] topics) throws MqttException {
        current().subscribe(yyUid, appId, topics);
        subscribe = true;
    }

    public void disconnect() throws MqttPersistenceException {
        PushNioClient client;
        synchronized (this) {
            client = pushClient;
            pushClient = null;
        }
        if (client != null) {
            // disconnect wakes the loop, which then sees it must stop
            client.disconnect();
            client.stopRunning();
        }
    }

    public void logout(long yyUid, String appId, byte platform) {
        MqttContext context = new MqttContext();
        context.setYYUid(yyUid);
        context.setAppId(appId);
        context.setPlatform(platform);
        try {
            current().logout(context);
        } catch (MqttException e) {
            Trace.print("logout error, " + e.toString());
        }
    }

    // PushNioClient's callback, passed on to the one registered last

    public void connectionLost() throws Exception {
        MqttSimpleCallback h = handler;
        if (h != null) {
            h.connectionLost();
        }
    }

    public void publishArrived(String topicName, byte[] payload, int qos, boolean retained) throws Exception {
        MqttSimpleCallback h = handler;
        if (h != null) {
            h.publishArrived(topicName, payload, qos, retained);
        }
    }

    public void onError(int errorCode, String errorString) {
        MqttSimpleCallback h = handler;
        if (h != null) {
            h.onError(errorCode, errorString);
        }
    }
}
