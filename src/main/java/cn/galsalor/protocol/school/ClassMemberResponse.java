/*
 * Decodes a class member reply: a result code, then on success a sid, a skipped byte and two
 * short-counted lists, rooms as LessonInfo and lesson pairs as LessonLiteInfo. On any other code
 * both lists stay empty and sid stays 0.
 */
package cn.galsalor.protocol.school;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ClassMemberResponse extends ReceivedMessage {
    private List<LessonLiteInfo> lessonLites = CollectionsKt.emptyList();
    private List<LessonInfo> rooms = CollectionsKt.emptyList();
    private int resultCode;
    private long sid;

    public final List<LessonLiteInfo> getLessonLites() {
        return this.lessonLites;
    }

    public final List<LessonInfo> getRooms() {
        return this.rooms;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final long getSid() {
        return this.sid;
    }

    @Override
    public void decode(ByteBuffer b) {
        this.resultCode = b.getInt();
        if (this.resultCode == getSUCCESS_CODE()) {
            this.sid = b.getLong();
            b.get();
            // The short count is read as signed, so it ranges up to 32767.
            int roomCount = b.getShort();
            List<LessonInfo> arrayList = new ArrayList(roomCount);
            for (int i = 0; i < roomCount; i++) {
                // Each room is an id long followed by whatever ClassInfo.parse consumes, so where
                // the next room starts depends on that parser.
                arrayList.add(new LessonInfo(b.getLong(), ClassInfo.Companion.parse(b)));
            }
            this.rooms = arrayList;
            // This second count can only be read after every room, since it follows them in the
            // buffer.
            int lessonLiteCount = b.getShort();
            List<LessonLiteInfo> arrayList2 = new ArrayList(lessonLiteCount);
            for (int i2 = 0; i2 < lessonLiteCount; i2++) {
                // Reads courseId then cid, matching the LessonLiteInfo constructor order.
                arrayList2.add(new LessonLiteInfo(b.getLong(), b.getLong()));
            }
            this.lessonLites = arrayList2;
            return;
        }
    }
}
