/*
 * Decodes a reply made of an int result code, long groupId, short flags, an int-counted run of
 * longs, and then an int-counted run of (int, long) pairs. Only groupId and flags are stored. The
 * count of the long run is validated with checkedCount before its array is allocated.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Response with a group id and flags; the id lists that follow are read but not kept.
 */
public final class ClusterSyncResponse extends ReceivedMessage {
    private int resultCode;
    private long groupId;
    private short flags;

    public ClusterSyncResponse() {
    }

    public final long getGroupId() {
        return groupId;
    }

    public final short getFlags() {
        return flags;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        resultCode = byteBuffer.getInt();
        if (resultCode == getSUCCESS_CODE()) {
            this.groupId = byteBuffer.getLong();
            this.flags = byteBuffer.getShort();
            // For example, with 30 bytes remaining after the count, up to 3 longs (30/8 = 3) are
            // accepted, while a count of 4 throws BufferUnderflowException.
            int count = checkedCount(byteBuffer, byteBuffer.getInt(), Long.BYTES);
            long[] ids = new long[count];
            for (int i = 0; i < count; i++) {
                ids[i] = byteBuffer.getLong();
            }
            // Each pair takes 12 bytes, so 2 pairs consume 4+24 = 28 bytes including this count.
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
     * Uses division instead of count*elementSize, so a huge count cannot overflow int and slip
     * past the check.
     */
    private static int checkedCount(ByteBuffer byteBuffer, int count, int elementSize) {
        if (count < 0 || count > byteBuffer.remaining() / elementSize) {
            throw new BufferUnderflowException();
        }
        return count;
    }
}
