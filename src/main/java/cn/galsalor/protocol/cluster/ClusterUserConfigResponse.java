/*
 * Decodes a result code and, on success, long ownerUid, short flags, and a ClusterUserConfig built
 * by ClusterUserConfig.Companion.fromBuffer from the bytes that follow.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

/**
 * Response carrying a {@link ClusterUserConfig}, read only when the result code is success.
 */
public final class ClusterUserConfigResponse extends ReceivedMessage {
    private int resultCode;
    private long ownerUid;
    /**
     * Null unless a successful decode has run; in that case ownerUid and flags also stay 0 on a
     * fresh instance.
     */
    private ClusterUserConfig userConfig;
    private short flags;

    public ClusterUserConfigResponse() {
    }

    public final long getOwnerUid() {
        return ownerUid;
    }

    public final short getFlags() {
        return flags;
    }

    public final ClusterUserConfig getUserConfig() {
        return userConfig;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        resultCode = byteBuffer.getInt();
        if (resultCode == getSUCCESS_CODE()) {
            this.ownerUid = byteBuffer.getLong();
            this.flags = byteBuffer.getShort();
            // fromBuffer starts 10 bytes after the code (an 8-byte uid plus 2-byte flags), so
            // these two reads must stay first.
            userConfig = ClusterUserConfig.Companion.fromBuffer(byteBuffer);
        }
    }

    public final int getResultCode() {
        return resultCode;
    }
}
