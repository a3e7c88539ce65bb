/*
 * Decodes a reply read in full whatever the result code: an int code, a long targetUid, a string
 * through ProtocolUtils.readString, then a long, a short and a byte, which is 23 fixed bytes plus
 * the string.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;
import cn.galsalor.protocol.ProtocolUtils;

import java.nio.ByteBuffer;

public final class ClusterTargetResult extends ReceivedMessage {
    private int resultCode;
    private long targetUid;

    public ClusterTargetResult() {
    }

    public final int getResultCode() {
        return resultCode;
    }

    public final long getTargetUid() {
        return targetUid;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        resultCode = byteBuffer.getInt();
        // Read unconditionally, so targetUid is set even when the code is a failure.
        this.targetUid = byteBuffer.getLong();
        // remaining fields are read only to advance the buffer
        ProtocolUtils.readString(byteBuffer);
        byteBuffer.getLong();
        byteBuffer.getShort();
        byteBuffer.get();
    }
}
