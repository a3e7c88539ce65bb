/*
 * Decodes a lesson record of sid, courseId and timeTag longs, a string name and an int count,
 * which the getters expose.
 */
package cn.galsalor.protocol.school;

import cn.galsalor.medusa.codec.ReceivedMessage;
import cn.galsalor.protocol.ProtocolUtils;

import java.nio.ByteBuffer;

public final class LessonRecord extends ReceivedMessage {
    private int count;
    private long courseId;
    private String name = "";
    private long sid;
    private long timeTag;

    public final int getCount() {
        return this.count;
    }

    public final long getCourseId() {
        return this.courseId;
    }

    public final String getName() {
        return this.name;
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
        // ProtocolUtils reads the string's own length, so the offset of the following count
        // depends on it rather than being fixed.
        this.name = ProtocolUtils.readString(b);
        this.count = b.getInt();
    }
}
