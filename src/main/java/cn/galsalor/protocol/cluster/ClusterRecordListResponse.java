package cn.galsalor.protocol.cluster;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.json.JSONException;

/**
 * Response with group details and a list of records, read only when the result code is success.
 */
public final class ClusterRecordListResponse extends ReceivedMessage {
    private int resultCode;
    private long groupId;
    private short level;
    private short capacity;
    private short flags;
    private List<IMMessage> records = CollectionsKt.emptyList();

    public ClusterRecordListResponse() {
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

    public final List<IMMessage> getRecords() {
        return records;
    }

    @Override
    public void decode(ByteBuffer byteBuffer) throws JSONException {
        resultCode = byteBuffer.getInt();
        if (resultCode == getSUCCESS_CODE()) {
            this.groupId = byteBuffer.getLong();
            this.level = byteBuffer.getShort();
            // read only to advance the buffer
            byteBuffer.getLong();
            byteBuffer.get();
            byteBuffer.get();
            this.capacity = byteBuffer.getShort();
            this.flags = byteBuffer.getShort();
            // The record count is one unsigned byte, from 0 to 255.
            int count = byteBuffer.get() & 0xFF;
            List<IMMessage> list = new ArrayList<IMMessage>(count);
            for (int i = 0; i < count; i++) {
                list.add(IMMessage.Companion.parse(byteBuffer));
            }
            records = list;
        }
    }

    public final int getResultCode() {
        return resultCode;
    }
}
