// Stand-in for Xiaomi MIMC's MIMCServerAck: the relay's acknowledgement that it took a message,
// carrying the packet id that MIMCUser.sendMessage returned.
package com.xiaomi.mimc;

public class MIMCServerAck {
    private final String packetId;
    private final long sequence;
    private final long timestamp;

    MIMCServerAck(String packetId, long sequence, long timestamp) {
        this.packetId = packetId;
        this.sequence = sequence;
        this.timestamp = timestamp;
    }

    public String getPacketId() {
        return packetId;
    }

    @Override
    public String toString() {
        return "MIMCServerAck{packetId=" + packetId + ", sequence=" + sequence + ", timestamp=" + timestamp + "}";
    }
}
