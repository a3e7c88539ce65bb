/*
 * Decodes an int result code and, on success, long groupId, short flags, an int-counted array of
 * long member ids, and then an int-counted run of (int, long) pairs that are consumed and dropped.
 * The member count is validated by checkedCount before the long array is allocated, so a bad count
 * fails before any allocation.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Response with a group id, flags and member ids, read only when the result code is success.
 */
public final class ClusterMemberIdsResponse extends ReceivedMessage {
    private int resultCode;
    private long groupId;
    private short flags;
    private long[] memberIds = new long[0];

    public ClusterMemberIdsResponse() {
    }

    public final long getGroupId() {
        return groupId;
    }

    public final short getFlags() {
        return flags;
    }

    /**
     * Hands out the internal array rather than a copy, so a caller's writes show up in later
     * reads.
     */
    public final long[] getMemberIds() {
        return memberIds;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        resultCode = byteBuffer.getInt();
        if (resultCode == getSUCCESS_CODE()) {
            this.groupId = byteBuffer.getLong();
            this.flags = byteBuffer.getShort();
            int memberCount = checkedCount(byteBuffer, byteBuffer.getInt(), Long.BYTES);
            long[] ids = new long[memberCount];
            for (int i = 0; i < memberCount; i++) {
                // Safe from underflow, because checkedCount already guaranteed memberCount*8
                // bytes.
                ids[i] = byteBuffer.getLong();
            }
            memberIds = ids;
            // trailing (int, long) pairs are read and discarded
            int admin = byteBuffer.getInt();
            for (int i = 0; i < admin; i++) {
                byteBuffer.getInt();
                byteBuffer.getLong();
            }
        }
    }

    public final int getResultCode() {
        return resultCode;
    }

    /**
     * Compares the count against remaining/elementSize so that no multiplication can overflow.
     * With 30 bytes left, up to 3 longs pass, while 4 or any negative count throws
     * BufferUnderflowException.
     */
    private static int checkedCount(ByteBuffer byteBuffer, int count, int elementSize) {
        if (count < 0 || count > byteBuffer.remaining() / elementSize) {
            throw new BufferUnderflowException();
        }
        return count;
    }
}
