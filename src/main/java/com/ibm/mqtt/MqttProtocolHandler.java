/*
 * Splits a buffer of received bytes into frames, decodes each through Mqtt.decode, and lets the
 * decoded packet call back into the matching process method, which drives the owning
 * PushNioClient. Each frame has three fixed bytes followed by a base-128 remaining length.
 * Incoming publishes are held in a table keyed by message id from PUBLISH until PUBREL, answered
 * with PUBREC and then PUBCOMP, and handed to the client only at PUBREL. Connect, token and logout
 * acks update the client's state, token and pending logout requests; other packet types are only
 * traced.
 */
package com.ibm.mqtt;

import java.util.Hashtable;

public class MqttProtocolHandler implements MqttProcessor {
    /**
     * Publishes received but not yet released, keyed by message id in decimal text; emptied on
     * every CONNACK.
     */
    private Hashtable<String, MqttPublish> qos2PubsArrived;
    private PushNioClient pushClient;

    private MqttProtocolHandler() {
        qos2PubsArrived = new Hashtable<String, MqttPublish>();
        pushClient = null;
    }

    /**
     * The client must be non-null before CONNACK, PUBLISH, PUBREL, token ack or logout ack arrive,
     * since those handlers call it without a check.
     */
    MqttProtocolHandler(PushNioClient _pushClient) {
        qos2PubsArrived = new Hashtable<String, MqttPublish>();
        pushClient = null;
        pushClient = _pushClient;
    }
    /**
     * Walks count bytes of packet frame by frame, with i at the start of the current frame.
     * Returns -1 when fewer than 4 bytes came in; otherwise returns 0 whatever happened to the
     * frames.
     */
    public int handle(byte packet[], int count) {
        if (count < 4) {
            Trace.print("packet less than 4 bytes.");
            return -1;
        }
        // Room for the 3 fixed bytes plus up to 4 length bytes, with j running from 3 to 6.
        byte header[] = new byte[7];
        for (int i = 0; i < count; ) {
            System.arraycopy(packet, i, header, 0, 3);
            int multiplier = 1;
            int remainingLength = 0;
            int digit = 0;
            int j = 3;
            do {
                // Stops collecting length bytes once i + j exceeds count.
                if (i + j > count)
                    break;
				//将每个Length_bit组起来,称为一组head的总长
                digit = packet[i + j];
                header[j] = (byte) digit;
                // Each length byte adds its low 7 bits times a growing power of 128 while bit 0x80
                // says another byte follows. Bytes 0x96 0x01 give 22 * 1 + 1 * 128 = 150 and leave
                // j at 5, so the frame takes 155 bytes.
                remainingLength += (digit & 0x7f) * multiplier;
                multiplier *= 128;
                j++;
            } while ((digit & 0x80) != 0);
			//j总长已经记录好了（offset+2位或者offset+1或者offset），remainingLength为MQTT的数据包长
			//j+remainingLength=已经读取的偏移量
			//重新构建一个完整的包 用于转网络数据包
            byte whole[] = new byte[remainingLength + j];
            for (int k = 0; k < j; k++)
                whole[k] = header[k];
			//检查剩余的数据够不够处理
            if (count - (i + j) < remainingLength) {
                Trace.print("packet lost, will:" + remainingLength + ", real:" + (count - (i + j)));
                // A truncated frame is dropped rather than kept for the next call: moving i past
                // its declared end puts i beyond count, which ends the loop.
                i = i + j + remainingLength;
                continue;
            }
			//讲remainingLength的数据长度（不包括Remaining Length这个位）拷贝到数据中
            System.arraycopy(packet, i + j, whole, j, remainingLength);
			//获取前两位Byte为类型
            short messageType = (short) ((whole[0] << 8) + whole[1]);

            try {
				//解释包(根据MQTT协议)
                Mqtt.decode(whole, j, messageType).process(this);
            } catch (MqttException exception) {
                exception.printStackTrace();
                Trace.print((new StringBuilder()).append(exception.getMessage()).append(" ").append(exception.getLocalizedMessage()).append(" ").append(exception.toString()).toString());
            }
            // Moves to the next frame by skipping the fixed bytes, the length bytes and the body.
            i = i + j + remainingLength;
        }

        return 0;
    }

    public boolean supportTopicNameCompression() {
        return false;
    }

    public void process(MqttConnect connect) throws MqttException {
        Trace.print("process MqttConnect");
    }

