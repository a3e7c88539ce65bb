/*
 * Immutable value describing a received group photo request: app and command codes, a timeout and
 * the requesting user's id. Equality and hashing cover all four fields, so two events carrying the
 * same values compare equal and land in the same hash bucket.
 */
package app.question.photo;

public final class GroupPhotoReceived {

    public final short app;
    public final short command;
    public final int timeout;
    public final long requestUserId;

    public GroupPhotoReceived(short app, short command, int timeout, long requestUserId) {
        this.app = app;
        this.command = command;
        this.timeout = timeout;
        this.requestUserId = requestUserId;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GroupPhotoReceived)) return false;
        GroupPhotoReceived that = (GroupPhotoReceived) o;
        return app == that.app &&
                command == that.command &&
                timeout == that.timeout &&
                requestUserId == that.requestUserId;
    }

    @Override
    public int hashCode() {
        // Folds the fields with the 31 multiplier, widening the shorts to int and reducing the
        // long with Long.hashCode. For app 1, command 2, timeout 0 and requestUserId 0: 33, then
        // 1023, then 31713.
        int result = app;
        result = 31 * result + (int) command;
        result = 31 * result + timeout;
        result = 31 * result + Long.hashCode(requestUserId);
        return result;
    }

    @Override
    public String toString() {
        return "GroupPhotoReceived(" +
                "app=" + app +
                ", command=" + command +
                ", timeout=" + timeout +
                ", requestUserId=" + requestUserId +
                ')';
    }
}
