package com.ibm.mqtt;

import java.nio.ByteBuffer;

/**
 * One queued packet of PushNioClient. retain keeps it queued across a socket close.
 */
public class BytePacket {
    ByteBuffer packet;
    int timeout; // seconds
    boolean retain;
    int curRetry = 0;
    int retryLimit = 3;
    long lastRetryTime = System.currentTimeMillis();

    public BytePacket(ByteBuffer packet, int timeout, boolean retain) {
        this.packet = packet;
        this.timeout = timeout;
        this.retain = retain;
    }
}
