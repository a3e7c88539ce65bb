/*
 * Immutable pair of courseId and cid, built by ClassMemberResponse, with equality, hashing and a
 * text form over both fields.
 */
package cn.galsalor.protocol.school;

public final class LessonLiteInfo {
    private final long cid;
    private final long courseId;

    /**
     * courseId comes first; both are long, so swapped arguments would compile and silently
     * exchange the ids.
     */
    public LessonLiteInfo(long courseId, long cid) {
        this.courseId = courseId;
        this.cid = cid;
    }

    public final long getCid() {
        return this.cid;
    }

    public final long getCourseId() {
        return this.courseId;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LessonLiteInfo)) {
            return false;
        }
        LessonLiteInfo lessonLiteInfo = (LessonLiteInfo) obj;
        if (this.courseId == lessonLiteInfo.courseId && this.cid == lessonLiteInfo.cid) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // courseId 1 and cid 2 give 1*31+2 = 33; swapped, they give 2*31+1 = 63, so field order
        // changes the hash.
        return (Long.hashCode(this.courseId) * 31) + Long.hashCode(this.cid);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LessonLiteInfo(courseId=");
        sb.append(this.courseId);
        sb.append(", cid=");
        sb.append(this.cid);
        sb.append(")");
        return sb.toString();
    }
}
