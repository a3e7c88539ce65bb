/*
 * Decodes an incoming chat message that has no result code. It reads a long sender uid, then a
 * string through ProtocolUtils.readString, then an int timestamp.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;
import cn.galsalor.protocol.ProtocolUtils;

import java.nio.ByteBuffer;

public final class ClusterChatMessage extends ReceivedMessage {
    private long sourceUid;
    private String content = "";
    private int timestamp;

    public ClusterChatMessage() {
    }

    public final String getContent() {
        return content;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        // Reads must follow wire order, because the timestamp's position is only known after
        // readString has consumed the string's variable-length bytes.
        this.sourceUid = byteBuffer.getLong();
        this.content = ProtocolUtils.readString(byteBuffer);
        this.timestamp = byteBuffer.getInt();
    }

    public final long getSourceUid() {
        return sourceUid;
    }

    public final int getTimestamp() {
        return timestamp;
    }
}
