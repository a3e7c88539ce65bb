/*
 * A chat list entry that marks a point in time, with view type -108.
 */
package app.chat;

public final class SessionTimestampMessage extends ChatItem {
    public long timestamp;

    public SessionTimestampMessage(long timestamp) {
        // Passes -1 for both the sender id and the time; only timestamp carries data.
        super(-1L, -1L);
        this.timestamp = timestamp;
    }

    @Override
    public int getViewType() {
        return -108;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and the hash depend only on timestamp, so two markers with the same timestamp
        // count as equal.
        if (this != obj) {
            return (obj instanceof SessionTimestampMessage) && this.timestamp == ((SessionTimestampMessage) obj).timestamp;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.timestamp);
    }

    @Override
    public String toString() {
        return "SessionTimestampMessage(timestamp=" + this.timestamp + ")";
    }
}
