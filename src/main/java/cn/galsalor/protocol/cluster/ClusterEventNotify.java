package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;
import cn.galsalor.protocol.ProtocolUtils;

import java.nio.ByteBuffer;

/**
 * Message whose fields are read only to advance the buffer; nothing is kept.
 */
public final class ClusterEventNotify extends ReceivedMessage {
    public ClusterEventNotify() {
    }

    /**
     * Consumes a long, short, long, string and int in this order, so every later read depends on
     * it.
     */
    @Override
    public void decode(ByteBuffer byteBuffer) {
        byteBuffer.getLong();
        byteBuffer.getShort();
        byteBuffer.getLong();
        ProtocolUtils.readString(byteBuffer);
        byteBuffer.getInt();
    }
}
