/*
 * Decodes 23 bytes whatever the result code: an int code, a long sourceUid, then a long, a short
 * and a byte that are skipped.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

public final class ClusterSourceAck extends ReceivedMessage {
    private int resultCode;
    private long sourceUid;

    public ClusterSourceAck() {
    }

    public final int getResultCode() {
        return resultCode;
    }

    public final long getSourceUid() {
        return sourceUid;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        // There is no success branch, so the buffer must hold all 23 bytes even when the code is a
        // failure.
        resultCode = byteBuffer.getInt();
        this.sourceUid = byteBuffer.getLong();
        // remaining fields are read only to advance the buffer
        byteBuffer.getLong();
        byteBuffer.getShort();
        byteBuffer.get();
    }
}
