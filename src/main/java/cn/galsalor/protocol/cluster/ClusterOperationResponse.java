/*
 * Decodes a result code and, on success, a fixed 23-byte body: long groupId, short flags, byte
 * operation, int timestamp, long sequence. The wire order differs from the order of the getters,
 * so any new field must be read where it appears in the byte stream, not where the getters would
 * suggest.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

/**
 * Response whose fields are read only when the result code is success.
 */
public final class ClusterOperationResponse extends ReceivedMessage {
    private int resultCode;
    private long groupId;
    private byte operation;
    private long sequence;
    private short flags;
    private int timestamp;

    public ClusterOperationResponse() {
    }

    public final long getGroupId() {
        return groupId;
    }

    public final long getSequence() {
        return sequence;
    }

    public final short getFlags() {
        return flags;
    }

    public final int getTimestamp() {
        return timestamp;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        // On any other code nothing past the 4-byte code is read, and every other field keeps its
        // value, which is zero on a fresh instance.
        resultCode = byteBuffer.getInt();
        if (resultCode == getSUCCESS_CODE()) {
            this.groupId = byteBuffer.getLong();
            this.flags = byteBuffer.getShort();
            this.operation = byteBuffer.get();
            this.timestamp = byteBuffer.getInt();
            this.sequence = byteBuffer.getLong();
        }
    }

    public final byte getOperation() {
        return operation;
    }

    public final int getResultCode() {
        return resultCode;
    }
}
