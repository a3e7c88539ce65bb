/*
 * Decodes a list response in which every entry starts with its own status int, which then selects
 * one of two layouts. Level, flags and the list are read only after the outer status equals
 * getSUCCESS_CODE(). Entries are first collected into a temporary list, which is copied into
 * fuseData with CollectionsKt.toList once the loop finishes.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Response with a list of {@link ClusterFuseData}. Each entry with a success code carries full
 * cluster info and user config; any other entry carries only a {@link ClusterMicroInfo}.
 */
public final class ClusterFuseListResponse extends ReceivedMessage {
    private int resultCode;
    private short level;
    private short flags;
    /**
     * Empty by default, so on a fresh instance a failed outer status leaves getFuseData returning
     * an empty list rather than null.
     */
    private List<ClusterFuseData> fuseData = CollectionsKt.emptyList();

    public ClusterFuseListResponse() {
    }

    public final List<ClusterFuseData> getFuseData() {
        return fuseData;
    }

    public final short getFlags() {
        return flags;
    }

    public final short getLevel() {
        return level;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        int status = byteBuffer.getInt();
        this.resultCode = status;
        if (status == getSUCCESS_CODE()) {
            this.level = byteBuffer.getShort();
            this.flags = byteBuffer.getShort();
            // The count is one unsigned byte: 0xFF masks to 255, not -1, so a response holds
            // between 0 and 255 entries.
            int count = byteBuffer.get() & 0xFF;
            List list = new ArrayList();
            for (int i = 0; i < count; i++) {
                // Each entry has its own status, independent of the outer one, and that status
                // decides which layout follows.
                int entryStatus = byteBuffer.getInt();
                if (entryStatus == getSUCCESS_CODE()) {
                    ClusterInfo clusterInfo = ClusterInfo.Companion.parse(byteBuffer);
                    ClusterUserConfig userConfig = ClusterUserConfig.Companion.fromBuffer(byteBuffer);
                    list.add(new ClusterFuseData(entryStatus, null, clusterInfo, userConfig));
                } else {
                    // Java evaluates constructor arguments left to right, so the long is read
                    // before the short, which matches the wire order.
                    ClusterMicroInfo microInfo = new ClusterMicroInfo(byteBuffer.getLong(), byteBuffer.getShort());
                    list.add(new ClusterFuseData(entryStatus, microInfo, null, null));
                }
            }
            this.fuseData = CollectionsKt.toList(list);
        }
    }

    public final int getResultCode() {
        return resultCode;
    }
}
