/*
 * Decodes a lesson list: a result code, then on success a sid, a skipped byte, a short-counted
 * list of CourseNameInfo and a short-counted array of long ids. Failure codes leave the empty
 * defaults and a zero sid.
 */
package cn.galsalor.protocol.school;

import cn.galsalor.medusa.codec.ReceivedMessage;
import cn.galsalor.protocol.ProtocolUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class LessonListResponse extends ReceivedMessage {
    private long[] ids = new long[0];
    private List<CourseNameInfo> lessons = CollectionsKt.emptyList();
    private int resultCode;
    private long sid;

    public final long[] getIds() {
        return this.ids;
    }

    public final List<CourseNameInfo> getLessons() {
        return this.lessons;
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
            int lessonCount = b.getShort();
            List<CourseNameInfo> arrayList = new ArrayList(lessonCount);
            for (int i = 0; i < lessonCount; i++) {
                // Arguments evaluate left to right, so each lesson reads two longs and then a
                // string through ProtocolUtils. The string's length decides where the next lesson
                // starts.
                arrayList.add(new CourseNameInfo(b.getLong(), b.getLong(), ProtocolUtils.readString(b)));
            }
            this.lessons = arrayList;
            // The id count comes after all lessons, so it can only be read once every lesson
            // string has been consumed.
            int idCount = b.getShort();
            long[] jArr = new long[idCount];
            for (int i2 = 0; i2 < idCount; i2++) {
                jArr[i2] = b.getLong();
            }
            this.ids = jArr;
            return;
        }
    }
}
