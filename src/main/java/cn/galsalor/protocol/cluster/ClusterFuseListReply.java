/*
 * Decodes a list reply in which every entry starts with its own result code, a long and a short,
 * the last two kept as ClusterMicroInfo. Only entries whose code is success carry a further
 * ClusterUserConfig read by ClusterUserConfig.Companion.fromBuffer. If the outer result code is
 * not success, nothing after it is read and the list stays empty.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ClusterFuseListReply extends ReceivedMessage {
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
            this.sequence = buffer.getShort();
            this.version = buffer.getShort();
            // The count byte is masked to 0–255, so at most 255 entries are decoded.
            int count = buffer.get() & 255;
            ArrayList<ClusterFuseData> fuseDataList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                int code = buffer.getInt();
                // The micro info is read before the branch because it is present for every entry,
                // success or not.
                ClusterMicroInfo mi = new ClusterMicroInfo(buffer.getLong(), buffer.getShort());
                if (code == getSUCCESS_CODE()) {
                    fuseDataList.add(new ClusterFuseData(code, mi, null, ClusterUserConfig.Companion.fromBuffer(buffer)));
                } else {
                    fuseDataList.add(new ClusterFuseData(code, mi, null, null));
                }
            }
            this.fuseList = CollectionsKt.toList(fuseDataList);
        }
    }

    public final int getResultCode() {
        return this.resultCode;
    }
}