    public void process(MqttConnack connack) throws MqttException {
        Trace.print("process MqttConnack");
        // Any half-finished exchange from an earlier session is dropped on each connect ack,
        // whether it succeeds or not.
        qos2PubsArrived.clear();
        // Return code 0 marks the client CONNECTED; any other code puts it back to CONNECTING.
        if (connack.returnCode == 0) {
            Trace.print("connect ack success.");
            pushClient.setPushConnState(PushNioClient.PUSHCONN_STATE.CONNECTED);
        } else {
            Trace.print((new StringBuilder()).append("connect ack error:").append(connack.returnCode).toString());
            pushClient.setPushConnState(PushNioClient.PUSHCONN_STATE.CONNECTING);
        }
    }

    /**
     * Stores the publish under its id and answers with PUBREC, without delivering the payload yet.
     * A repeated id replaces the stored publish.
     */
    public void process(MqttPublish publish) throws MqttException {
        Trace.print("process MqttPublish");
        qos2PubsArrived.put(Long.toString(publish.getMsgId().longValue()), publish);
        MqttPubrec pubrec = new MqttPubrec();
        pubrec.setMsgId(publish.getMsgId().longValue());
        pushClient.send(pubrec.toBytes(), true, true);
    }

    public void process(MqttPuback puback) throws MqttException {
        Trace.print("process MqttPuback");
    }

    public void process(MqttPubrec pubrec) throws MqttException {
        Trace.print("process MqttPubrec");
    }

    /**
     * Delivers the stored publish if there is one, removes it, and always answers PUBCOMP, so a
     * repeated PUBREL for an id already handled is acknowledged without a second delivery.
     */
    public void process(MqttPubrel pubrel) throws MqttException {
        Trace.print("process MqttPubrel");
        Long id = pubrel.getMsgId();
        MqttPublish publish = qos2PubsArrived.get(id.toString());
        if (publish != null)
            pushClient.publishArrived(publish.topicName, publish.getPayload());
        qos2PubsArrived.remove(id.toString());
        MqttPubcomp pubcomp = new MqttPubcomp();
        pubcomp.setMsgId(id.longValue());
        pushClient.send(pubcomp.toBytes(), true, true);
    }

    public void process(MqttPubcomp pubcomp) throws MqttException {
        Trace.print("process MqttPubcomp");
    }

    public void process(MqttSubscribe subscribe) throws MqttException {
        Trace.print("process MqttSubscribe");
    }

    public void process(MqttSuback suback) throws MqttException {
        Trace.print("process MqttSuback");
    }

    public void process(MqttUnsubscribe unsubscribe) throws MqttException {
        Trace.print("process MqttUnsubscribe");
    }

    public void process(MqttUnsuback unsuback) throws MqttException {
        Trace.print("process MqttUnsuback");
    }

    public void process(MqttPingreq pingreq) throws MqttException {
        Trace.print("process MqttPingreq");
    }

    public void process(MqttPingresp pingresp) throws MqttException {
        Trace.print("process MqttPingresp");
    }

    public void process(MqttDisconnect disconnect) throws MqttException {
        Trace.print("process MqttDisconnect");
    }

    public void process(MqttIsSubs issubs) throws MqttException {
        Trace.print("process MqttIsSubs");
    }

    public void process(MqttIsSubsAck issubsAck) throws MqttException {
        Trace.print("process MqttIsSubsAck");
    }

    public void process(MqttApplyToken applyToken) throws MqttException {
        Trace.print("process MqttApplyToken");
    }

    public void process(MqttApplyTokenAck applyTokenAck) throws MqttException {
        Trace.print("process MqttApplyTokenAck");
        // The token from the ack is passed to the client as-is.
        pushClient.setPushToken(applyTokenAck.getToken());
    }

    public void process(MqttLogOutAck logoutAck) throws MqttException {
        Trace.print("process MqttLogOutAck");
        // A nonzero return code is reported as PUSH_ERROR_LOGOUT and nothing is removed; zero asks
        // the client to remove the stored request for that user id.
        if (logoutAck.getRc() != 0)
            pushClient.onError(ErrCode.PUSH_ERROR_LOGOUT, "logout error");
        else
            pushClient.removeRequest(Long.valueOf(logoutAck.getYyuid()));
    }

    public void process(MqttUnsubackEx unsubAckex) throws MqttException {
        Trace.print("process MqttUnsubackEx");
    }

    public void process(MqttUnsubscribeEx unsubex) throws MqttException {
        Trace.print("process MqttUnsubscribeEx");
    }

    public void process(MqttSubackEx subAckex) throws MqttException {
        Trace.print("process MqttSubackEx");
    }

    public void process(MqttSubscribeEx subex) throws MqttException {
        Trace.print("process MqttSubscribeEx");
    }
}
