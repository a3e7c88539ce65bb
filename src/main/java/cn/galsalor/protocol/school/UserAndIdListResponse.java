/*
 * Decodes a result code, two skipped shorts and an unsigned byte count, then that many tagged
 * entries. An int tag of 0 means a SchoolInfo follows; any other tag means a long id follows.
 */
package cn.galsalor.protocol.school;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.UByte;

public final class UserAndIdListResponse extends ReceivedMessage {
    /**
     * Both lists are mutable and decode only appends to them, so decoding one instance twice keeps
     * the entries from the first pass.
     */
    private List<Long> ids = new ArrayList();
    private int resultCode;
    private List<SchoolInfo> users = new ArrayList();

    public final List<Long> getIds() {
        return this.ids;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final List<SchoolInfo> getUsers() {
        return this.users;
    }

    @Override
    public void decode(ByteBuffer buffer) {
        this.resultCode = buffer.getInt();
        buffer.getShort();
        buffer.getShort();
        // Entries are read whatever the result code is.
        int realCount = buffer.get() & 255;
        for (int i = 0; i < realCount; i++) {
            if (buffer.getInt() == 0) {
                this.users.add(SchoolInfo.Companion.parse(buffer));
            } else {
                this.ids.add(Long.valueOf(buffer.getLong()));
            }
        }
    }
}
