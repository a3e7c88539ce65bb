/*
 * Immutable value of a startTime long and five int counts: count, student, auditor, teacher and
 * assistant. It has no getters, so its fields can be reached only through equals, hashCode and
 * toString.
 */
package cn.galsalor.protocol.school;

public final class LessonCalendarInfo {
    private final int assistant;
    private final int auditor;
    private final int count;
    private final long startTime;
    private final int student;
    private final int teacher;

    /**
     * Five consecutive int parameters share a type, so callers must keep the order count, student,
     * auditor, teacher, assistant; a swap still compiles.
     */
    public LessonCalendarInfo(long startTime, int count, int student, int auditor, int teacher, int assistant) {
        this.startTime = startTime;
        this.count = count;
        this.student = student;
        this.auditor = auditor;
        this.teacher = teacher;
        this.assistant = assistant;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LessonCalendarInfo)) {
            return false;
        }
        LessonCalendarInfo lessonCalendarInfo = (LessonCalendarInfo) obj;
        // Two instances are equal only when all six fields match.
        if (this.startTime == lessonCalendarInfo.startTime && this.count == lessonCalendarInfo.count && this.student == lessonCalendarInfo.student && this.auditor == lessonCalendarInfo.auditor && this.teacher == lessonCalendarInfo.teacher && this.assistant == lessonCalendarInfo.assistant) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Each field is folded in with a factor of 31, so earlier fields weigh more: startTime 0
        // and count 1 with the rest 0 gives 31^4 = 923521, while assistant 1 alone gives 1.
        return (((((((((Long.hashCode(this.startTime) * 31) + this.count) * 31) + this.student) * 31) + this.auditor) * 31) + this.teacher) * 31) + this.assistant;
    }

    public String toString() {
        // Fields print in constructor order.
        StringBuilder sb = new StringBuilder();
        sb.append("LessonCalendarInfo(startTime=");
        sb.append(this.startTime);
        sb.append(", count=");
        sb.append(this.count);
        sb.append(", student=");
        sb.append(this.student);
        sb.append(", auditor=");
        sb.append(this.auditor);
        sb.append(", teacher=");
        sb.append(this.teacher);
        sb.append(", assistant=");
        sb.append(this.assistant);
        sb.append(")");
        return sb.toString();
    }
}
