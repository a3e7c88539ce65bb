package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

public final class ClusterEventLog extends ReceivedMessage {
    private long sourceUid;
    private short flags;
    private long targetUid;
    private long sequence;
    private int timestamp;

    public ClusterEventLog() {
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
        this.sequence = byteBuffer.getLong();
        this.timestamp = byteBuffer.getInt();
    }

    public final int getTimestamp() {
        return timestamp;
    }
}
