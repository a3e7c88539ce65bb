/*
 * Decodes a paged list of messages after a success code: long clusterId, short clusterType, a
 * skipped long and two skipped bytes, short total, short index, a one-byte unsigned count, and
 * that many IMMessage records parsed in sequence by IMMessage.Parser.parse. The declared
 * JSONException can come only from that parse call, since every other read is a ByteBuffer get.
 */
package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.json.JSONException;

/**
 * Response with group details and a list of messages, read only when the result code is success.
 */
public final class ClusterRecordListResponse extends ReceivedMessage {
    private int resultCode;
    private long clusterId;
    private short clusterType;
    private int total;
    private int index;
    /**
     * Empty by default; only a successful decode replaces it.
     */
    private List<IMMessage> messages = CollectionsKt.emptyList();

    public ClusterRecordListResponse() {
    }

    public final long getClusterId() {
        return clusterId;
    }

    public final short getClusterType() {
        return clusterType;
    }

    public final int getIndex() {
        return index;
    }

    public final int getTotal() {
        return total;
    }

    public final List<IMMessage> getMessages() {
        return messages;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) throws JSONException {
        resultCode = byteBuffer.getInt();
        if (resultCode == getSUCCESS_CODE()) {
            this.clusterId = byteBuffer.getLong();
            this.clusterType = byteBuffer.getShort();
            // read only to advance the buffer
            byteBuffer.getLong();
            byteBuffer.get();
            byteBuffer.get();
            // Shorts widen to int with their sign, so 0xFFFF gives -1 for total or index, unlike
            // the masked count below.
            this.total = byteBuffer.getShort();
            this.index = byteBuffer.getShort();
            // Unsigned count from 0 to 255; with a count of 0 the list stays empty and parse is
            // never called.
            int count = byteBuffer.get() & 0xFF;
            List<IMMessage> list = new ArrayList<IMMessage>(count);
            for (int i = 0; i < count; i++) {
                list.add(IMMessage.Parser.parse(byteBuffer, true));
            }
            messages = list;
        }
    }

    public final int getResultCode() {
        return resultCode;
    }
}
