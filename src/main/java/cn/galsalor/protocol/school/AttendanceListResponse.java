/*
 * Decodes an attendance list: a result code, three ids, a skipped byte, then a counted run of
 * records. Each record is wrapped in a ClassRelationExt that repeats the header's sid, courseId
 * and cid. Every field is read whatever the result code is.
 */
package cn.galsalor.protocol.school;

import cn.galsalor.medusa.codec.ReceivedMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class AttendanceListResponse extends ReceivedMessage {
    private long cid;
    private long courseId;
    private List<ClassRelationExt> records = CollectionsKt.emptyList();
    private int resultCode;
    private long sid;

    public final long getCid() {
        return this.cid;
    }

    public final long getCourseId() {
        return this.courseId;
    }

    public final List<ClassRelationExt> getRecords() {
        return this.records;
    }

    public final int getRspCode() {
        return this.resultCode;
    }

    public final long getSid() {
        return this.sid;
    }

    @Override
    public void decode(ByteBuffer b) {
        this.resultCode = b.getInt();
        this.sid = b.getLong();
        this.courseId = b.getLong();
        this.cid = b.getLong();
        b.get();
        int recordCount = b.getInt();
        // Capacity is clamped between 0 and the bytes remaining, so a count of 1000 with 200 bytes
        // left preallocates 200 slots, and a negative count gives 0 while the loop does not run.
        List arrayList = new ArrayList(Math.max(0, Math.min(recordCount, b.remaining())));
        for (int i = 0; i < recordCount; i++) {
            // Arguments evaluate left to right, so each record reads a long, then the relation's
            // timeTag long, identity byte and released byte: 18 bytes per record.
            arrayList.add(new ClassRelationExt(this.sid, this.courseId, this.cid, b.getLong(), new ClassUserRelation(b.getLong(), b.get(), b.get())));
        }
        this.records = arrayList;
    }
}
