/*
 * Keeps one non-blocking TCP connection to a push server and runs an MQTT-style session over it on
 * a single selector loop thread. Public methods called from other threads mostly queue change
 * requests or outgoing packets in static lists and wake the selector. Each turn of run() checks
 * timeouts and the reconnect, token and connect state, may ping, applies the queued changes, then
 * handles connect, read and write readiness. The socket state and the push-connection state
 * (DISCONNECTED, then APPLYING for a token, then CONNECTING) decide what is sent, and CONNECTED is
 * set only through setPushConnState. Logout requests are persisted to the token file's directory
 * store and resent at the start of run, so init must run before run.
 */
package com.ibm.mqtt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * A Runnable whose run() loop continues until stopRunning clears isRunning, then releases the
 * socket, selector and persistence in onExit.
 */
public class PushNioClient implements Runnable {

    /**
     * Static and shared by every instance. Each read copies its numRead bytes out before the
     * buffer is reused on the next read.
     */
    private static ByteBuffer readBuffer = ByteBuffer.allocate(1024 * 1024 * 4);

    /**
     * Static queues shared by all instances. Callers lock on the list object itself before
     * touching it, because other threads add while the loop thread drains.
     */
    private static List<IOChangeRequest> pendingChanges = new LinkedList<IOChangeRequest>();
    private static List<BytePacket> pendingData = new LinkedList<BytePacket>();
    private static Map outstandingData = new HashMap();
    /**
     * Contexts that should hold a push connection, keyed by uid; checkPushServiceConnect resends
     * CONNECT for each of them, and socketDisconnect clears the map.
     */
    private static Map<Long, MqttContext> connContext = new HashMap<Long, MqttContext>();
    /**
     * Filled while processPendingChanges handles connect requests and emptied by
     * doImmediatelyConnect in the same turn; only the loop thread touches it.
     */
    private static Map<Long, MqttContext> immediatelyConnContext = new HashMap<Long, MqttContext>();
    /**
     * Filled by logout requests and emptied by doImmediatelyLogout in the same turn, like
     * immediatelyConnContext.
     */
    private static Map<Long, MqttContext> immediatelyLogoutContext = new HashMap<Long, MqttContext>();
    /**
     * Message id counter for subscribe and unsubscribe; it is pre-incremented, so the first id
     * sent is 1.
     */
    private static long seqId = 0;

    private String hostAddress;
    private int port;

    /**
     * Seconds; given to every BytePacket that send and directSend queue.
     */
    private int eventDefaultTimeOut = 60; // 60 second
    /**
     * Longest select wait in seconds when nothing shorter is due.
     */
    private int selectDefaultTimeOut = 60 * 5; // 300 seconds
    private int dataReadTimeOut = 60 * 3;

    /**
     * connectionLostCurRetry counts connectionLost notifications since the last socketConnect,
     * which resets it to 0.
     */
    private int connectionLostCurRetry = 0;
    private int connectionLostRetryCnt = 5;
    private int connectionLostRetryTime = 60; // 60 seconds
    /**
     * Set at construction, so the first connectionLost notification comes at least 60 seconds
     * after the object is built.
     */
    private Long connectionLostRetryLastTime = System.currentTimeMillis();
    /**
     * Upper bound, exclusive, for the random select wait used while disconnected.
     */
    private int reconnectWaitTime = 6; // seconds
    private Random reconnectWaitRandom = new Random();
    private boolean isConnectLost = false;

    /**
     * Seconds; used both as the ping interval and as the KeepAlive sent in CONNECT.
     */
    private short keepAlive = 60 * 5; // 300 seconds
    /**
     * Updated both when a ping is sent and when any data arrives, so incoming traffic postpones
     * the next ping.
     */
    private Long pingLastTime = System.currentTimeMillis();
    /**
     * Seconds a token application or push connect may stay pending before getPushConnectTimeOut
     * drops it back to DISCONNECTED.
     */
    private int pushConnectTimeOut = 30;
    private Long pushConnectLastTime = System.currentTimeMillis();
    private PUSHCONN_STATE pushConnState = PUSHCONN_STATE.DISCONNECTED;

    private Selector selector;
    private SocketChannel socket = null;
    private SOCKET_STATE socketState = SOCKET_STATE.DISCONNECTED;

    private MqttSimpleCallback callback = null;

    /**
     * An empty token means none is held yet, which makes checkPushServiceToken apply for one.
     */
    private String pushServiceToken = "";
    private String pushServiceFilePath = "";
    private PushTokenPersistence pushTokenPersistence = null;

    private MqttProtocolHandler protocolHandler = null;

    /**
     * Volatile because stopRunning and startRunning are called from threads other than the loop.
     */
    private volatile boolean isRunning = true;
    private volatile boolean isStopping = false;

    private MqttRequestPersistence requestPersistence = null;

    /**
     * Opens only the selector; no socket exists until init or a connect or logout request calls
     * socketConnect.
     */
    public PushNioClient(String hostAddress, int port) throws IOException {
        this.hostAddress = hostAddress;
        this.port = port;
        this.selector = this.initSelector();
        this.protocolHandler = new MqttProtocolHandler(this);
    }

    /**
     * Callback and path are stored first so that onError can report the empty-path case; on that
     * early return no socket, token or request store is created.
     */
    public void init(String pushServiceFilePath, MqttSimpleCallback callback) {
        this.callback = callback;
        this.pushServiceFilePath = pushServiceFilePath;
        isRunning = true;
        isStopping = false;

        Trace.print("PushNioClient init.");

        if (pushServiceFilePath == null || "".equals(pushServiceFilePath)) {
            // error, without pushtoken file path, return.
            this.onError(ErrCode.PUSH_ERROR_TOKENFILEPATH, "tokenfile path empty!!");
            return;
        }

        // Started with a queued register request rather than a direct register, because init runs
        // off the loop thread that owns the selector.
        socketConnect(true);

        // load pushtoken
        pushServiceToken = loadPushServiceToken(pushServiceFilePath);
        Trace.print("load pushToken " + pushServiceToken);

        // load request from persistence
        requestPersistence = new MqttRequestPersistence(pushServiceFilePath);
        // Loads stored logout requests; run() replays them through redoPersistenceRequest before
        // its first turn.
        int rc = requestPersistence.loadRequest();
        Trace.print("load persistence request, rc:" + rc);
    }

