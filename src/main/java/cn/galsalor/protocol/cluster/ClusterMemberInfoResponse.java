/*
 * Decodes a result code and, on success, a member record in wire order: long uid, short role, then
 * a ClusterMemberInfo from ClusterMemberInfo.Companion.parse.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

/**
 * Response carrying a {@link ClusterMemberInfo}, read only when the result code is success.
 */
public final class ClusterMemberInfoResponse extends ReceivedMessage {
    private int resultCode;
    private long memberUid;
    private ClusterMemberInfo memberInfo;
    private short role;

    public ClusterMemberInfoResponse() {
    }

    public final long getMemberUid() {
        return memberUid;
    }

    public final short getRole() {
        return role;
    }

    public final ClusterMemberInfo getMemberInfo() {
        return memberInfo;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        resultCode = byteBuffer.getInt();
        if (resultCode == getSUCCESS_CODE()) {
            this.memberUid = byteBuffer.getLong();
            this.role = byteBuffer.getShort();
            // Parse starts 14 bytes after the code (an 8-byte uid plus a 2-byte role). On any
            // other code, memberInfo stays null and uid and role stay 0 on a fresh instance.
            memberInfo = ClusterMemberInfo.Companion.parse(byteBuffer);
        }
    }

    public final int getResultCode() {
        return resultCode;
    }
}
