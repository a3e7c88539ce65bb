package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

/**
 * Response carrying a {@link ClusterInfo}, read only when the result code is success.
 */
public final class ClusterInfoJoinResponse extends ReceivedMessage {
    private int resultCode;
    private ClusterInfo clusterInfo;

    public ClusterInfoJoinResponse() {
    }

    public final int getResultCode() {
        return resultCode;
    }

    public final ClusterInfo getClusterInfo() {
        return clusterInfo;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        resultCode = byteBuffer.getInt();
        // The trailing long is consumed only on success, after the info. It must follow the info's
        // last byte for the buffer to stay aligned.
        if (resultCode == getSUCCESS_CODE()) {
            clusterInfo = ClusterInfo.Companion.parse(byteBuffer);
            // trailing long is read only to advance the buffer
            byteBuffer.getLong();
        }
    }
}