    /**
     * Silently drops the data unless the socket is CONNECTED. The outStand flag is passed on to
     * the BytePacket.
     */
    public void send(byte[] data, boolean wakeup, boolean outStand) {
        synchronized (socketState) {
            if (socketState != SOCKET_STATE.CONNECTED) {
                return;
            }
        }
        synchronized (pendingData) {
            if (pendingData != null) {
                pendingData.add(new BytePacket(ByteBuffer.wrap(data), this.eventDefaultTimeOut, outStand));
            }
        }
        // Without wakeup the packet waits until something else adds write interest to the key.
        if (wakeup) {
            // change ops request
            this.createChangeRequest(2, SelectionKey.OP_WRITE, null);
            this.selector.wakeup();
        }
    }

    /**
     * Unlike send, queues even while the socket is not connected and neither adds write interest
     * nor wakes the selector; callers set write interest themselves or the packet waits for a
     * later write.
     */
    private void directSend(byte[] data) {
        synchronized (pendingData) {
            if (pendingData != null) {
                pendingData.add(new BytePacket(ByteBuffer.wrap(data), this.eventDefaultTimeOut, true));
            }
        }
    }

    public void refreshPingTime() {
        synchronized (pingLastTime) {
            pingLastTime = System.currentTimeMillis();
        }
    }

    /**
     * Passes the fixed arguments 2 and false to the callback; any exception it throws is caught
     * and logged here so it never reaches the selector loop.
     */
    public void publishArrived(String topicName, byte[] payload) {
        if (callback != null) {
            try {
                callback.publishArrived(topicName, payload, 2, false);
            } catch (Exception e) {
                e.printStackTrace();
                Trace.print(e.getMessage() + " " + e.getLocalizedMessage() + " " + e.toString());
            }
        }
    }

    /**
     * Wakeup makes a blocked select return at once; the next checkRunning then discards every
     * queued packet and change, and the loop exits to onExit.
     */
    public void stopRunning() {
        this.isRunning = false;
        this.isStopping = true;
        this.selector.wakeup();
    }

    /**
     * Only resets the flags; once run has reached onExit the selector is already closed.
     */
    public void startRunning() {
        this.isRunning = true;
        this.isStopping = false;
    }

    /**
     * The token is also written to the token file when init created the persistence object.
     */
    public void setPushToken(String token) {
        synchronized (pushServiceToken) {
            this.pushServiceToken = token;
        }

        if (pushTokenPersistence != null) {
            pushTokenPersistence.saveToken(token);
        }

    }

    /**
     * Ignored after stopRunning. A second disconnect queued before the first is processed is
     * dropped by createChangeRequest.
     */
    public void disconnect() {
        if (this.isRunning) {
            Trace.print("app call disconnect.");
            // disconnect request
            this.createChangeRequest(4, -1, null);
            this.selector.wakeup();
        }
    }

    /**
     * The loop thread records the context, starts a socket connection if none exists, then sends
     * LOGOUT if connected and saves it in the request store.
     */
    public void logout(MqttContext context) {
        if (this.isRunning) {
            // logout request
            this.createChangeRequest(5, -1, context);
            this.selector.wakeup();
        }
    }

    /**
     * The SUBSCRIBE packet is built on the loop thread, using the current push token as client id.
     */
    public void subscribe(long yyUid, String appId, String[] topicFilters) {
        if (this.isRunning) {
            MqttContext context = new MqttContext();
            context.setYYUid(yyUid);
            context.setAppId(appId);
            context.setTopic(topicFilters);
            // subscribe request
            this.createChangeRequest(7, -1, context);
            this.selector.wakeup();
        }
    }

    /**
     * The UNSUBSCRIBE packet is queued on the loop thread and goes out with the next write.
     */
    public void unsubscribe(long yyUid, String appId, String[] topicFilters) {
        if (this.isRunning) {
            MqttContext context = new MqttContext();
            context.setYYUid(yyUid);
            context.setAppId(appId);
            context.setTopic(topicFilters);
            // unsubscribe request
            this.createChangeRequest(8, -1, context);
            this.selector.wakeup();
        }
    }

    /**
     * Returns SUCCESS as soon as the request is queued, not when the server accepts it. A uid of 0
     * passes; only negative uids are rejected.
     */
    public int connectPushService(MqttContext context, short keepAlive) {
        int rs = ErrCode.SUCCESS;
        if (context.getYYUid() < 0) {
            Trace.print("connect pushservice error, uid:" + context.getYYUid());
            rs = ErrCode.PUSH_ERROR_UIDNULL;
        } else if (context.getAppId() == null || "".equals(context.getAppId())) {
            Trace.print("connect pushservice error, appid:" + context.getAppId());
            rs = ErrCode.PUSH_ERROR_APPIDNULL;
        } else {
            // connect request
            this.createChangeRequest(3, -1, context);
            this.selector.wakeup();
            Trace.print("connectPushService UID: " + context.getYYUid());
        }
        return rs;
    }

    public void setPushConnState(PUSHCONN_STATE state) {
        synchronized (pushConnState) {
            this.pushConnState = state;
        }
    }

    /**
     * Same as disconnect: closes the socket but leaves the loop running.
     */
    public void terminate() {
        this.disconnect();
    }

