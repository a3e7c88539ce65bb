/*
 * Decodes an int result code followed by a ClusterInfo that is parsed on every decode, so the
 * sender must include ClusterInfo bytes even alongside a failure code.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

/**
 * Carries a {@link ClusterInfo}, which is read whatever the result code.
 */
public final class ClusterInfoPush extends ReceivedMessage {
    private int resultCode;
    private ClusterInfo clusterInfo;

    public ClusterInfoPush() {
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
        // There is no branch on the code; parse starts directly after the 4-byte result code.
        clusterInfo = ClusterInfo.Companion.parse(byteBuffer);
    }
}
