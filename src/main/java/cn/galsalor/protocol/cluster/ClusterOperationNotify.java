package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;
import cn.galsalor.protocol.ProtocolUtils;

import java.nio.ByteBuffer;

public final class ClusterOperationNotify extends ReceivedMessage {
    private long targetUid;
    private long sourceUid;
    private short flags;
    private byte operation;
    private String option = "";
    private long sequence;
    private int timestamp;

    public ClusterOperationNotify() {
    }

    public final long getSourceUid() {
        return sourceUid;
    }

    public final short getFlags() {
        return flags;
    }

    public final long getSequence() {
        return sequence;
    }

    public final long getTargetUid() {
        return targetUid;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        this.sourceUid = byteBuffer.getLong();
        this.flags = byteBuffer.getShort();
        this.targetUid = byteBuffer.getLong();
        this.operation = byteBuffer.get();
        // read only to advance the buffer
        byteBuffer.getLong();
        this.option = ProtocolUtils.readString(byteBuffer);
        this.sequence = byteBuffer.getLong();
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
