/*
 * Decodes a member-information reply. Only on a success result code does it read a timestamp, a
 * flags short and then a ClusterMemberInfo parsed by ClusterMemberInfo.Companion.parse; otherwise
 * getMemberInfo returns null.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

public final class ClusterMemberInfoReply extends ReceivedMessage {
    private int resultCode;
    private long timestamp;
    private short flags;
    private ClusterMemberInfo memberInfo;

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final short getFlags() {
        return this.flags;
    }

    @Override
    public void decode(ByteBuffer buffer) {
        this.resultCode = buffer.getInt();
        if (this.resultCode == getSUCCESS_CODE()) {
            this.timestamp = buffer.getLong();
            this.flags = buffer.getShort();
            // This must come last, because the member info starts right after the fixed
            // twelve-byte timestamp and flags header.
            this.memberInfo = ClusterMemberInfo.Companion.parse(buffer);
        }
    }

    public final ClusterMemberInfo getMemberInfo() {
        return this.memberInfo;
    }

    public final int getResultCode() {
        return this.resultCode;
    }
}