    /**
     * Replays stored logouts first, so they are queued ahead of anything the loop produces.
     */
    public void run() {
        int timeout = 0;
        redoPersistenceRequest();
        while (this.checkRunning()) {
            try {
                // checkTimeOut runs first because getPushConnectTimeOut may reset an expired
                // APPLYING or CONNECTING state to DISCONNECTED, letting the token and connect
                // checks retry in the same turn.
                timeout = this.checkTimeOut();
                this.checkPushServiceConnect();
                this.ping();
                this.processPendingChanges();
                this.selectPoll(timeout);
                this.processSelectorEvent();
            } catch (IOException e) {
                e.printStackTrace();
                Trace.print(e.getMessage() + " " + e.getLocalizedMessage() + " " + e.toString());
                this.selfDisconnect();
                this.onError(ErrCode.PUSH_ERROR_POLLIOEXCEPTION, "push polling error, IOException " + e.toString());
            } catch (CancelledKeyException e) {
                e.printStackTrace();
                Trace.print(e.getMessage() + " " + e.getLocalizedMessage() + " " + e.toString());
                this.selfDisconnect();
                this.onError(ErrCode.PUSH_ERROR_POLLIOEXCEPTION, "push polling error, CancelledKeyException " + e.toString());
            } catch (RuntimeException e) {
                e.printStackTrace();
                Trace.print(e.getMessage() + " " + e.getLocalizedMessage() + " " + e.toString());
                this.selfDisconnect();
                this.onError(ErrCode.PUSH_ERROR_POLLIOEXCEPTION, "push polling error, RuntimeException " + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                Trace.print(e.getMessage() + " " + e.getLocalizedMessage() + " " + e.toString());
                this.onError(ErrCode.PUSH_ERROR_POLLEXCEPTION, "push polling error, Exception " + e.toString());
            }
        }
        this.onExit();
    }

    /**
     * Order: token file closed, socket closed, selector closed, then the request store backed up.
     */
    private void onExit() {
        if (this.pushTokenPersistence != null) {
            this.pushTokenPersistence.close();
        }

        this.selfDisconnect();
        // Locks the selector as processSelectorEvent does while walking the selected keys.
        synchronized (selector) {
            try {
                selector.close();
                Trace.print("Thread exit, selector close.");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (requestPersistence != null) {
            int rc = this.requestPersistence.backup();
            Trace.print("request persistence backup rc:" + rc);
        }
    }

    /**
     * Returns true while isRunning is set. Once it is cleared, all queued packets and change
     * requests are discarded, so nothing queued is sent, and it returns false.
     */
    private boolean checkRunning() {
        boolean rs = false;
        if (this.isRunning) {
            boolean dataFlag = false;
            synchronized (pendingData) {
                if (pendingData.size() > 0) {
                    dataFlag = true;
                }
            }
            boolean changeFlag = false;
            synchronized (pendingChanges) {
                if (pendingChanges.size() > 0) {
                    changeFlag = true;
                }
            }
            if (this.isRunning || dataFlag || changeFlag) {
                rs = true;
            }
        } else {
            synchronized (pendingData) {
                pendingData.clear();
            }
            synchronized (pendingChanges) {
                pendingChanges.clear();
            }
        }
        return rs;
    }

    /**
     * Timeout is in seconds. A zero or negative value calls select() with no limit, so only an
     * event or wakeup ends the wait; while stopping the wait is fixed at 500 ms.
     */
    private void selectPoll(int timeout) throws IOException {
        Trace.print("selectPoll:" + timeout + ".");
        if (this.isRunning) {
            if (timeout > 0) {
                selector.select(timeout * 1000);
            } else {
                selector.select();
            }
        } else {
            selector.select(500);
        }
    }

    /**
     * Returns seconds to wait in select. Example: connected, last ping 200 s ago, no push connect
     * pending: the base is 300, the push-connect value is -1 and ignored, and the ping value is
     * 300 - 200 = 100, so 100 is returned.
     */
    private int checkTimeOut() {
        int timeout = 1;
        if (this.isStopping) {
            return timeout;
        }
        // A short random wait applies only while disconnected and before any connectionLost
        // notification since the last socketConnect; after one has fired the wait goes back to 300
        // seconds.
        if (this.socketState == SOCKET_STATE.DISCONNECTED && this.connectionLostCurRetry == 0) {
            // nextInt(6) yields 0 to 5, and 0 is raised to 1, so the wait is 1 to 5 seconds.
            timeout = reconnectWaitRandom.nextInt(reconnectWaitTime);
            if (timeout <= 0) {
                timeout = 1;
            }
            Trace.print("checkTimeOut, connectionlost timewait(" + timeout + ").");
        } else {
            timeout = this.selectDefaultTimeOut;
        }

        int t = this.getPushConnectTimeOut();
        if (t != -1 && (timeout > t)) {
            timeout = t;
        }
        t = this.getPingTimeOut();
        if (t != -1 && (timeout > t)) {
            timeout = t;
        }

        return timeout;
    }

    /**
     * Returns -1 unless a token application or push connect is pending. It has a side effect: an
     * expired pending state is reset to DISCONNECTED.
     */
    private int getPushConnectTimeOut() {
        int timeOut = -1;
        long lastTime = System.currentTimeMillis();
        if (this.pushConnState == PUSHCONN_STATE.DISCONNECTED || this.pushConnState == PUSHCONN_STATE.CONNECTED) {
            return timeOut;
        }
        // Example: APPLYING began 12 s ago, so 30 - 12 = 18 seconds remain.
        timeOut = this.pushConnectTimeOut - (int) (lastTime - this.pushConnectLastTime) / 1000;
        if (timeOut <= 0) {
            if (this.pushConnState == PUSHCONN_STATE.APPLYING) {
                this.pushConnState = PUSHCONN_STATE.DISCONNECTED;
            } else if (this.pushConnState == PUSHCONN_STATE.CONNECTING) {
                this.pushConnState = PUSHCONN_STATE.DISCONNECTED;
            }
            // One second lets the loop come round quickly so checkPushServiceToken or
            // checkPushServiceConnect retries; restarting the timer gives that retry a full 30
            // seconds.
            timeOut = 1;
            this.pushConnectLastTime = lastTime;
            Trace.print("pushConnTimeOut, retry apply token or pushconnect.");
        }
        return timeOut;
    }

    private int getPendingTimeOut() {
        int timeOut = -1;
        long lastTime = System.currentTimeMillis();
        synchronized (pendingData) {
            for (int i = 0; i < pendingData.size(); i++) {
                BytePacket p = pendingData.get(i);
                if (p.curRetry == 0) {
                    Trace.print("imdeliatily send.");
                    createChangeRequest(2, SelectionKey.OP_WRITE, null);
                    break;
                }
                if (p.curRetry > p.retryLimit) {
                    pendingData.remove(i);
                    Trace.print("exceed max retry.");
                } else {
                    int remaining = p.timeout - (int) (lastTime - p.lastRetryTime) / 1000;
                    if (remaining <= 0) {
                        p.curRetry++;
                        p.lastRetryTime = lastTime;
                        Trace.print("timeout now, retry.");
                        createChangeRequest(2, SelectionKey.OP_WRITE, null);
                        break;
                    } else {
                        if (remaining < timeOut) {
                            timeOut = remaining;
                        }
                    }
                }
            }
        }
        return timeOut;
    }

    /**
     * Holds the pendingChanges lock for the whole batch, so callers of createChangeRequest on
     * other threads block until it ends. Connect and logout contexts are only collected under the
     * lock; their packets are sent after it is released.
     */
    private void processPendingChanges() throws IOException {
        synchronized (PushNioClient.pendingChanges) {
            boolean connFlag = false;
            Iterator<IOChangeRequest> changes = pendingChanges.iterator();
            while (changes.hasNext()) {
                IOChangeRequest change = changes.next();
                switch (change.type) {
                    case 1: // register
                        Trace.print("pendingChanges, REGISTER:" + IOChangeRequest.translateOps(change.ops));
                        // Registers the channel held in the socket field now, not the one captured
                        // in the request.
                        socket.register(selector, change.ops);
                        break;
                    case 4: // disconnect
                        // A disconnect is skipped when a connect came earlier in the same batch,
                        // and while stopping; a disconnect queued before a connect still runs.
                        if (!connFlag && !isStopping) {
                            Trace.print("pendingChanges, IOChangeRequest selfDisconnect.");
                            this.selfDisconnect();
                        }
                        break;
                    case 5: // logout
                        Trace.print("pendingChanges, LOGOUT, immediatelyLogoutContext:" + change.context.getYYUid());
                        // For a uid already collected this turn, the first context is kept and the
                        // later one dropped.
                        if (immediatelyLogoutContext.get(change.context.getYYUid()) == null) {
                            immediatelyLogoutContext.put(change.context.getYYUid(), change.context);
                        }
                        // Starts a socket connection if none exists, because the logout cannot go
                        // out without one.
                        this.redirectSocketConnect();
                        break;
                    case 3: // connect
                        Trace.print("pendingChanges, CONNECT, immediatelyConnUid:" + change.context.getYYUid());
                        if (immediatelyConnContext.get(change.context.getYYUid()) == null) {
                            immediatelyConnContext.put(change.context.getYYUid(), change.context);
                        }
                        this.redirectSocketConnect();
                        connFlag = true;
                        break;
                    case 7: // subscribe
                        Trace.print("pendingChanges, SUBS, uid:" + change.context.getYYUid());
                        this.doSubscribe(change.context);
                        break;
                    case 8: // unsubscribe
                        Trace.print("pendingChanges, UNSUBS, uid:" + change.context.getYYUid());
                        this.doUnSubscribe(change.context);
                        break;
                    case 2: // change ops
                        Trace.print("pendingChanges, CHANGEOPS:" + IOChangeRequest.translateOps(change.ops));
                        // Adds OP_WRITE to the key's current interest set so the queued packets
                        // are written in this turn's select.
                        this.changeSelectionKeyInterestOps(change.ops);
                        break;
                }
            }
            // Every processed request is removed, including any whose type has no case above.
            pendingChanges.clear();
        }
        doImmediatelyConnect();
        this.doImmediatelyLogout();
    }

    /**
     * For each uid of 0 or more, sends CONNECT if the socket is connected and a token is held, and
     * records the context in connContext either way. A request that arrives while the socket is
     * still CONNECTING is therefore sent later by checkPushServiceConnect once the socket
     * connects.
     */
    private void doImmediatelyConnect() {
        if (immediatelyConnContext.size() > 0) {
            Set<Long> immediatelyConnUidSet = immediatelyConnContext.keySet();
            for (Long uid : immediatelyConnUidSet) {
                if (uid < 0) {
                    Trace.print("doImmediatelyConnect filter uid " + uid);
                    continue;
                }
                MqttContext context = immediatelyConnContext.get(uid);
                if (context != null) {
                    this.connectPushServiceWithoutWakeup(context, keepAlive);
                    this.setConnectContext(context);
                    Trace.print("pendingChanges, do immediatelyConnUid:" + context.getYYUid());
                }
            }
            immediatelyConnContext.clear();
        }
    }

    /**
     * Queues SUBSCRIBE through directSend without checking the socket state, then adds write
     * interest directly, as this runs on the loop thread.
     */
    private void doSubscribe(MqttContext context) {
        if (context != null) {
            MqttSubscribeEx subs = new MqttSubscribeEx();
            subs.appId = context.getAppId();
            synchronized (pushServiceToken) {
                subs.clientId = pushServiceToken;
            }
            subs.uid = context.getYYUid();
            subs.setMsgId(++seqId);
            subs.setTopics(context.getTopic());
            directSend(subs.toBytes());
            this.changeSelectionKeyInterestOps(SelectionKey.OP_WRITE);
        }
    }

    /**
     * Queues UNSUBSCRIBE through directSend; it is written when the key next has write interest.
     */
    private void doUnSubscribe(MqttContext context) {
        if (context != null) {
            MqttUnsubscribeEx unsubs = new MqttUnsubscribeEx();
            unsubs.appId = context.getAppId();
            synchronized (pushServiceToken) {
                unsubs.clientId = pushServiceToken;
            }
            unsubs.uid = context.getYYUid();
            unsubs.setMsgId(++seqId);
            unsubs.topics = context.getTopic();
            directSend(unsubs.toBytes());
        }
    }

    /**
     * Each stored logout is queued and removed from the store at once, before the packet is
     * written. Every stored entry is cast to MqttLogOut.
     */
    private void redoPersistenceRequest() {
        if (requestPersistence != null) {
            List<MqttPacket> logoutList = requestPersistence.getLogOutRequest();
            if (logoutList != null) {
                for (int i = 0; i < logoutList.size(); i++) {
                    MqttLogOut logOut = (MqttLogOut) logoutList.get(i);
                    if (logOut != null) {
                        Trace.print("redoPersistenceRequest uid:" + logOut.getYyuid() + ", appid:" + logOut.getAppid() + ", platform:"
                                + logOut.getPlatform());
                        directSend(logOut.toBytes());
                        removeRequest(logOut.getYyuid(), logOut.getAppid(), logOut.getPlatform());
                    }
                }
            }
        }
    }

    /**
     * Builds an MqttLogOut holding only uid, appid and platform for the store to match against.
     */
    private void removeRequest(Long uid, String appid, byte platform) {
        if (this.requestPersistence != null) {
            MqttLogOut logout = new MqttLogOut();
            logout.setYyuid(uid);
            logout.setAppid(appid);
            logout.setPlatform(platform);
            this.requestPersistence.removeRequest(logout);
        }
    }

    public void removeRequest(Long uid) {
        if (this.requestPersistence != null) {
            this.requestPersistence.removeRequest(uid);
        }
    }

    /**
     * Uids of 0 or less are skipped, which is stricter than the connect path. Each logout is
     * removed from connContext, sent only if the socket is connected, and saved to the store
     * regardless, so it is replayed by the next run until removeRequest deletes it.
     */
    private void doImmediatelyLogout() {
        if (immediatelyLogoutContext.size() > 0) {
            Set<Long> immediatelyLogoutUidSet = immediatelyLogoutContext.keySet();
            for (Long uid : immediatelyLogoutUidSet) {
                if (uid <= 0) {
                    Trace.print("doImmediatelyLogout filter uid " + uid);
                    continue;
                }
                MqttContext context = immediatelyLogoutContext.get(uid);
                if (context != null) {
                    this.logoutPushServiceWithoutWakeup(context);
                    Trace.print("pendingChanges, do immediatelyLogOutUid:" + context.getYYUid());
                    this.saveRequest(context);
                    Trace.print("pendingChanges, save immediatelyLogOut request uid:" + context.getYYUid());
                }
            }
            immediatelyLogoutContext.clear();
        }
    }

    private void saveRequest(MqttContext context) {
        if (this.requestPersistence != null) {
            MqttLogOut logout = new MqttLogOut();
            logout.setYyuid(context.getYYUid());
            logout.setAppid(context.getAppId());
            logout.setPlatform(context.getPlatform());
            this.requestPersistence.saveRequestWithLock(logout);
        }
    }

    /**
     * Already on the loop thread, so the channel is registered directly instead of through a
     * queued register request. A failed connect, already reported by socketConnect, registers
     * nothing.
     */
    private void redirectSocketConnect() throws IOException {
        // A CONNECTING or CONNECTED socket is left as it is, so repeated connect or logout
        // requests open only one channel.
        if (this.socketState == SOCKET_STATE.DISCONNECTED) {
            Trace.print("socket not connect yet, connecting...");
            if (this.socketConnect(false) != null) {
                socket.register(selector, SelectionKey.OP_CONNECT);
            }
        }
    }

    /**
     * ORs the new ops into the current set, keeping OP_READ. With no key yet, or a cancelled one,
     * the change is dropped.
     */
    private void changeSelectionKeyInterestOps(int interestOps) {
        SelectionKey key = socket.keyFor(selector);
        if (key != null && key.isValid()) {
            key.interestOps(key.interestOps() | interestOps);
        }
    }

    /**
     * The first context stored for a uid stays; a later connect for the same uid does not replace
     * it until socketDisconnect clears the map.
     */
    private void setConnectContext(MqttContext context) {
        synchronized (connContext) {
            if (context != null && connContext.get(context.getYYUid()) == null) {
                Trace.print("connectPushService " + context.getYYUid());
                connContext.put(context.getYYUid(), context);
            }
        }
    }

    /**
     * Each key is removed from the selected set so it is not handled again next turn. Validity is
     * rechecked before read and write because finishConnection or read may have cancelled the key.
     */
    private void processSelectorEvent() throws IOException {
        Set<SelectionKey> selectedKeys = null;
        synchronized (selector) {
            selectedKeys = selector.selectedKeys();
            Iterator<SelectionKey> keys = selectedKeys.iterator();
            while (keys.hasNext()) {
                SelectionKey key = keys.next();
                keys.remove();
                if (key == null || !key.isValid()) {
                    continue;
                }

                if (key.isConnectable()) {
                    this.finishConnection(key);
                }
                if (key.isValid() && key.isReadable()) {
                    this.read(key);
                }
                if (key.isValid() && key.isWritable()) {
                    this.write(key);
                }
            }
        }
    }

    /**
     * Any IOException, SocketException included, or end of stream cancels the key and closes the
     * socket. The received chunk is passed on unframed.
     */
    private void read(SelectionKey key) throws IOException {
        // A socket already dropped this turn is not read.
        synchronized (socketState) {
            if (socketState == SOCKET_STATE.DISCONNECTED) {
                return;
            }
        }
        SocketChannel channel = null;
        int numRead = 0;

        if (!key.isValid()) {
            Trace.print("read by selectionkey error, key invalid.");
            return;
        } else {
            channel = (SocketChannel) key.channel();
        }
        ((Buffer) readBuffer).clear();

        try {
            // A single read of up to 4 MiB; whatever arrived is passed on at once.
            numRead = channel.read(readBuffer);
        } catch (SocketException e) {
            e.printStackTrace();
            Trace.print("socketchannel read error, disconnect.");
            key.cancel();
            this.selfDisconnect();
            return;
        } catch (IOException e) {
            // read error, and then disconnect.
            e.printStackTrace();
            key.cancel();
            this.selfDisconnect();
            return;
        }

        // -1 means the peer closed its end of the connection.
        if (numRead == -1) {
            Trace.print("read error, numRead -1.");
            key.cancel();
            this.selfDisconnect();
        } else {
            ((Buffer) readBuffer).flip();
            this.handleResponse(channel, readBuffer.array(), numRead);
        }

    }

    /**
     * Copies the bytes out of the shared buffer before handing them to the protocol handler. A
     * nonzero result is only logged, and the ping timer is refreshed either way.
     */
    private void handleResponse(SocketChannel socketChannel, byte[] bytes, int numRead) throws IOException {
        byte[] data = new byte[numRead];
        System.arraycopy(bytes, 0, data, 0, numRead);
        int rc = protocolHandler.handle(data, numRead);
        if (rc != 0) {
            Trace.print("handle response error, rc:" + rc);
        }
        this.refreshPingTime();
    }

    /**
     * Writes queued packets in order. A partial write leaves the buffer's position where it
     * stopped, so the next OP_WRITE resumes that packet before any later one.
     */
    private void write(SelectionKey key) throws IOException {
        synchronized (socketState) {
            if (socketState == SOCKET_STATE.DISCONNECTED) {
                return;
            }
        }
        if (!key.isValid()) {
            Trace.print("write by selectionkey error, key invalid.");
            return;
        }
        SocketChannel socketChannel = (SocketChannel) key.channel();
        synchronized (PushNioClient.pendingData) {
            while (!PushNioClient.pendingData.isEmpty()) {
                ByteBuffer buf = PushNioClient.pendingData.get(0).packet;
                try {
                    socketChannel.write(buf);
                } catch (IOException e) {
                    e.printStackTrace();
                    key.cancel();
                    this.selfDisconnect();
                    return;
                }
                // The socket took only part of the packet; stop and wait for the next writable
                // event.
                if (buf.remaining() > 0) {
                    break;
                }
                pendingData.remove(0);
            }

            // With the queue empty, the interest set is replaced by OP_READ alone so the selector
            // stops reporting the socket as writable. This is also the first point where read
            // interest is set after a connect.
            if (PushNioClient.pendingData.isEmpty()) {
                key.interestOps(SelectionKey.OP_READ);
                Trace.print("Change selectKeyOps OP_READ");
            }
        }
    }

    /**
     * finishConnect returning false means the connect is still in progress and the key waits for
     * another OP_CONNECT. Read interest is not added here; it arrives through write once the queue
     * has been drained.
     */
    private void finishConnection(SelectionKey key) throws IOException {
        SocketChannel socketChannel = (SocketChannel) key.channel();
        boolean finished = false;
        try {
            finished = socketChannel.finishConnect();
        } catch (IOException e) {
            key.cancel();
            e.printStackTrace();
            Trace.print(e.getMessage() + " " + e.getLocalizedMessage() + " " + e.toString());
            this.selfDisconnect();
            this.onError(ErrCode.PUSH_ERROR_HOSTCONNECT, "push finish connect error, IOException " + e.toString());
            return;
        }
        if (!finished || !socketChannel.isConnected()) {
            return;
        }

        try {
            // One byte of TCP urgent data is sent as a probe; only when it succeeds does the
            // socket state become CONNECTED.
            socketChannel.socket().sendUrgentData(0xFF);
            synchronized (socketState) {
                socketState = SOCKET_STATE.CONNECTED;
            }
        } catch (IOException e) {
            e.printStackTrace();
            this.selfDisconnect();
            Trace.print("finishConnection error, network invalid exception, " + e.getMessage() + " " + e.getLocalizedMessage() + " "
                    + e.toString());
            this.onError(ErrCode.PUSH_ERROR_POLLIOEXCEPTION, "finishConnection error, network invalid exception, " + e.toString());
            return;
        }
    }

    /**
     * Returns the existing channel unless the state is DISCONNECTED. Otherwise it opens a
     * non-blocking channel and starts the connect, which finishConnection completes. Returns null
     * after reporting any failure.
     */
    private SocketChannel socketConnect(boolean needRegistEvent) {
        synchronized (socketState) {
            if (socketState != SOCKET_STATE.DISCONNECTED) {
                return socket;
            }
        }
        try {
            Trace.print("socketConnect ...");
            socket = SocketChannel.open();
            socket.configureBlocking(false);
            // The InetSocketAddress constructor tries to resolve the host name; an unresolved
            // address makes connect throw UnresolvedAddressException, which is not an IOException
            // and is handled by the second catch.
            socket.connect(new InetSocketAddress(this.hostAddress, this.port));
        } catch (IOException e) {
            e.printStackTrace();
            Trace.print("socketConnect IOException: " + e.getMessage() + " " + e.getLocalizedMessage() + " " + e.toString());
            this.onError(ErrCode.PUSH_ERROR_HOSTCONNECT, "push socket connect error, " + e.toString());
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Trace.print("socketConnect Exception: " + e.getMessage() + " " + e.getLocalizedMessage() + " " + e.toString());
            // connect closes the channel itself only when it throws an IOException
            try {
                socket.close();
            } catch (IOException ce) {
                ce.printStackTrace();
            }
            this.onError(ErrCode.PUSH_ERROR_HOSTCONNECT, "push socket connect error, " + e.toString());
            return null;
        }

        // Callers off the loop thread pass true so that registration is queued;
        // redirectSocketConnect passes false and registers directly.
        if (needRegistEvent) {
            // register request
            this.createChangeRequest(1, SelectionKey.OP_CONNECT, null);
        }
        synchronized (socketState) {
            socketState = SOCKET_STATE.CONNECTING;
        }
        // Resetting the counter enables connectionLost notifications again after the next loss and
        // makes checkTimeOut use the short random wait.
        connectionLostCurRetry = 0;

        return socket;
    }

    /**
     * Sends PINGREQ only when the socket is CONNECTED and keepAlive seconds have passed since the
     * last ping or received data.
     */
    private void ping() {
        long curTime = System.currentTimeMillis();
        synchronized (socketState) {
            if (this.socketState != SOCKET_STATE.CONNECTED) {
                return;
            }
        }
        synchronized (pingLastTime) {
            if (checkPingCond()) {
                Trace.print("send ping...");
                this.send(new MqttPingreq().toBytes(), true, false);
                this.pingLastTime = curTime;
            } else {
                return;
            }
        }
    }

    /**
     * Whole seconds since the last ping. Example with keepAlive 300: 299 s gives false and 300 s
     * gives true.
     */
    private boolean checkPingCond() {
        long t = (System.currentTimeMillis() - this.pingLastTime) / 1000;
        if (t >= this.keepAlive) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns -1 unless the socket is CONNECTED, as no ping is sent then. Can be zero or negative
     * when a ping is overdue.
     */
    private int getPingTimeOut() {
        if (this.socketState != SOCKET_STATE.CONNECTED) {
            return -1;
        }
        long curTime = System.currentTimeMillis();
        // Example: last ping 120 s ago with keepAlive 300 gives 180.
        return this.keepAlive - (int) (curTime - this.pingLastTime) / 1000;
    }

    /**
     * Does nothing when already DISCONNECTED, so a second call from another error path has no
     * effect. Resetting the push state makes the token and connect steps run again after
     * reconnecting. Always returns 0.
     */
    private int selfDisconnect() {
        int rc = 0;
        if (this.socketState != SOCKET_STATE.DISCONNECTED) {
            synchronized (pushConnState) {
                this.pushConnState = PUSHCONN_STATE.DISCONNECTED;
            }
            rc = this.socketDisconnect();
        }
        return rc;
    }

    /**
     * The state is set to DISCONNECTED first so send, read and write stop using the socket. Each
     * shutdown and close step logs its own failure and the next step still runs. Always returns 0.
     */
    private int socketDisconnect() {
        Trace.print("close socket.");
        try {
            synchronized (socketState) {
                this.socketState = SOCKET_STATE.DISCONNECTED;
            }

            SelectionKey key = socket.keyFor(selector);
            if (key != null) {
                key.cancel();
            }

            Socket s = socket.socket();
            if (s != null) {
                InputStream is = null;
                OutputStream os = null;
                // Linger of one second bounds how long the close may wait for unsent data.
                s.setSoLinger(true, 1);

                try {
                    is = s.getInputStream();
                    s.shutdownInput();
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Trace.print("inputstream close exception: " + e.getMessage() + " " + e.getLocalizedMessage() + " " + e.toString());
                }
                try {
                    os = s.getOutputStream();
                    s.shutdownOutput();
                    if (os != null) {
                        os.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Trace.print("outputstream close exception: " + e.getMessage() + " " + e.getLocalizedMessage() + " " + e.toString());
                }

                try {
                    s.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Trace.print("socket close exception: " + e.getMessage() + " " + e.getLocalizedMessage() + " " + e.toString());
                }
            }
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
            Trace.print(e.getMessage() + " " + e.getLocalizedMessage() + " " + e.toString());
            this.onError(ErrCode.PUSH_ERROR_DISIOEXCEPTION, "push disconnect IOException " + e.toString());
        }

        // With connContext cleared, a new socket sends CONNECT only for uids from later connect
        // requests.
        synchronized (connContext) {
            connContext.clear();
        }

        // drop every packet that is not meant to survive a reconnect
        synchronized (pendingData) {
            for (int i = 0; i < pendingData.size(); i++) {
                BytePacket packet = pendingData.get(i);
                if (!packet.retain) {
                    // Decrementing i keeps the index on the element that shifted into the removed
                    // slot. Example: packets [a, b] where a is not kept; a is removed, i returns
                    // to 0, and b is checked next.
                    pendingData.remove(i);
                    i--;
                }
            }
        }

        return 0;
    }

    /**
     * Does nothing without a connected socket and a token. The token becomes the context's client
     * id. The packet goes through send, which queues a write request and wakes the selector.
     */
    private int connectPushServiceWithoutWakeup(MqttContext context, short keepAlive) {
        if (SOCKET_STATE.CONNECTED == socketState) {
            if (pushServiceToken != null && !"".equals(pushServiceToken)) {
                MqttConnect mqttConnect = new MqttConnect();
                mqttConnect.CleanStart = false;
                mqttConnect.TopicNameCompression = false;
                mqttConnect.KeepAlive = keepAlive;
                mqttConnect.Will = false;
                context.setClientId(pushServiceToken);
                mqttConnect.context = context;
                this.send(mqttConnect.toBytes(), true, false);
                synchronized (pushConnState) {
                    this.pushConnState = PUSHCONN_STATE.CONNECTING;
                }
            }
        }
        return 0;
    }

    /**
     * Removes the uid from connContext even when offline, so checkPushServiceConnect no longer
     * reconnects it. LOGOUT is sent only on a connected socket, and send wakes the selector.
     */
    private int logoutPushServiceWithoutWakeup(MqttContext context) {
        if (context != null) {
            synchronized (connContext) {
                connContext.remove(context.getYYUid());
            }

            if (SOCKET_STATE.CONNECTED == socketState) {
                MqttLogOut logout = new MqttLogOut();
                logout.setYyuid(context.getYYUid());
                logout.setAppid(context.getAppId());
                logout.setPlatform(context.getPlatform());
                this.send(logout.toBytes(), true, true);
            }
        }
        return 0;
    }

    /**
     * True at most once per 60 seconds while disconnected with a callback. The count runs from 0
     * to 5 before each increment, so after one socketConnect there can be up to 6 notifications
     * until the next socketConnect resets it.
     */
    private boolean checkConnectionLostCond() {
        boolean due = false;
        if (SOCKET_STATE.DISCONNECTED == socketState && callback != null) {
            if (connectionLostCurRetry <= connectionLostRetryCnt) {
                if ((System.currentTimeMillis() - connectionLostRetryLastTime) / 1000 >= connectionLostRetryTime) {
                    this.connectionLostCurRetry++;
                    this.connectionLostRetryLastTime = System.currentTimeMillis();
                    due = true;
                }
            }
        }
        return due;
    }

    /**
     * Runs while the socket is connected, a token is held and the push state is DISCONNECTED or
     * APPLYING. For example, a token set by setPushToken during APPLYING makes the next turn send
     * CONNECT for every stored uid of 0 or more. Each send moves the state to CONNECTING, but the
     * loop still covers all uids because the condition is checked once.
     */
    private void checkPushServiceConnect() throws Exception {
        if (this.checkConnectionLostCond()) {
            callback.connectionLost();
        }

        this.checkPushServiceToken();
        if (SOCKET_STATE.CONNECTED == socketState && (PUSHCONN_STATE.CONNECTING != pushConnState) && (PUSHCONN_STATE.CONNECTED != pushConnState)) {
            if (pushServiceToken != null && !"".equals(pushServiceToken)) {
                boolean changeFlag = false;
                synchronized (connContext) {
                    Set<Long> connContextUidSet = connContext.keySet();
                    for (Long uid : connContextUidSet) {
                        if (uid < 0) {
                            Trace.print("checkPushServiceConnect filter uid " + uid);
                            continue;
                        }
                        MqttContext context = connContext.get(uid);
                        if (context != null) {
                            this.connectPushServiceWithoutWakeup(context, keepAlive);
                            Trace.print("checkPushServiceConnect, connectPushService:" + context.getYYUid());
                        }
                        changeFlag = true;
                    }

                    // Restarts the push-connect timeout and adds write interest once, after all
                    // the CONNECT packets have been queued.
                    if (changeFlag) {
                        this.pushConnectLastTime = System.currentTimeMillis();
                        this.changeSelectionKeyInterestOps(SelectionKey.OP_WRITE);
                    }
                }
            }
        }
    }

    /**
     * Applies for a token only when the socket is connected, no token is held and the push state
     * is DISCONNECTED. If no token arrives within 30 seconds, getPushConnectTimeOut moves the
     * state back to DISCONNECTED and the request is sent again.
     */
    private void checkPushServiceToken() {
        if (SOCKET_STATE.CONNECTED == socketState && (pushServiceToken == null || "".equals(pushServiceToken))
                && pushConnState == PUSHCONN_STATE.DISCONNECTED) {
            this.send(new MqttApplyToken().toBytes(), true, false);
            this.pushConnState = PUSHCONN_STATE.APPLYING;
            this.pushConnectLastTime = System.currentTimeMillis();
        }
    }

    // request types: 1 register, 2 change ops, 3 connect, 4 disconnect, 5 logout, 7 subscribe, 8 unsubscribe
    private void createChangeRequest(int type, int ops, MqttContext context) {
        synchronized (PushNioClient.pendingChanges) {
            // A new disconnect is dropped when any disconnect is already queued; a connect is
            // dropped only when one for the same uid is queued. Every other type is always
            // appended.
            if (4 == type || 3 == type) {
                for (int i = 0; i < PushNioClient.pendingChanges.size(); i++) {
                    IOChangeRequest r = PushNioClient.pendingChanges.get(i);
                    if (r.type == type) {
                        if (4 == type) {
                            Trace.print("IOChangeRequest of " + IOChangeRequest.translateRequest(type) + " filter.");
                            return;
                        } else {
                            if (3 == type) {
                                if (r.context.getYYUid() == context.getYYUid()) {
                                    Trace.print("IOChangeRequest of " + IOChangeRequest.translateRequest(type) + " filter.");
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // Captures the socket field as it is now, which may be null before the first connect.
            PushNioClient.pendingChanges.add(new IOChangeRequest(socket, type, ops, context));
            Trace.print("Add IOChangeRequest, type " + IOChangeRequest.translateRequest(type) + ", selectKeyOps "
                    + IOChangeRequest.translateOps(ops));
        }
    }

    private Selector initSelector() throws IOException {
        return SelectorProvider.provider().openSelector();
    }

    /**
     * Creates the token persistence object as a side effect; setPushToken and onExit use it later.
     */
    private String loadPushServiceToken(String filePath) {
        pushTokenPersistence = new PushTokenPersistence(filePath);
        if (pushTokenPersistence != null) {
            return pushTokenPersistence.loadToken();
        } else {
            return "";
        }
    }

    /**
     * Reports nothing when no callback has been set, for example before init.
     */
    public void onError(int errorCode, String errorString) {
        if (callback != null) {
            callback.onError(errorCode, errorString);
        }
    }

    PUSHCONN_STATE getPushConnState() {
        return pushConnState;
    }

    /**
     * APPLYING waits for a token and CONNECTING waits for the connect reply. Either one falls back
     * to DISCONNECTED after pushConnectTimeOut seconds, or when the socket is dropped.
     */
    public enum PUSHCONN_STATE { DISCONNECTED, APPLYING, CONNECTING, CONNECTED }

    /**
     * CONNECTING covers the time from socketConnect until the urgent-data probe in
     * finishConnection succeeds.
     */
    public enum SOCKET_STATE { DISCONNECTED, CONNECTING, CONNECTED }
}
