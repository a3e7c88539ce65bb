/*
 * Decodes, after a success code, a skipped long and short, a one-byte unsigned count, and that
 * many longs collected into msgIds.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Response with a list of member ids, read only when the result code is success.
 */
public final class ClusterMemberIdListResponse extends ReceivedMessage {
    private int resultCode;
    /**
     * Empty list by default, so a non-success decode on a fresh instance yields an empty list.
     */
    private List<Long> msgIds = CollectionsKt.emptyList();

    public ClusterMemberIdListResponse() {
    }

    public final List<Long> getMsgIds() {
        return msgIds;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        resultCode = byteBuffer.getInt();
        if (resultCode == getSUCCESS_CODE()) {
            // read only to advance the buffer
            byteBuffer.getLong();
            byteBuffer.getShort();
            // Masking makes the count unsigned: byte 0x80 gives 128, not -128, so at most 255
            // longs (2040 bytes) follow.
            int count = byteBuffer.get() & 0xFF;
            List<Long> list = new ArrayList<Long>(count);
            for (int i = 0; i < count; i++) {
                list.add(byteBuffer.getLong());
            }
            msgIds = list;
        }
    }

    public final int getResultCode() {
        return resultCode;
    }
}
