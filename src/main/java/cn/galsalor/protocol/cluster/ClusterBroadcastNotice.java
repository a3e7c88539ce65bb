package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;
import cn.galsalor.protocol.ProtocolUtils;

import java.nio.ByteBuffer;

/**
 * Message whose fields are read only to advance the buffer; nothing is kept.
 */
public final class ClusterBroadcastNotice extends ReceivedMessage {
    public ClusterBroadcastNotice() {
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        byteBuffer.getInt();
        byteBuffer.getLong();
        byteBuffer.getShort();
        byteBuffer.getLong();
        ProtocolUtils.readString(byteBuffer);
    }
}
