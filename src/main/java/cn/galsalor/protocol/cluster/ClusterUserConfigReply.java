/*
 * Decodes a reply that, only when the result code equals getSUCCESS_CODE(), holds a timestamp, a
 * flags short and a ClusterUserConfig.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

public final class ClusterUserConfigReply extends ReceivedMessage {
    private int resultCode;
    private long timestamp;
    private short flags;
    private ClusterUserConfig userConfig;

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final short getFlags() {
        return this.flags;
    }

    public final ClusterUserConfig getUserConfig() {
        return this.userConfig;
    }

    @Override
    public void decode(ByteBuffer buffer) {
        this.resultCode = buffer.getInt();
        // When the code is not success, the buffer is left just past the code, and timestamp,
        // flags and userConfig keep their zero or null defaults.
        if (this.resultCode == getSUCCESS_CODE()) {
            this.timestamp = buffer.getLong();
            this.flags = buffer.getShort();
            this.userConfig = ClusterUserConfig.Companion.fromBuffer(buffer);
        }
    }

    public final int getResultCode() {
        return this.resultCode;
    }
}
