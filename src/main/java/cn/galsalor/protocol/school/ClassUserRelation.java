/*
 * Immutable value pairing a timeTag with identity and released bytes, built per record by
 * AttendanceListResponse. Equality and hashing cover all three fields, so instances behave as
 * values in sets and maps.
 */
package cn.galsalor.protocol.school;

public final class ClassUserRelation {
    private final byte identity;
    private final byte released;
    private final long timeTag;

    public ClassUserRelation(long timeTag, byte identity, byte released) {
        this.timeTag = timeTag;
        this.identity = identity;
        this.released = released;
    }

    public final byte getIdentity() {
        return this.identity;
    }

    public final byte getReleased() {
        return this.released;
    }

    public final long getTimeTag() {
        return this.timeTag;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClassUserRelation)) {
            return false;
        }
        ClassUserRelation other = (ClassUserRelation) obj;
        // All three fields must match; bytes compare by signed value.
        if (this.timeTag == other.timeTag && this.identity == other.identity && this.released == other.released) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Bytes are signed and added directly, so timeTag 0, identity 1, released 2 gives
        // (0*31+1)*31+2 = 33, and a negative byte lowers the hash.
        return (((Long.hashCode(this.timeTag) * 31) + this.identity) * 31) + this.released;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ClassUserRelation(timeTag=");
        sb.append(this.timeTag);
        sb.append(", identity=");
        sb.append(this.identity);
        sb.append(", released=");
        sb.append(this.released);
        sb.append(")");
        return sb.toString();
    }
}
