/*
 * Reads a result code and, on success only, a ClusterInfo; on failure getInfo returns null.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

public final class ClusterInfoReply extends ReceivedMessage {
    private int resultCode;
    private ClusterInfo info;

    public final ClusterInfo getInfo() {
        return this.info;
    }

    @Override
    public void decode(ByteBuffer buffer) {
        this.resultCode = buffer.getInt();
        if (this.resultCode == getSUCCESS_CODE()) {
            this.info = ClusterInfo.Companion.parse(buffer);
        }
    }

    public final int getResultCode() {
        return this.resultCode;
    }
}
