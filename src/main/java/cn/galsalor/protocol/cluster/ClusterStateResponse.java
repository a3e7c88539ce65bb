/*
 * Reads a fixed 23-byte reply whatever the result code: an int code, a skipped long, long groupId,
 * short flags and a trailing skipped byte.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

public final class ClusterStateResponse extends ReceivedMessage {
    private int resultCode;
    private long groupId;
    private short flags;

    public ClusterStateResponse() {
    }

    public final long getGroupId() {
        return groupId;
    }

    public final short getFlags() {
        return flags;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        resultCode = byteBuffer.getInt();
        // read only to advance the buffer
        byteBuffer.getLong();
        this.groupId = byteBuffer.getLong();
        this.flags = byteBuffer.getShort();
        // Consuming this last byte leaves the position 23 bytes after the point where decode
        // began, even though nothing uses the value.
        byteBuffer.get();
    }

    public final int getResultCode() {
        return resultCode;
    }
}
