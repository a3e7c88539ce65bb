/*
 * Decodes a fixed-size event record that has no result code. It reads long clusterId, short
 * clusterType, long targetMsgId, long msgId and int timestamp, 30 bytes in all (8+2+8+8+4).
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

public final class ClusterEventLog extends ReceivedMessage {
    private long clusterId;
    private short clusterType;
    private long targetMsgId;
    private long msgId;
    private int timestamp;

    public ClusterEventLog() {
    }

    public final long getClusterId() {
        return clusterId;
    }

    public final short getClusterType() {
        return clusterType;
    }

    public final long getMsgId() {
        return msgId;
    }

    public final long getTargetMsgId() {
        return targetMsgId;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        // Every field is read unconditionally. If fewer than 30 bytes remain, a later get throws
        // BufferUnderflowException after the earlier fields have already been assigned.
        this.clusterId = byteBuffer.getLong();
        this.clusterType = byteBuffer.getShort();
        this.targetMsgId = byteBuffer.getLong();
        this.msgId = byteBuffer.getLong();
        this.timestamp = byteBuffer.getInt();
    }

    public final int getTimestamp() {
        return timestamp;
    }
}
