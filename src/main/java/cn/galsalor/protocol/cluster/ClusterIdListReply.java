/*
 * Decodes a reply holding a flags byte and a list of longs, but only when the result code equals
 * getSUCCESS_CODE(); otherwise ids stays empty and flags stays zero.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ClusterIdListReply extends ReceivedMessage {
    private int resultCode;
    private List<Long> ids = CollectionsKt.emptyList();
    private byte flags;

    public final List<Long> getIds() {
        return this.ids;
    }

    public final byte getFlags() {
        return this.flags;
    }

    @Override
    public void decode(ByteBuffer buffer) {
        this.resultCode = buffer.getInt();
        if (this.resultCode == getSUCCESS_CODE()) {
            // The flags byte comes before the count, so this read must happen first.
            this.flags = buffer.get();
            // The count is a signed 16-bit value, so the wire format allows at most 32767 ids.
            short count = buffer.getShort();
            ArrayList<Long> idList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                idList.add(Long.valueOf(buffer.getLong()));
            }
            this.ids = idList;
        }
    }

    public final int getResultCode() {
        return this.resultCode;
    }
}
