/*
 * Decodes an operation notice that has no result code and reads every field unconditionally: long
 * clusterId, short clusterType, long targetMsgId, byte operation, one skipped long, a string
 * through ProtocolUtils.readString, long msgId and int timestamp. The fixed parts total 39 bytes,
 * plus whatever the string takes.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;
import cn.galsalor.protocol.ProtocolUtils;

import java.nio.ByteBuffer;

public final class ClusterOperationNotify extends ReceivedMessage {
    private long targetMsgId;
    private long clusterId;
    private short clusterType;
    private byte operation;
    /**
     * Starts as an empty string so getOption has a non-null value before decode.
     */
    private String option = "";
    private long msgId;
    private int timestamp;

    public ClusterOperationNotify() {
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
        this.clusterId = byteBuffer.getLong();
        this.clusterType = byteBuffer.getShort();
        this.targetMsgId = byteBuffer.getLong();
        // Stored as a raw signed byte; 0xFF reads as -1 because it is not masked.
        this.operation = byteBuffer.get();
        // read only to advance the buffer
        byteBuffer.getLong();
        // The string has variable length, so the positions of msgId and timestamp depend on how
        // many bytes readString consumes.
        this.option = ProtocolUtils.readString(byteBuffer);
        this.msgId = byteBuffer.getLong();
        this.timestamp = byteBuffer.getInt();
    }

    public final byte getOperation() {
        return operation;
    }

    public final String getOption() {
        return option;
    }

    public final int getTimestamp() {
        return timestamp;
    }
}
