/*
 * Decodes group details followed by a variable number of member records and a run of long ids.
 * After a success code, the body is long groupId, short level, one skipped byte, short capacity
 * and short flags (15 bytes). Next come an int member count, the members parsed one after another
 * by ClusterMemberInfo.Companion.parse, and an int-counted run of longs. Only the long run's count
 * is checked against the bytes remaining.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Response with group details and member infos, read only when the result code is success.
 */
public final class ClusterMemberDetailsResponse extends ReceivedMessage {
    private int resultCode;
    private long groupId;
    private short level;
    private short capacity;
    private short flags;
    /**
     * Empty until a successful decode replaces it, so it is never null on a fresh instance.
     */
    private List<ClusterMemberInfo> members = CollectionsKt.emptyList();

    public ClusterMemberDetailsResponse() {
    }

    public final long getGroupId() {
        return groupId;
    }

    public final short getLevel() {
        return level;
    }

    public final short getFlags() {
        return flags;
    }

    public final short getCapacity() {
        return capacity;
    }

    public final List<ClusterMemberInfo> getMembers() {
        return members;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        resultCode = byteBuffer.getInt();
        if (resultCode == getSUCCESS_CODE()) {
            this.groupId = byteBuffer.getLong();
            this.level = byteBuffer.getShort();
            // Unnamed byte between level and capacity; reading it keeps capacity and flags
            // aligned.
            byteBuffer.get();
            this.capacity = byteBuffer.getShort();
            this.flags = byteBuffer.getShort();
            int memberCount = byteBuffer.getInt();
            // A member record's size is not fixed here, so the count cannot be checked against
            // bytes. Capping the initial capacity at the remaining bytes means a count of 1000000
            // with 200 bytes left preallocates only 200 slots.
            List<ClusterMemberInfo> list = new ArrayList<ClusterMemberInfo>(Math.min(memberCount, byteBuffer.remaining()));
            for (int i = 0; i < memberCount; i++) {
                list.add(ClusterMemberInfo.Companion.parse(byteBuffer));
            }
            members = list;
            // trailing ids are read but not kept
            int admin = checkedCount(byteBuffer, byteBuffer.getInt(), Long.BYTES);
            long[] adminIds = new long[admin];
            for (int i = 0; i < admin; i++) {
                adminIds[i] = byteBuffer.getLong();
            }
        }
    }

    public final int getResultCode() {
        return resultCode;
    }

    /**
     * Allows at most remaining/elementSize items. With 17 bytes left and 8-byte longs, integer
     * division gives 2, so a count of 3 throws BufferUnderflowException before the array is
     * created.
     */
    private static int checkedCount(ByteBuffer byteBuffer, int count, int elementSize) {
        if (count < 0 || count > byteBuffer.remaining() / elementSize) {
            throw new BufferUnderflowException();
        }
        return count;
    }
}
