/*
 * Decodes a reply whose list entries each carry their own result code. The outer result code gates
 * the whole body; when it fails, the list stays empty and sequence and version stay zero. Within
 * the body, an entry whose code is success holds a full ClusterInfo parsed by
 * ClusterInfo.Companion.parse, while any other entry holds only a long and a short, which are
 * wrapped in ClusterMicroInfo. Each ClusterFuseData therefore has exactly one of its two info
 * slots filled.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ClusterFuseInfoListReply extends ReceivedMessage {
    private int resultCode;
    private List<ClusterFuseData> fuseList = CollectionsKt.emptyList();
    private short version;
    private short sequence;

    public final List<ClusterFuseData> getFuseList() {
        return this.fuseList;
    }

    public final short getVersion() {
        return this.version;
    }

    public final short getSequence() {
        return this.sequence;
    }

    @Override
    public void decode(ByteBuffer buffer) {
        this.resultCode = buffer.getInt();
        if (this.resultCode == getSUCCESS_CODE()) {
            // Sequence precedes version on the wire, the reverse of the getter order.
            this.sequence = buffer.getShort();
            this.version = buffer.getShort();
            // Masking reads the count as unsigned, so a byte 0xFF means 255 entries rather than
            // -1.
            int count = buffer.get() & 255;
            ArrayList<ClusterFuseData> fuseDataList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                int code = buffer.getInt();
                ClusterFuseData data;
                // A failed entry has no ClusterInfo body, and this branch keeps the buffer aligned
                // for the next entry.
                if (code == getSUCCESS_CODE()) {
                    data = new ClusterFuseData(code, null, ClusterInfo.Companion.parse(buffer), null);
                } else {
                    data = new ClusterFuseData(code, new ClusterMicroInfo(buffer.getLong(), buffer.getShort()), null, null);
                }
                fuseDataList.add(data);
            }
            this.fuseList = CollectionsKt.toList(fuseDataList);
        }
    }

    public final int getResultCode() {
        return this.resultCode;
    }
}
