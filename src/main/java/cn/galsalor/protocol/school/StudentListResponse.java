/*
 * Consumes a student list body: an int, three longs and an int count, then that many entries
 * through ClassUserSN.parse. Nothing is stored.
 */
package cn.galsalor.protocol.school;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class StudentListResponse extends ReceivedMessage {

    @Override
    public void decode(ByteBuffer b) {
        b.getInt();
        b.getLong();
        b.getLong();
        b.getLong();
        int studentCount = b.getInt();
        // Capacity is clamped to at most the remaining byte count and to at least 0.
        List arrayList = new ArrayList(Math.max(0, Math.min(studentCount, b.remaining())));
        for (int i = 0; i < studentCount; i++) {
            arrayList.add(ClassUserSN.Companion.parse(b));
        }
    }
}
