/*
 * Decodes a fixed 20-byte record of two longs and an int into sid, courseId and status, which the
 * getters expose.
 */
package cn.galsalor.protocol.school;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

public final class ActivityRecord extends ReceivedMessage {
    private long courseId;
    private long sid;
    private int status;

    public final long getCourseId() {
        return this.courseId;
    }

    public final long getSid() {
        return this.sid;
    }

    public final int getStatus() {
        return this.status;
    }

    @Override
    public void decode(ByteBuffer b) {
        // Reads sid before courseId, unlike the field declaration order, so swapping these two
        // lines would exchange the ids.
        this.sid = b.getLong();
        this.courseId = b.getLong();
        this.status = b.getInt();
    }
}
