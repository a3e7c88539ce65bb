/*
 * Decodes a response code and, on success, runs CourseInfo.parse only to move past the course
 * body. The parsed value is discarded and only rspCode is kept.
 */
package cn.galsalor.protocol.school;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

public final class LessonInfoResponse extends ReceivedMessage {
    private int rspCode;

    public final int getRspCode() {
        return this.rspCode;
    }

    @Override
    public void decode(ByteBuffer b) {
        this.rspCode = b.getInt();
        if (this.rspCode == getSUCCESS_CODE()) {
            CourseInfo.Companion.parse(b);
            return;
        }
    }
}
