/*
 * Decodes a course detail reply: a response code, a skipped string and long, then on code 0 a
 * SchoolInfo user, a byte-counted list of CourseInfo and a byte-counted list of ClassInfo, ending
 * with two skipped bytes. On any other code, user and both lists stay null.
 */
package cn.galsalor.protocol.school;

import cn.galsalor.medusa.codec.ReceivedMessage;
import cn.galsalor.protocol.ProtocolUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class CourseDetailResponse extends ReceivedMessage {
    private List<ClassInfo> classInfos;
    private List<CourseInfo> lessons;
    private int rspCode;
    private SchoolInfo user;

    public final List<CourseInfo> getLessons() {
        return this.lessons;
    }

    public final SchoolInfo getUser() {
        return this.user;
    }

    public final List<ClassInfo> getClassInfo() {
        return this.classInfos;
    }

    public final int getRspCode() {
        return this.rspCode;
    }

    @Override
    public void decode(ByteBuffer b) {
        this.rspCode = b.getInt();
        // The string and long are read before the code check, so they are consumed on every reply.
        ProtocolUtils.readString(b);
        b.getLong();
        // Compares with the literal 0 rather than getSUCCESS_CODE().
        if (this.rspCode == 0) {
            this.user = SchoolInfo.Companion.parse(b);
            // Masking with 255 reads the count as unsigned, so a byte of -1 means 255 courses.
            int courseCount = b.get() & 255;
            List<CourseInfo> arrayList = new ArrayList(courseCount);
            for (int i = 0; i < courseCount; i++) {
                arrayList.add(CourseInfo.Companion.parse(b));
            }
            this.lessons = arrayList;
            int classInfoCount = b.get() & 255;
            List<ClassInfo> arrayList2 = new ArrayList(classInfoCount);
            for (int i2 = 0; i2 < classInfoCount; i2++) {
                arrayList2.add(ClassInfo.Companion.parse(b));
            }
            this.classInfos = arrayList2;
            // Two trailing bytes are consumed so the position ends past the whole body.
            b.get();
            b.get();
            return;
        }
    }
}
