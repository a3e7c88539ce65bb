package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

/**
 * Response of which only the result code is kept.
 */
public final class ClusterStatusResponse extends ReceivedMessage {
    private int resultCode;

    public ClusterStatusResponse() {
    }

    public final int getResultCode() {
        return resultCode;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        resultCode = byteBuffer.getInt();
        // remaining fields are read only to advance the buffer
        byteBuffer.getLong();
        byteBuffer.getLong();
        byteBuffer.getShort();
        byteBuffer.get();
    }
}
