/*
 * Decodes a reply listing per-cluster name results. After a success result code, two shorts are
 * skipped and an unsigned byte gives the entry count. Each entry is an int code, a long and a
 * short, followed by a string only when that code is zero.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;
import cn.galsalor.protocol.ProtocolUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ClusterRecordListReply extends ReceivedMessage {
    private int resultCode;
    private List<ClusterNameResultData> recordList;

    public ClusterRecordListReply() {
        this.recordList = CollectionsKt.emptyList();
    }

    public List<ClusterNameResultData> getRecordList() {
        return this.recordList;
    }

    @Override
    public void decode(ByteBuffer buffer) {
        this.resultCode = buffer.getInt();
        if (this.resultCode == getSUCCESS_CODE()) {
            // These two shorts are read only to advance past them.
            buffer.getShort();
            buffer.getShort();
            int count = buffer.get() & 255;
            ArrayList<ClusterNameResultData> recordList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                int success = buffer.getInt();
                long clusterId = buffer.getLong();
                short clusterType = buffer.getShort();
                String name;
                // Entries with a nonzero code carry no string on the wire, so an empty name is
                // stored instead; the name therefore is never null.
                if (success == 0) {
                    name = ProtocolUtils.readString(buffer);
                } else {
                    name = "";
                }
                recordList.add(new ClusterNameResultData(success, clusterId, clusterType, name));
            }
            this.recordList = recordList;
        }
    }
}
