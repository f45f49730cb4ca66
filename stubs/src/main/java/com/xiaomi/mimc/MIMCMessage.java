// Stand-in for Xiaomi MIMC's MIMCMessage: a message as the relay delivers it to the receiver.
package com.xiaomi.mimc;

/**
 * Unlike MIMC's MIMCMessage, this carries no packet id and no sender or receiver resource.
 */
public class MIMCMessage {
    private final long sequence;
    private final String fromAccount;
    private final String toAccount;
    private final byte[] payload;
    private final String bizType;
    private final long timestamp;

    MIMCMessage(long sequence, String fromAccount, String toAccount, byte[] payload,
                String bizType, long timestamp) {
        this.sequence = sequence;
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.payload = payload;
        this.bizType = bizType;
        this.timestamp = timestamp;
    }

    public long getSequence() {
        return sequence;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getToAccount() {
        return toAccount;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getBizType() {
        return bizType;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
