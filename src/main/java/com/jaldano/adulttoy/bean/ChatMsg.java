/*
 * Carries a MIMC message between MimcManager and the screens. The outer object holds the routing
 * data: both accounts, the business type and the sequence. The nested Msg is what travels as the
 * message body. Both are Serializable, and only the payload can change after construction.
 */
package com.jaldano.adulttoy.bean;

import java.io.Serializable;

/**
 * A MIMC message as MimcManager hands it on: a null sequence marks one this account sent.
 */
public class ChatMsg implements Serializable {

    private static final long serialVersionUID = 1L;
    private String fromAccount;
    private String toAccount;
    private String bizType;
    /**
     * Boxed Long, which is what lets it hold the null that marks an outgoing message.
     */
    private Long sequence;
    private Msg msg;

    public ChatMsg(String fromAccount, String toAccount, String bizType, Long sequence, Msg msg) {
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.bizType = bizType;
        this.sequence = sequence;
        this.msg = msg;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getToAccount() {
        return toAccount;
    }

    public String getBizType() {
        return bizType;
    }

    public Long getSequence() {
        return sequence;
    }

    public Msg getMsg() {
        return msg;
    }

    /**
     * The content sent through MIMC: the app's msgId, the time and the payload.
     */
    public static class Msg implements Serializable {
        private static final long serialVersionUID = 1L;
        private String msgId;
        /**
         * On sending this is System.currentTimeMillis(); on receipt MimcManager rebuilds Msg with
         * the MIMC message's timestamp in place of the sender's.
         */
        private long timestamp;
        private byte[] payload;

        public Msg(String msgId, long timestamp, byte[] payload) {
            this.msgId = msgId;
            this.timestamp = timestamp;
            this.payload = payload;
        }

        public String getMsgId() {
            return msgId;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public byte[] getPayload() {
            return payload;
        }

        /**
         * The array is stored as given, so later changes to the caller's array show through
         * getPayload.
         */
        public void setPayload(byte[] payload) {
            this.payload = payload;
        }
    }
}
