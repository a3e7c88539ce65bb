/*
 * Decodes a reply with a timestamp, a flags short, an array of longs and a trailing block that is
 * skipped. All of it is read only when the result code is success; otherwise getUids returns an
 * empty array.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class ClusterUidListReply extends ReceivedMessage {
    private int resultCode;
    private long timestamp;
    private short flags;
    private long[] uids = new long[0];

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final short getFlags() {
        return this.flags;
    }

    public final long[] getUids() {
        return this.uids;
    }

    @Override
    public void decode(ByteBuffer buffer) {
        this.resultCode = buffer.getInt();
        if (this.resultCode == getSUCCESS_CODE()) {
            this.timestamp = buffer.getLong();
            this.flags = buffer.getShort();
            int uidCount = buffer.getInt();
            // The count is checked against the bytes left before the array is allocated. With 80
            // bytes remaining, at most 10 longs fit, so a count of 11, or any negative count,
            // throws BufferUnderflowException.
            if (uidCount < 0 || uidCount > buffer.remaining() / Long.BYTES) {
                throw new BufferUnderflowException();
            }
            long[] uidArray = new long[uidCount];
            for (int i = 0; i < uidCount; i++) {
                uidArray[i] = buffer.getLong();
            }
            this.uids = uidArray;
            // trailing (int, long) entries are read and discarded
            int extraCount = buffer.getInt();
            // Each skipped entry consumes twelve bytes, so the buffer ends positioned after the
            // whole block.
            for (int i = 0; i < extraCount; i++) {
                buffer.getInt();
                buffer.getLong();
            }
        }
    }

    public final int getResultCode() {
        return this.resultCode;
    }
}
