/*
 * Decodes a sign-in record of five longs, 40 bytes in all: sid, courseId, timeTag and endTime,
 * then a fifth that is read and discarded.
 */
package cn.galsalor.protocol.school;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

public final class SignInRecord extends ReceivedMessage {
    private long courseId;
    private long endTime;
    private long sid;
    private long timeTag;

    public final long getCourseId() {
        return this.courseId;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final long getSid() {
        return this.sid;
    }

    public final long getTimeTag() {
        return this.timeTag;
    }

    @Override
    public void decode(ByteBuffer b) {
        this.sid = b.getLong();
        this.courseId = b.getLong();
        this.timeTag = b.getLong();
        this.endTime = b.getLong();
        // The last long is still read so the position ends after the full record.
        b.getLong();
    }
}
