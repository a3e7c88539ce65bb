/*
 * Decodes a 25-byte record of sid, courseId and timeTag longs followed by a status byte, which the
 * getters expose.
 */
package cn.galsalor.protocol.school;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

public final class TimeTagStatusRecord extends ReceivedMessage {
    private long courseId;
    private byte status;
    private long sid;
    private long timeTag;

    public final long getCourseId() {
        return this.courseId;
    }

    public final long getSid() {
        return this.sid;
    }

    public final byte getStatus() {
        return this.status;
    }

    public final long getTimeTag() {
        return this.timeTag;
    }

    @Override
    public void decode(ByteBuffer b) {
        this.sid = b.getLong();
        this.courseId = b.getLong();
        this.timeTag = b.getLong();
        // Status is kept as a signed byte rather than masked to unsigned.
        this.status = b.get();
    }
}
