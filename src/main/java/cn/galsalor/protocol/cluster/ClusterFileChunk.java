/*
 * Decodes a message made of a fixed header of ids, sizes and a timestamp, followed by a
 * length-prefixed byte payload. Header fields are read in strict wire order and some are skipped.
 * The payload length is checked against the bytes left in the buffer before the array is
 * allocated.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class ClusterFileChunk extends ReceivedMessage {
    private long fileId;
    private int chunkSize;
    private long totalSize;
    /**
     * Starts as an empty array so the field is never null before decode.
     */
    private byte[] payload = new byte[0];
    private int timestamp;

    public ClusterFileChunk() {
    }

    public final int getChunkSize() {
        return chunkSize;
    }

    public final long getTotalSize() {
        return totalSize;
    }

    public final long getFileId() {
        return fileId;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) {
        // leading long and short are read only to advance the buffer
        byteBuffer.getLong();
        byteBuffer.getShort();
        this.fileId = byteBuffer.getLong();
        this.timestamp = byteBuffer.getInt();
        // This unnamed int between timestamp and chunkSize is discarded, but it must still be read
        // to keep the following fields aligned.
        byteBuffer.getInt();
        this.chunkSize = byteBuffer.getInt();
        this.totalSize = byteBuffer.getLong();
        // The header before this length is 8+2+8+4+4+4+8 = 38 bytes, so the payload begins 42
        // bytes into the message.
        int payloadSize = byteBuffer.getInt();
        // Rejects a bad length before allocating. With 10 bytes remaining, a length of 11 throws,
        // and so does -1.
        if (payloadSize < 0 || payloadSize > byteBuffer.remaining()) {
            throw new BufferUnderflowException();
        }
        payload = new byte[payloadSize];
        byteBuffer.get(payload);
    }

    public final int getTimestamp() {
        return timestamp;
    }
}
