/*
 * Carries one unit of work, holding its socket, request type, interest ops and context, and
 * renders type and ops as text for logs.
 */
package com.ibm.mqtt;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * Work queued for PushNioClient's loop thread. Types: 1 register, 2 change ops, 3 connect,
 * 4 disconnect, 5 logout, 7 subscribe, 8 unsubscribe.
 */
public class IOChangeRequest {
    public SocketChannel socket;
    public int type;
    public int ops;
    public MqttContext context;

    public IOChangeRequest(SocketChannel socket, int type, int ops, MqttContext context) {
        this.socket = socket;
        this.type = type;
        this.ops = ops;
        this.context = context;
    }

    /**
     * Any value outside the listed cases is shown with its number, so 6 gives UNKNOWN(6).
     */
    public static String translateRequest(int type) {
        switch (type) {
            case 1: return "REGISTER";
            case 2: return "CHANGEOPS";
            case 3: return "CONNECT";
            case 4: return "DISCONNECT";
            case 5: return "LOGOUT";
            case 7: return "SUBS";
            case 8: return "UNSUBS";
            default: return "UNKNOWN(" + type + ")";
        }
    }

    // -1 stands for no ops
    public static String translateOps(int ops) {
        // A negative value means no ops at all, unlike zero, which yields "0".
        if (ops < 0) {
            return "NONE";
        }
        StringBuilder sb = new StringBuilder();
        if ((ops & SelectionKey.OP_CONNECT) != 0) sb.append("|OP_CONNECT");
        if ((ops & SelectionKey.OP_READ) != 0) sb.append("|OP_READ");
        if ((ops & SelectionKey.OP_WRITE) != 0) sb.append("|OP_WRITE");
        if ((ops & SelectionKey.OP_ACCEPT) != 0) sb.append("|OP_ACCEPT");
        // Each set bit adds a "|NAME" piece and the leading bar is dropped, so OP_READ plus
        // OP_WRITE gives "OP_READ|OP_WRITE"; with no known bit set the result is "0".
        return sb.length() > 0 ? sb.substring(1) : "0";
    }
}
