/*
 * Immutable value holding a timeTag and three flag bytes, autoPlayIdentity, released and master,
 * with equality, hashing and a text form covering all four. The constructor's fourth parameter,
 * isMaster, is stored in master, and toString prints it under the isMaster label.
 */
package cn.galsalor.protocol.school;

public final class CourseUserRelation {
    private final byte autoPlayIdentity;
    private final byte master;
    private final byte released;
    private final long timeTag;

    /**
     * Parameter order is timeTag, autoPlayIdentity, released, isMaster. All three flags share the
     * byte type, so a swap at a call site would still compile; callers must keep this order.
     */
    public CourseUserRelation(long timeTag, byte autoPlayIdentity, byte released, byte isMaster) {
        this.timeTag = timeTag;
        this.autoPlayIdentity = autoPlayIdentity;
        this.released = released;
        this.master = isMaster;
    }

    public final byte getAutoPlayIdentity() {
        return this.autoPlayIdentity;
    }

    public final byte getReleased() {
        return this.released;
    }

    public final long getTimeTag() {
        return this.timeTag;
    }

    public final byte getMaster() {
        return this.master;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CourseUserRelation)) {
            return false;
        }
        CourseUserRelation other = (CourseUserRelation) obj;
        if (this.timeTag == other.timeTag && this.autoPlayIdentity == other.autoPlayIdentity && this.released == other.released && this.master == other.master) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Example: timeTag 0, autoPlayIdentity 1, released 0 and master 1 gives
        // ((0*31+1)*31+0)*31+1 = 962.
        return (((((Long.hashCode(this.timeTag) * 31) + this.autoPlayIdentity) * 31) + this.released) * 31) + this.master;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CourseUserRelation(timeTag=");
        sb.append(this.timeTag);
        sb.append(", autoPlayIdentity=");
        sb.append(this.autoPlayIdentity);
        sb.append(", released=");
        sb.append(this.released);
        sb.append(", isMaster=");
        sb.append(this.master);
        sb.append(")");
        return sb.toString();
    }
}
