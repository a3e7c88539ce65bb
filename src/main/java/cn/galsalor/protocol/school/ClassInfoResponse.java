/*
 * Decodes a result code and, only when it equals the success code from ReceivedMessage, a
 * CourseRelationInfo. Otherwise info stays null and the rest of the buffer is left unread.
 */
package cn.galsalor.protocol.school;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;

public final class ClassInfoResponse extends ReceivedMessage {
    private CourseRelationInfo info;
    private int resultCode;

    public final CourseRelationInfo getInfo() {
        return this.info;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    @Override
    public void decode(ByteBuffer b) {
        this.resultCode = b.getInt();
        if (this.resultCode == getSUCCESS_CODE()) {
            this.info = CourseRelationInfo.Companion.parse(b);
            return;
        }
    }
}
