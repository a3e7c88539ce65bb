/*
 * Base for chat list entries: holds the sender id and time, and isSelf compares the sender with
 * the current login id.
 */
package app.chat;

import cn.galsalor.utils.AccountUtils;

public abstract class ChatItem {
    public long time;
    public long userId;

    public abstract int getViewType();

    public ChatItem(long userId, long time) {
        this.userId = userId;
        this.time = time;
    }

    public final boolean isSelf() {
        return this.userId == AccountUtils.getCurrentLoginId();
    }
}
