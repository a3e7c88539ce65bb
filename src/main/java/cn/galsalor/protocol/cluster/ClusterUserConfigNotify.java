/*
 * Decodes a notification carrying a long, a short and a ClusterUserConfig, read in that order
 * after a result code.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

public final class ClusterUserConfigNotify extends ReceivedMessage {
    private int resultCode;
    private long clusterId;
    private short clusterType;
    private ClusterUserConfig userConfig;

    public final long getClusterId() {
        return this.clusterId;
    }

    public final short getClusterType() {
        return this.clusterType;
    }

    public final ClusterUserConfig getUserConfig() {
        return this.userConfig;
    }

    @Override
    public void decode(ByteBuffer buffer) {
        // Unlike the reply types, this decode does not check the result code; it reads every field
        // whatever the code is.
        this.resultCode = buffer.getInt();
        this.clusterId = buffer.getLong();
        this.clusterType = buffer.getShort();
        this.userConfig = ClusterUserConfig.Companion.fromBuffer(buffer);
    }

    public final int getResultCode() {
        return this.resultCode;
    }
}
