package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

/**
 * Response whose payload is read only to advance the buffer; nothing is exposed.
 */
public final class ClusterMemberAckResponse extends ReceivedMessage {
    private int resultCode;

    public ClusterMemberAckResponse() {
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        resultCode = byteBuffer.getInt();
        // On success a long, a short and a full member info are consumed and discarded.
        if (resultCode == getSUCCESS_CODE()) {
            byteBuffer.getLong();
            byteBuffer.getShort();
            ClusterMemberInfo.Companion.parse(byteBuffer);
        }
    }
}
