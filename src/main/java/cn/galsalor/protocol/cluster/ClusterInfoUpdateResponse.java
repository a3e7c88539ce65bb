/*
 * Decodes a 4-byte result code and, for a success code only, a ClusterInfo read by
 * ClusterInfo.Companion.parse from the position right after it.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

/**
 * Response carrying a {@link ClusterInfo}, read only when the result code is success.
 */
public final class ClusterInfoUpdateResponse extends ReceivedMessage {
    private int resultCode;
    /**
     * Remains null unless a success code was decoded, so getClusterInfo needs a null check on
     * failure.
     */
    private ClusterInfo clusterInfo;

    public ClusterInfoUpdateResponse() {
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
        if (resultCode == getSUCCESS_CODE()) {
            clusterInfo = ClusterInfo.Companion.parse(byteBuffer);
        }
    }
}
