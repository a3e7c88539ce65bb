/*
 * A chat row that shows nothing. It inflates the adapter's item view for type -100, and bindData
 * leaves that view untouched.
 */
package app.cluster;

import app.chat.ChatItem;
import app.chat.MessageViewHolder;

import cn.galsalor.liveroom.adapter.ClassRoomChatAdapter;

public class BlankMessageViewHolder extends MessageViewHolder {
    public BlankMessageViewHolder(ClassRoomChatAdapter adapter) {
        super(adapter.inflateItemView(-100));
    }

    @Override
    public void bindData(ChatItem item) {

    }
}
